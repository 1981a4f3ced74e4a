/*
 * Builds a phenotype from a genome with one sigmoid hidden node and checks the exact output,
 * looked up by name and by ID. It also checks node listings by type, zeroing on reinitialize, and
 * refusal of unknown nodes.
 */
package edu.zenvodor.jyperneat.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.InvalidLinkException;
import edu.zenvodor.jyperneat.core.InvalidNodeException;
import edu.zenvodor.jyperneat.core.NeatIndividual;
import edu.zenvodor.jyperneat.core.NeatLinkGene;
import edu.zenvodor.jyperneat.core.NeatNodeGene;
import edu.zenvodor.jyperneat.core.Network;
import edu.zenvodor.jyperneat.core.NodeType;
import edu.zenvodor.jyperneat.core.activation.SigmoidFunction;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FastNetworkTest
{
    @Test
    void phenotypeWithHiddenLayerGivesExactOutputByNameAndID()
    {
        NeatNodeGene x1 = new NeatNodeGene("X1", NodeType.INPUT, 0.0);
        NeatNodeGene x2 = new NeatNodeGene("X2", NodeType.INPUT, 0.0);
        NeatNodeGene hidden = new NeatNodeGene("H", NodeType.HIDDEN, 0.5, new SigmoidFunction());
        NeatNodeGene output = new NeatNodeGene("Output", NodeType.OUTPUT, 1.0);
        NeatIndividual ind = new NeatIndividual();
        for (NeatNodeGene node : Arrays.asList(x1, x2, hidden, output)) ind.addNode(node);
        ind.addLink(new NeatLinkGene(x1, hidden, 1.0, 0));
        ind.addLink(new NeatLinkGene(x2, hidden, 2.0, 0));
        ind.addLink(new NeatLinkGene(hidden, output, 3.0, 0));
        ind.addLink(new NeatLinkGene(x1, output, 0.5, 0));

        Network network = ind.createPhenotype();
        network.reinitialize(new MersenneTwisterFast(1));
        network.setValue("X1", 1.0);
        // X2 is set through its ID while X1 is set through its name, so both lookup routes are
        // exercised.
        network.setValue(x2.getID(), 0.5);
        network.update();

        // Worked through: the hidden sum is 1 × 1.0 + 2 × 0.5 = 2, so the output is 3 × sigmoid(2)
        // plus the direct link's 0.5 × 1.
        double expected = 3.0 / (1.0 + Math.exp(-2.0)) + 0.5;
        assertEquals(expected, network.getValue("Output"), 1e-12);
        assertEquals(expected, network.getValue(output.getID()), 1e-12);
        // IDs come back in the order the nodes were added.
        assertEquals(Arrays.asList(x1.getID(), x2.getID()), network.getNodeIDsOfType(NodeType.INPUT));
        assertEquals(Arrays.asList("H"), network.getNodeNamesOfType(NodeType.HIDDEN));

        network.reinitialize(new MersenneTwisterFast(1));
        // After reinitialize, the output reads 0.0 again.
        assertEquals(0.0, network.getValue("Output"));
    }

    @Test
    void unknownNodesAreRefused()
    {
        FastNetwork network = new FastNetwork();
        // The input has no activation function, which addNode accepts.
        network.addNode("in", "In", NodeType.INPUT, null);
        assertThrows(InvalidNodeException.class, () -> network.getValue("Missing"));
        // 7 is neither an ID nor a name, so setValue is refused as well.
        assertThrows(InvalidNodeException.class, () -> network.setValue(7, 1.0));
        assertThrows(InvalidLinkException.class, () -> network.addLink("in", "Missing", 1.0));
    }
}
