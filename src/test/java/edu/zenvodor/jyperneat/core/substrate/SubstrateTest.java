/*
 * Writes a small substrate XML file to a temporary directory and loads it through SubstrateLoader.
 * Tests check the location class for each evaluator type and the message of a failed load. Another
 * test builds a network from a hand-made CPPN whose output is the source x times a weight, then
 * traces each input's weight to the output node through that network.
 */
package edu.zenvodor.jyperneat.core.substrate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.NeatIndividual;
import edu.zenvodor.jyperneat.core.NeatLinkGene;
import edu.zenvodor.jyperneat.core.NeatNodeGene;
import edu.zenvodor.jyperneat.core.Network;
import edu.zenvodor.jyperneat.core.NodeType;
import edu.zenvodor.jyperneat.core.substrate.xml.SubstrateLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SubstrateTest
{
    @TempDir
    Path _dir;

    private Substrate load(String evaluator, String... nodes) throws IOException
    {
        // The evaluator fragment is followed by bias and output names and a bias value of 0.3,
        // which every test shares. Each node string becomes one substrate-node element.
        StringBuilder xml = new StringBuilder("<substrate><cppn-evaluator>").append(evaluator)
                .append("<bias-node-name>Bias</bias-node-name><output-node-name>Output</output-node-name>")
                .append("<bias-value>0.3</bias-value></cppn-evaluator>");
        for (String node : nodes) xml.append("<substrate-node>").append(node).append("</substrate-node>");
        Path file = _dir.resolve("substrate.xml");
        Files.writeString(file, xml.append("</substrate>").toString());
        // The fixed seed 1 makes the load repeatable.
        return new SubstrateLoader().loadFromFile(file.toString(), new MersenneTwisterFast(1));
    }

    private static String names(String... prefixes)
    {
        StringBuilder xml = new StringBuilder();
        for (String prefix : prefixes)
        {
            // For example, names("x", "y") yields x-from-node-name x-From, x-to-node-name x-To,
            // y-from-node-name y-From and y-to-node-name y-To.
            xml.append("<").append(prefix).append("-from-node-name>").append(prefix).append("-From</")
                    .append(prefix).append("-from-node-name><").append(prefix).append("-to-node-name>")
                    .append(prefix).append("-To</").append(prefix).append("-to-node-name>");
        }
        return xml.toString();
    }

    private static String node(String id, String type, int layer, String location)
    {
        // The name is "N" followed by the ID, so lookups can show that a node is found by either.
        return "<id>" + id + "</id><name>N" + id + "</name><type>" + type + "</type><layer>" + layer
                + "</layer><location>" + location + "</location>";
    }

    /** A CPPN whose output is the x of the link's source times the weight. */
    private static Network sourceXTimes(double weight)
    {
        NeatNodeGene xFrom = new NeatNodeGene("x-From", NodeType.INPUT, 0.0);
        NeatNodeGene output = new NeatNodeGene("Output", NodeType.OUTPUT, 1.0);
        NeatIndividual cppn = new NeatIndividual();
        // All six named nodes are present so the evaluator finds its inputs, bias and output. Only
        // x-From is linked to the output.
        for (NeatNodeGene node : Arrays.asList(xFrom, new NeatNodeGene("y-From", NodeType.INPUT, 0.0),
                new NeatNodeGene("x-To", NodeType.INPUT, 0.0), new NeatNodeGene("y-To", NodeType.INPUT, 0.0),
                new NeatNodeGene("Bias", NodeType.BIAS, 0.0), output)) cppn.addNode(node);
        cppn.addLink(new NeatLinkGene(xFrom, output, weight, 0));
        return cppn.createPhenotype();
    }

    @Test
    void loaderBuildsTheLocationsOfEachEvaluatorType() throws IOException
    {
        // Cylindrical locations take three comma-separated components and hyper-cylindrical ones
        // take four, matching the name prefixes given.
        assertEquals(CylindricalLocation.class, load("<type>cylindrical</type>" + names("rho", "phi", "z"),
                node("1", "input", 1, "0.5,0.25,-1")).getNodeWithID("1").location.getClass());
        assertEquals(HyperCylindricalLocation.class,
                load("<type>hyper-cylindrical</type>" + names("rho", "phi", "z", "w"),
                        node("1", "input", 1, "0.5,0.25,-1,0")).getNodeWithName("N1").location.getClass());
        TwoDimensionalCartesianLocation location = (TwoDimensionalCartesianLocation) load(
                "<type>two-dim-cartesian</type>" + names("x", "y"), node("1", "input", 1, "-0.8,0.4"))
                .getNodeWithID("1").location;
        // The expected values are the same float literals, so exact comparison holds.
        assertEquals(-0.8f, location.x);
        assertEquals(0.4f, location.y);
    }

    @Test
    void missingRequiredChildFailsTheLoad()
    {
        RuntimeException failure = assertThrows(RuntimeException.class,
                () -> load("<type>two-dim-cartesian</type>" + names("x"), node("1", "input", 1, "0,0")));
        // The failure reports the whole file's path rather than the missing child.
        assertEquals("Unable to load substrate file [" + _dir.resolve("substrate.xml") + "]", failure.getMessage());
    }

    @Test
    void cppnOutputGivesThresholdedScaledFeedForwardWeights() throws IOException
    {
        // inputs at x = 0.1, 0.6, -0.6 and 2; the output node at x = 0.6
        Substrate substrate = load("<type>two-dim-cartesian</type>" + names("x", "y"),
                node("1", "input", 1, "0.1,0"), node("2", "input", 1, "0.6,0"),
                node("3", "input", 1, "-0.6,0"), node("4", "input", 1, "2,0"), node("5", "output", 2, "0.6,0"));

        Network network = substrate.buildNetworkFromCPPN(sourceXTimes(1.0), new MersenneTwisterFast(1));
        // Network node IDs are the substrate IDs, while names follow the substrate "N" names.
        assertEquals(new HashSet<Object>(Arrays.asList("1", "2", "3", "4")),
                new HashSet<Object>(network.getNodeIDsOfType(NodeType.INPUT)));
        assertEquals(Arrays.asList("5"), network.getNodeIDsOfType(NodeType.OUTPUT));

        // loader's substrate: min 0.2, max 1, scaling 3; |output| <= 0.2 gives 0, above max is capped
        double[] expected = { 0.0, (0.6 - 0.2) * 3 / 0.8, (-0.6 + 0.2) * 3 / 0.8, (1.0 - 0.2) * 3 / 0.8 };
        for (int source = 1; source <= 4; source++)
        {
            // Zeroing before each source leaves only one input active, so the output value equals
            // that input's link weight.
            network.reinitialize(new MersenneTwisterFast(1));
            network.setValue(String.valueOf(source), 1.0);
            network.update();
            // a recurrent self-link on the output (its x is 0.6) would add to this
            assertEquals(expected[source - 1], network.getValue("N5"), 1e-6);
        }
    }

    @Test
    void normalizedWeightsStayZeroWhenEveryOutputIsBelowTheThreshold()
    {
        // Per the earlier test, the first three arguments are minimum 0.2, maximum 1 and scaling
        // 3.
        Substrate substrate = new Substrate(0.2, 1, 3, false, new TwoDimensionalCartesianCPPNEvaluator("x-From",
                "y-From", "x-To", "y-To", "Bias", "Output", 0.3, new MersenneTwisterFast(1)), true, 0.0);
        substrate.addNode(new SubstrateNode("1", "N1", NodeType.INPUT, 1, null, new TwoDimensionalCartesianLocation(0.5f, 0)));
        substrate.addNode(new SubstrateNode("2", "N2", NodeType.OUTPUT, 2, null, new TwoDimensionalCartesianLocation(0.5f, 0)));

        // |output| 0.1 x 0.5 is below the minimum 0.2: every weight is 0, none NaN
        Network network = substrate.buildNetworkFromCPPN(sourceXTimes(0.1), new MersenneTwisterFast(1));
        network.setValue("1", 1.0);
        network.update();
        // The comparison is exact, so any rounding away from zero fails the test.
        assertEquals(0.0, network.getValue("N2"));
    }
}
