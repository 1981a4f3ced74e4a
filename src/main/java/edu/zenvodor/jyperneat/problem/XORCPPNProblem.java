/*
 * Evolves a CPPN with NEAT and scores it on XOR indirectly. A two-dimensional Cartesian evaluator
 * queries the CPPN to weight a fixed substrate, and the resulting network is tested on all four
 * input pairs. setup builds the substrate once, and every evaluate call reuses it, so setup must
 * run first. The node-name constants tie the substrate layout built in setup to the values set and
 * read in evaluate.
 */
package edu.zenvodor.jyperneat.problem;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.simple.SimpleFitness;
import ec.simple.SimpleProblemForm;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.NeatIndividual;
import edu.zenvodor.jyperneat.core.Network;
import edu.zenvodor.jyperneat.core.NodeType;
import edu.zenvodor.jyperneat.core.activation.GaussianFunction;
import edu.zenvodor.jyperneat.core.activation.SigmoidFunction;
import edu.zenvodor.jyperneat.core.substrate.CPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.Substrate;
import edu.zenvodor.jyperneat.core.substrate.SubstrateNode;
import edu.zenvodor.jyperneat.core.substrate.TwoDimensionalCartesianCPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.TwoDimensionalCartesianLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XORCPPNProblem extends Problem
                            implements SimpleProblemForm {
   private final static Logger _LOG = LogManager.getLogger(XORCPPNProblem.class.getName());
   private static final long serialVersionUID = 1L;
   private final static String _BIAS_NODE_NAME = "Bias";
   private final static String _X1_NODE_NAME = "X1";
   private final static String _X2_NODE_NAME = "X2";
   private final static String _OUTPUT_NODE_NAME = "Output";

   /**
    * Stays null until setup; after that it is built once and shared by every evaluation.
    */
   private Substrate _substrate = null;

   public void setup(final EvolutionState state,
                     final Parameter base) {
      _LOG.trace("Entering setup( state, base )");

      super.setup(state, base);

      // The evaluator keeps thread 0's generator, captured once at setup, whichever thread later
      // evaluates.
      CPPNEvaluator evaluator = new TwoDimensionalCartesianCPPNEvaluator("X-From", "Y-From", "X-To", "Y-To", "Bias", "Output", 0.3, state.random[0]);
      _substrate = new Substrate(0.2, 1.0, 3.0, false, evaluator, false, 0.05);

      // Setup substrate
      _substrate.addNode(new SubstrateNode(_BIAS_NODE_NAME, _BIAS_NODE_NAME, NodeType.BIAS, 1, null, new TwoDimensionalCartesianLocation(-0.8f, 0.0f)));
      // Inputs share x = -0.8 with the bias node and sit at y = 0.8 and y = -0.8; the inputs and
      // bias have no activation function and take the integer argument 1.
      _substrate.addNode(new SubstrateNode(_X1_NODE_NAME, _X1_NODE_NAME, NodeType.INPUT, 1, null, new TwoDimensionalCartesianLocation(-0.8f, 0.8f)));
      _substrate.addNode(new SubstrateNode(_X2_NODE_NAME, _X2_NODE_NAME, NodeType.INPUT, 1, null, new TwoDimensionalCartesianLocation(-0.8f, -0.8f)));
      // Five hidden nodes form a column at x = 0, spaced 0.4 apart from y = 0.8 down to -0.8,
      // alternating sigmoid and Gaussian activations. All of them take the integer argument 2.
      _substrate.addNode(new SubstrateNode("Hidden1", "Hidden1", NodeType.HIDDEN, 2, new SigmoidFunction(), new TwoDimensionalCartesianLocation(0.0f, 0.8f)));
      _substrate.addNode(new SubstrateNode("Hidden2", "Hidden2", NodeType.HIDDEN, 2, new GaussianFunction(), new TwoDimensionalCartesianLocation(0.0f, 0.4f)));
      _substrate.addNode(new SubstrateNode("Hidden3", "Hidden3", NodeType.HIDDEN, 2, new SigmoidFunction(), new TwoDimensionalCartesianLocation(0.0f, 0.0f)));
      _substrate.addNode(new SubstrateNode("Hidden4", "Hidden4", NodeType.HIDDEN, 2, new GaussianFunction(), new TwoDimensionalCartesianLocation(0.0f, -0.4f)));
      _substrate.addNode(new SubstrateNode("Hidden5", "Hidden5", NodeType.HIDDEN, 2, new SigmoidFunction(), new TwoDimensionalCartesianLocation(0.0f, -0.8f)));
      // The single sigmoid output sits at x = 0.8, y = 0 with the integer argument 3; its name
      // must match the one read back in evaluate.
      _substrate.addNode(new SubstrateNode(_OUTPUT_NODE_NAME, _OUTPUT_NODE_NAME, NodeType.OUTPUT, 3, new SigmoidFunction(), new TwoDimensionalCartesianLocation(0.8f, 0.0f)));

      _LOG.trace("Leaving setup( state, base )");
   }

   public void evaluate(EvolutionState state,
                        Individual ind,
                        int subpopulation,
                        int threadnum) {
      // Already-scored individuals are skipped, so an unchanged one costs no further network
      // building.
      if (ind.evaluated) return;
     if (!(ind instanceof NeatIndividual)) {
        _LOG.error(new StringBuilder("Individual is not of correct type [")
                  .append(ind.getClass().getCanonicalName())
                  .append("]").toString());
        // ECJ's fatal ends the run, so the cast below is reached only for a NeatIndividual.
        state.output.fatal("Individual is not the correct type");
     }

     NeatIndividual neatInd = (NeatIndividual) ind;
     Network cppn = neatInd.createPhenotype();
     
     // The CPPN is the individual's phenotype, but the network that is scored is the substrate
     // network it weights, built with this thread's generator.
     Network network = _substrate.buildNetworkFromCPPN(cppn, state.random[threadnum]);

     float totalFitness = 0;
     // The nested loops cover the four XOR cases (0,0), (0,1), (1,0) and (1,1).
     for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
           // Reset before each case so values left from the previous case do not carry into this
           // one.
           network.reinitialize(state.random[threadnum]);
           network.setValue(_X1_NODE_NAME, i);
           network.setValue(_X2_NODE_NAME, j);
           network.update();
           double output = network.getValue(_OUTPUT_NODE_NAME);
           double expected = 0;
           // Expected output is 1 only when exactly one of the two inputs is 1.
           if ((1 == i && j == 0) ||
               (i == 0 && 1 == j)) {
              expected = 1;
           }

           float diff = (float)Math.abs(output - expected);
           // Each case adds 5000 × (2 − |error|). For example, output 0.9 against expected 1 gives
           // 5000 × 1.9 = 9500, so four exact answers total 40000.
           float fitness = 5000*(2.0f - diff);
           totalFitness += fitness;
           _LOG.debug(new StringBuilder()
                     .append("  output=[")
                     .append(output)
                     .append("] expected=[")
                     .append(expected)
                     .append("] fitness=[")
                     .append(fitness)
                     .append("] total=[")
                     .append(totalFitness)
                     .append("]")
                     .toString());
        }
     }

     _LOG.debug(new StringBuilder()
               .append("Total fitness [")
               .append(totalFitness)
               .append("]").toString());
     ((SimpleFitness)neatInd.fitness).setFitness(state, totalFitness, false);
     // The flag makes later calls return early; false in setFitness leaves the total unmarked as
     // ideal.
     neatInd.evaluated = true;
   }
}
