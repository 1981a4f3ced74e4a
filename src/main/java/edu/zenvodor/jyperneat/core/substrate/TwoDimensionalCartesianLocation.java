/*
 * Holds a node's fixed x and y, read by the two-dimensional evaluator.
 */
package edu.zenvodor.jyperneat.core.substrate;

public class TwoDimensionalCartesianLocation implements SubstrateLocation {
	
	public final float x;
	public final float y;
	
	public TwoDimensionalCartesianLocation( float x, float y ) {
		
		this.x = x;
		this.y = y;
	}
	
}
