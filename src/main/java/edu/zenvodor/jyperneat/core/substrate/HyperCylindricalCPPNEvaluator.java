/*
 * Samples a CPPN for the weight between two 4-D hypercylindrical substrate locations. Each call
 * checks that both locations are HyperCylindricalLocation and casts them. It then reinitializes
 * the network with the stored generator, writes the eight coordinates and the optional bias into
 * named input nodes, runs the network once and returns the named output node's value.
 */
package edu.zenvodor.jyperneat.core.substrate;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.Network;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cylindrical evaluator for a 4-D substrate.
 * 
 */
public class HyperCylindricalCPPNEvaluator extends AbstractCPPNEvaluator
		implements CPPNEvaluator {

	private static final Logger _LOG = LogManager
			.getLogger(HyperCylindricalCPPNEvaluator.class.getName());

	/**
	 * Generator passed to cppn.reinitialize at the start of every evaluateCPPN call.
	 */
	private MersenneTwisterFast _random = null;

	/**
	 * Each of these eight names links one coordinate of the from or to location to a CPPN input
	 * node; evaluateCPPN fills them in from-then-to order.
	 */
	private String _rhoFromNodeName = null;
	private String _phiFromNodeName = null;
	private String _zFromNodeName = null;
	private String _wFromNodeName = null;
	private String _rhoToNodeName = null;
	private String _phiToNodeName = null;
	private String _zToNodeName = null;
	private String _wToNodeName = null;

	/**
	 * Default constructor.
	 */
	public HyperCylindricalCPPNEvaluator(final String rhoFromNodeName,
			final String phiFromNodeName, final String zFromNodeName,
			final String wFromNodeName, final String rhoToNodeName,
			final String phiToNodeName, final String zToNodeName,
			final String wToNodeName, final String biasNodeName,
			final String outputNodeName, final double biasValue,
			final MersenneTwisterFast random) {
		super(biasNodeName, outputNodeName, biasValue);
		_rhoFromNodeName = rhoFromNodeName;
		_phiFromNodeName = phiFromNodeName;
		_zFromNodeName = zFromNodeName;
		_wFromNodeName = wFromNodeName;
		_rhoToNodeName = rhoToNodeName;
		_phiToNodeName = phiToNodeName;
		_zToNodeName = zToNodeName;
		_wToNodeName = wToNodeName;
		_random = random;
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
		// Validate.isTrue throws IllegalArgumentException when the check fails, so a location of
		// the wrong type stops the call before the network is touched.
		Validate.isTrue(fromLoc instanceof HyperCylindricalLocation,
				"From location must be a HyperCylindricalLocation location, given ["
						+ fromLoc.getClass().getCanonicalName() + "]");

		Validate.isTrue(toLoc instanceof HyperCylindricalLocation,
				"To location must be a HyperCylindricalLocation location, given ["
						+ toLoc.getClass().getCanonicalName() + "]");

		HyperCylindricalLocation hCylFromLoc = (HyperCylindricalLocation) fromLoc;
		HyperCylindricalLocation hCylToLoc = (HyperCylindricalLocation) toLoc;

		// Called before any setValue, so all inputs written below are set after reinitialization
		// and are the ones update then uses.
		cppn.reinitialize(_random);

		// configure the inputs to the network
		cppn.setValue(_rhoFromNodeName, hCylFromLoc.rho);
		cppn.setValue(_phiFromNodeName, hCylFromLoc.phi);
		cppn.setValue(_zFromNodeName, hCylFromLoc.z);
		cppn.setValue(_wFromNodeName, hCylFromLoc.w);
		cppn.setValue(_rhoToNodeName, hCylToLoc.rho);
		cppn.setValue(_phiToNodeName, hCylToLoc.phi);
		cppn.setValue(_zToNodeName, hCylToLoc.z);
		cppn.setValue(_wToNodeName, hCylToLoc.w);

		// A null bias name means the CPPN has no bias node, so no bias input is written.
		if (_biasNodeName != null) {
			cppn.setValue(_biasNodeName, _biasValue);
		}

		cppn.update();

		double output = cppn.getValue(_outputNodeName);

		// The guard skips building this long message when debug logging is off.
		if (_LOG.isDebugEnabled()) {
			_LOG.debug(new StringBuilder("FROM: Rho=[").append(hCylFromLoc.rho)
					.append("] Phi=[").append(hCylFromLoc.phi).append("] Z=[")
					.append(hCylFromLoc.z).append("] W=[")
					.append(hCylFromLoc.w).append("] TO: Rho=[")
					.append(hCylToLoc.rho).append("] Phi=[")
					.append(hCylToLoc.phi).append("] Z=[").append(hCylToLoc.z)
					.append("] W=[").append(hCylToLoc.w).append("] output=[")
					.append(output).append("]").toString());
		}

		// Raw CPPN output, not scaled or thresholded here.
		return output;
	}
}
