/*
 * Scores a NEAT individual on XOR by running its own network directly on all four input pairs and
 * summing a reward per case. It has no setup of its own. The node-name constants are the names set
 * and read on the network each individual builds.
 */
package edu.zenvodor.jyperneat.problem;

import ec.EvolutionState;
import ec.Individual;
import ec.Problem;
import ec.simple.SimpleFitness;
import ec.simple.SimpleProblemForm;

import edu.zenvodor.jyperneat.core.NeatIndividual;
import edu.zenvodor.jyperneat.core.Network;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XORProblem extends Problem
                            implements SimpleProblemForm {
   private final static Logger _LOG = LogManager.getLogger(XORProblem.class.getName());
   private static final long serialVersionUID = 1L;
   private final static String _BIAS_NODE_NAME = "Bias";
   private final static String _X1_NODE_NAME = "X1";
   private final static String _X2_NODE_NAME = "X2";
   private final static String _OUTPUT_NODE_NAME = "Output";


   @Override
   public void evaluate(EvolutionState state,
                        Individual ind,
                        int subpopulation,
                        int threadnum) {
      if (ind.evaluated) return;
     // The type check ends the run through ECJ's fatal output before the cast can fail.
     if (!(ind instanceof NeatIndividual)) {
        _LOG.error(new StringBuilder("Individual is not of correct type [")
                  .append(ind.getClass().getCanonicalName())
                  .append("]").toString());
        state.output.fatal("Individual is not the correct type");
     }

     NeatIndividual neatInd = (NeatIndividual) ind;
     Network network = neatInd.createPhenotype();

     float totalFitness = 0;
     for (int i = 0; i < 2; i++) {
        for (int j = 0; j < 2; j++) {
           // Resetting before every case keeps one case's values from leaking into the next.
           network.reinitialize(state.random[threadnum]);
           network.setValue(_X1_NODE_NAME, i);
           network.setValue(_X2_NODE_NAME, j);
           // The bias input is fixed at 0.03 and is set after the reset on every case.
           network.setValue(_BIAS_NODE_NAME, 0.03);
           network.update();
           double output = network.getValue(_OUTPUT_NODE_NAME);
           double expected = 0;
           // Expected output is 1 only for (1,0) and (0,1).
           if ((1 == i && j == 0) ||
               (i == 0 && 1 == j)) {
              expected = 1;
           }

           float diff = (float)Math.abs(output - expected);
           // Reward per case is 5000 × (2 − |error|). For example, output 0.2 against expected 0
           // gives 9000, and four exact answers sum to 40000.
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
     // Marking the individual evaluated lets the first line of this method skip it on later calls.
     neatInd.evaluated = true;
   }
}
