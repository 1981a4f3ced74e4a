/*
 * Scores a NEAT individual on the double-pole cart task when the network sees only cart position
 * and the two pole angles. evaluate builds the phenotype once and runs 20 simulations. Each step
 * feeds the normalized state into named input nodes, updates the network and passes the Output
 * node value to the simulator as the force action. The mean score over the runs becomes the
 * individual's SimpleFitness.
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

public class CartDoublePoleNoVelocityProblem extends Problem implements SimpleProblemForm
{
	private static final Logger _LOG = LogManager.getLogger(CartDoublePoleNoVelocityProblem.class.getName());

	private static final long serialVersionUID = 1L;

	private static final int _SIMULATION_COUNT = 20;
	/**
	 * Steps j run from 0 to 100000, so a run that never leaves bounds scores 100000, the value the
	 * ideal test below checks for.
	 */
	private static final int _MAX_SIMULATION_STEPS = 100001;
	
	private static final String _BIAS_NODE_NAME = "Bias";
	private static final String _X_POSITION_NODE_NAME = "XPosition";
	private static final String _POLE_1_ANGLE_NODE_NAME = "Pole1Angle";
	private static final String _POLE_2_ANGLE_NODE_NAME = "Pole2Angle";
	private static final String _OUTPUT_NODE_NAME = "Output";

	public void evaluate(final EvolutionState state, final Individual ind, final int subpopulation, final int threadnum)
	{
		if (ind.evaluated) return;

		if (!(ind instanceof NeatIndividual))
		{
			_LOG.error(new StringBuilder().append("Individual is not of correct type [")
					.append(ind.getClass().getCanonicalName()).append("]").toString());
			state.output.fatal("Individual is not the correct type");
		}

		// create phenotype and run it
		NeatIndividual neatInd = (NeatIndividual) ind;
		Network network = neatInd.createPhenotype();

		float totalFitness = 0.0f;

		for (int i = 0; i < _SIMULATION_COUNT; i++)
		{
			_LOG.debug(
					new StringBuilder().append("Starting simulation [").append(String.format("%3d", i)).append("]").toString());

			int fitness = 0;
			boolean failure = false;

			CartDoublePoleSimulator simulator = new CartDoublePoleSimulator();
			// With randomize false, every run starts from the same fixed state: pole 1 tilted
			// 0.07, everything else zero.
			simulator.initialize(false, state.random[threadnum]);

			for (int j = 0; j < _MAX_SIMULATION_STEPS && !failure; j++)
			{
				network.reinitialize(state.random[threadnum]);

				// Get the current state
				double[] simState = simulator.getNormalizedState();

				// Feed values into network, using only the positions and angles
				network.setValue(_BIAS_NODE_NAME, 1.0);
				// Indices 0, 2 and 4 of the normalized state are cart position, pole 1 angle and
				// pole 2 angle; the velocity slots 1, 3 and 5 are not fed.
				network.setValue(_X_POSITION_NODE_NAME, simState[0]);
				network.setValue(_POLE_1_ANGLE_NODE_NAME, simState[2]);
				network.setValue(_POLE_2_ANGLE_NODE_NAME, simState[4]);

				// Run the network
				network.update();

				// Get the desired action
				double output = network.getValue(_OUTPUT_NODE_NAME);

				// Run the simulator with the specified action
				simulator.takeAction(output);

				// Check if the pole fell out of bounds
				if (simulator.isOutsideBounds())
				{
					// A run's score is the last step index that stayed in bounds: failing at j = 5
					// leaves 4, and failing at j = 0 leaves 0.
					failure = true;
					_LOG.info(new StringBuilder().append("*********** Failed at time=[").append(j).append("]").toString());
				}
				else fitness = j;
			}

			totalFitness += fitness;
		}

		// Twenty perfect runs sum to 2000000, which a float holds exactly, so the mean equals
		// 100000.0f only when every run lasted all steps.
		float meanFitness = totalFitness / _SIMULATION_COUNT;

		_LOG.debug(new StringBuilder().append("Fitness: total=[").append(totalFitness).append("] ").append(" mean=[")
				.append(meanFitness).append("]").toString());

		((SimpleFitness) neatInd.fitness).setFitness(state, meanFitness, meanFitness == 100000.0f);

		neatInd.evaluated = true;
	}
}
