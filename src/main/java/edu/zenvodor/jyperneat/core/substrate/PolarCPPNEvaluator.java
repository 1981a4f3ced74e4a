package edu.zenvodor.jyperneat.core.substrate;

import edu.zenvodor.jyperneat.core.Network;

import org.apache.commons.lang3.Validate;

/**
 * Polar implementation of {@link CPPNEvaluator}.
 * 
 */
public class PolarCPPNEvaluator extends AbstractCPPNEvaluator implements
		CPPNEvaluator {

	/**
	 * Takes no random generator, unlike the cylindrical evaluators.
	 */
	private String _radiusFromNodeName = null;
	private String _thetaFromNodeName = null;
	private String _radiusToNodeName = null;
	private String _thetaToNodeName = null;

	/**
	 * Default constructor.
	 * 
	 * @param radiusFromNodeName
	 *            CPPN node name corresponding to the radius coordinate in the
	 *            "from" node
	 * @param thetaFromNodeName
	 *            CPPN node name corresponding to the theta coordinate in the
	 *            "from" node
	 * @param radiusToNodeName
	 *            CPPN node name corresponding to the radius coordinate in the
	 *            "to" node
	 * @param thetaToNodeName
	 *            CPPN node name corresponding to the theta coordinate in the
	 *            "to" node
	 * @param biasNodeName
	 *            the bias node name
	 * @param outputNodeName
	 *            the output node name
	 * @param biasValue
	 *            the input value for the bias node
	 */
	public PolarCPPNEvaluator(final String radiusFromNodeName,
			final String thetaFromNodeName, final String radiusToNodeName,
			final String thetaToNodeName, final String biasNodeName,
			final String outputNodeName, final double biasValue) {
		super(biasNodeName, outputNodeName, biasValue);
		_radiusFromNodeName = radiusFromNodeName;
		_thetaFromNodeName = thetaFromNodeName;
		_radiusToNodeName = radiusToNodeName;
		_thetaToNodeName = thetaToNodeName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.zenvodor.jyperneat.core.substrate.CPPNEvaluator#evaluateCPPN(edu.zenvodor.
	 * jyperneat.core.Network,
	 * edu.zenvodor.jyperneat.core.substrate.SubstrateLocation,
	 * edu.zenvodor.jyperneat.core.substrate.SubstrateLocation)
	 */
	@Override
	public double evaluateCPPN(final Network cppn,
			final SubstrateLocation fromLoc, final SubstrateLocation toLoc) {
		// Rejects any other location type with IllegalArgumentException. A null location fails
		// with NullPointerException while the message is built.
		Validate.isTrue(fromLoc instanceof PolarLocation,
				"From location must be a 2-D polar location, given ["
						+ fromLoc.getClass().getCanonicalName() + "]");

		Validate.isTrue(toLoc instanceof PolarLocation,
				"To location must be a 2-D polar location, given ["
						+ toLoc.getClass().getCanonicalName() + "]");

		PolarLocation polarFromLoc = (PolarLocation) fromLoc;
		PolarLocation polarToLoc = (PolarLocation) toLoc;

		// Unlike the cylindrical evaluators, the network is not reinitialized here before its
		// inputs are set.
		cppn.setValue(_radiusFromNodeName, polarFromLoc.r);
		cppn.setValue(_thetaFromNodeName, polarFromLoc.theta);

		cppn.setValue(_radiusToNodeName, polarToLoc.r);
		cppn.setValue(_thetaToNodeName, polarToLoc.theta);

		// Bias input is set only when a bias node name was given.
		if (_biasNodeName != null) {
			cppn.setValue(_biasNodeName, _biasValue);
		}

		// All inputs must be set before the update; the output is read after it.
		cppn.update();

		return cppn.getValue(_outputNodeName);
	}
}
