package edu.zenvodor.jyperneat.core.substrate;

/**
 * 2-D polar substrate location.
 * 
 */
public class PolarLocation implements SubstrateLocation {

	/**
	 * Fields are final, so a location cannot change after it is built. theta is in radians.
	 */
	public final float r;
	public final float theta;

	/**
	 * Create a location in a polar coordinate system with the specified radius
	 * and theta.
	 * 
	 * @param r
	 *            radius
	 * @param theta
	 *            theta in rads.
	 */
	public PolarLocation(final float r, final float theta) {
		super();
		this.r = r;
		this.theta = theta;
	}
}
