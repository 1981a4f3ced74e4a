/*
 * Answers one CPPN query per substrate link. It checks that both locations are two-dimensional
 * Cartesian points, reinitializes the CPPN with the stored random generator, writes the source and
 * target x and y into the named input nodes plus an optional bias, runs one update and reads the
 * named output node. The node names are fixed at construction, so the CPPN must contain nodes with
 * exactly those names.
 */
package edu.zenvodor.jyperneat.core.substrate;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.Network;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TwoDimensionalCartesianCPPNEvaluator extends AbstractCPPNEvaluator implements CPPNEvaluator {
	private static final Logger _LOG = LogManager.getLogger( TwoDimensionalCartesianCPPNEvaluator.class.getName() );
	
	/**
	 * Kept from construction and handed to every reinitialize call, so all queries share one
	 * generator.
	 */
	private MersenneTwisterFast _random = null;
	
	private String _xCoordFromNodeName = null;
	private String _yCoordFromNodeName = null;
	private String _xCoordToNodeName = null;
	private String _yCoordToNodeName = null;
	
	public TwoDimensionalCartesianCPPNEvaluator( String xCoordFromNodeName, String yCoordFromNodeName,
			String xCoordToNodeName, String yCoordToNodeName, String biasNodeName, String outputNodeName,
			double biasValue, MersenneTwisterFast random ) {
		super( biasNodeName, outputNodeName, biasValue );
		
		_xCoordFromNodeName = xCoordFromNodeName;
		_yCoordFromNodeName = yCoordFromNodeName;
		_xCoordToNodeName = xCoordToNodeName;
		_yCoordToNodeName = yCoordToNodeName;
		_random = random;		
	}
	
	/**
	 * Evaluate the cppn network given the inputs
	 * @param cppn CPPN
	 * @param fromLoc Location of the from node
	 * @param toLoc Location of the to node
	 * @return Output value
	 */
	@Override
	public double evaluateCPPN( Network cppn, SubstrateLocation fromLoc, SubstrateLocation toLoc ) {
		
		// Validate incoming params
		Validate.isTrue( fromLoc instanceof TwoDimensionalCartesianLocation, 
				"From location must be a 2-D cartesian location, given [" 
				+ fromLoc.getClass().getCanonicalName() + "]" );
		Validate.isTrue( toLoc instanceof TwoDimensionalCartesianLocation, 
				"To location must be a 2-D cartesian location, given [" 
				+ toLoc.getClass().getCanonicalName() + "]" );
		
		// These casts cannot fail because both checks above passed; a wrong location type has
		// already raised IllegalArgumentException.
		TwoDimensionalCartesianLocation cartFromLoc = (TwoDimensionalCartesianLocation) fromLoc;
		TwoDimensionalCartesianLocation cartToLoc = (TwoDimensionalCartesianLocation) toLoc;
		
		// Initialize the network statefully
		cppn.reinitialize( _random );
		
		// Feed in the inputs and get our output from it
		cppn.setValue( _xCoordFromNodeName, cartFromLoc.x );
		cppn.setValue( _yCoordFromNodeName,  cartFromLoc.y );
		cppn.setValue( _xCoordToNodeName,  cartToLoc.x );
		cppn.setValue( _yCoordToNodeName,  cartToLoc.y );
		// A null bias name skips writing any bias value.
		if( null != this._biasNodeName ) {
			cppn.setValue( this._biasNodeName, this._biasValue );
		}
		cppn.update();
		
		double output = cppn.getValue( this._outputNodeName );
		// A NaN output is only logged and still returned; Substrate's weight calculation then
		// yields 0, because comparing the minimum threshold with NaN is false.
		if( Double.isNaN( output ) ) {
			_LOG.error( "Output of CPPN with input [ " + cartFromLoc.x + ", " + cartFromLoc.y + ", " + cartToLoc.x + ", " + cartToLoc.y + " ] was NaN" );
		}
		
		return output;
	}
	
}
