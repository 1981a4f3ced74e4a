package edu.zenvodor.jyperneat.core.substrate;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.Network;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of a cylindrical based method of selecting weights from a CPPN
 * to populate a Substrate.
 * 
 */
public class CylindricalCPPNEvaluator extends AbstractCPPNEvaluator implements
		CPPNEvaluator {

	/**
	 * Debug output logs every query's coordinates and result.
	 */
	private static final Logger _LOG = LogManager
			.getLogger(CylindricalCPPNEvaluator.class.getName());

	/**
	 * Passed to the network's reinitialize before each query.
	 */
	private MersenneTwisterFast _random = null;

	private String _rhoFromNodeName = null;
	private String _phiFromNodeName = null;
	private String _zFromNodeName = null;
	private String _rhoToNodeName = null;
	private String _phiToNodeName = null;
	private String _zToNodeName = null;

	/**
	 * Default constructor.
	 * 
	 * @param rhoFromNodeName
	 *            CPPN node name corresponding to the rho (radial distance)
	 *            coordinate for the "from" node
	 * @param phiFromNodeName
	 *            CPPN node name corresponding to the Phi (azimuth) coordinate
	 *            for the "from" node
	 * @param zFromNodeName
	 *            CPPN node name corresponding to the z (elevation) coordinates
	 *            in the "from" node
	 * @param rhoToNodeName
	 *            CPPN node name corresponding to the rho (radial distance)
	 *            coordinate for the "to" node
	 * @param phiToNodeName
	 *            CPPN node name corresponding to the Phi (azimuth) coordinate
	 *            for the "to" node
	 * @param zToNodeName
	 *            CPPN node name corresponding to the z (elevation) coordinate
	 *            in the "to" node
	 * @param biasNodeName
	 *            the bias node name
	 * @param outputNodeName
	 *            the output node name
	 * @param biasValue
	 *            the input value for the bias node
	 * @param random
	 *            random number generator used to reinitialize the CPPN
	 */
	public CylindricalCPPNEvaluator(final String rhoFromNodeName,
			final String phiFromNodeName, final String zFromNodeName,
			final String rhoToNodeName, final String phiToNodeName,
			final String zToNodeName, final String biasNodeName,
			final String outputNodeName, final double biasValue,
			final MersenneTwisterFast random) {
		// Node names must match the CPPN's input and output node names, since values are set and
		// read by name.
		super(biasNodeName, outputNodeName, biasValue);
		_rhoFromNodeName = rhoFromNodeName;
		_phiFromNodeName = phiFromNodeName;
		_zFromNodeName = zFromNodeName;
		_rhoToNodeName = rhoToNodeName;
		_phiToNodeName = phiToNodeName;
		_zToNodeName = zToNodeName;
		_random = random;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.zenvodor.jyperneat.core.substrate.CPPNEvaluator#
	 * evaluateCPPN(edu.zenvodor.jyperneat.core.Network,
	 * edu.zenvodor.jyperneat.core.substrate.SubstrateLocation,
	 * edu.zenvodor.jyperneat.core.substrate.SubstrateLocation)
	 */
	@Override
	public double evaluateCPPN(final Network cppn,
			final SubstrateLocation fromLoc, final SubstrateLocation toLoc) {
		// Rejects any other location type with IllegalArgumentException. The message is built
		// before the check, so a null location fails with NullPointerException instead.
		Validate.isTrue(fromLoc instanceof CylindricalLocation,
				"From location must be a Cylindrical location, given ["
						+ fromLoc.getClass().getCanonicalName() + "]");

		Validate.isTrue(toLoc instanceof CylindricalLocation,
				"To location must be a Cylindrical location, given ["
						+ toLoc.getClass().getCanonicalName() + "]");

		CylindricalLocation cylFromLoc = (CylindricalLocation) fromLoc;
		CylindricalLocation cylToLoc = (CylindricalLocation) toLoc;

		// Runs before any input is set, once per query, because the same network is reused for
		// every pair of locations.
		cppn.reinitialize(_random);

		cppn.setValue(_rhoFromNodeName, cylFromLoc.rho);
		cppn.setValue(_phiFromNodeName, cylFromLoc.phi);
		cppn.setValue(_zFromNodeName, cylFromLoc.z);
		cppn.setValue(_rhoToNodeName, cylToLoc.rho);
		cppn.setValue(_phiToNodeName, cylToLoc.phi);
		cppn.setValue(_zToNodeName, cylToLoc.z);

		// Bias input is set only when a bias node name was given.
		if (_biasNodeName != null) {
			cppn.setValue(_biasNodeName, _biasValue);
		}

		// run CPPN
		cppn.update();

		double output = cppn.getValue(_outputNodeName);

		// Guarded so the long message is built only when debug is enabled.
		if (_LOG.isDebugEnabled()) {
			_LOG.debug(new StringBuilder("FROM: Rho=[").append(cylFromLoc.rho)
					.append("] Phi=[").append(cylFromLoc.phi).append("] Z=[")
					.append(cylFromLoc.z).append("] TO: Rho=[")
					.append(cylToLoc.rho).append("] Phi=[").append(cylToLoc.phi)
					.append("] Z=[").append(cylToLoc.z).append("] output=[")
					.append(output).append("]").toString());
		}

		return output;
	}
}
