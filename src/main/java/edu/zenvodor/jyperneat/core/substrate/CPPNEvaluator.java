package edu.zenvodor.jyperneat.core.substrate;

import edu.zenvodor.jyperneat.core.Network;

/**
 * Interface defining a CPPN evaluator. The evaluator is responsible for
 * querying weights from the CPPN by shoveling data accordingly to the CPPN
 * input nodes. Implementing classes have information about the CPPN input nodes
 * and can querying samples in their desired format.
 * 
 * 
 */
public interface CPPNEvaluator {

	/**
	 * Evaluates the weight for a connection of two substrate locations. Casts
	 * the supplied SubstrateLocation objects to the specific subclass
	 * represented by the implementing class.
	 * 
	 * @param cppn
	 *            the CPPN to sample
	 * @param fromLoc
	 *            the location of the "from" node
	 * @param toLoc
	 *            the location of the "to" node
	 * @return the CPPN output value
	 */
	public double evaluateCPPN(final Network cppn,
			final SubstrateLocation fromLoc, final SubstrateLocation toLoc);
}
