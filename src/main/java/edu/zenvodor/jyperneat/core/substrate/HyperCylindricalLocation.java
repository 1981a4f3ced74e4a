package edu.zenvodor.jyperneat.core.substrate;

/**
 * An implementation of a location on a 4-D Hypercylinder.
 * <p/>
 * Rather than using Cartesian coordinates, the coordinates used are radial
 * distance (<code>rho</code>), height (<code>z</code>) and azimuth (
 * <code>phi</code>) and <code>w</code> to make sense relative to the cylinder.
 * 
 */
public class HyperCylindricalLocation implements SubstrateLocation {

	/**
	 * Fields are final, so a location cannot change after it is built. w is the fourth coordinate,
	 * alongside the cylindrical rho, phi and z.
	 */
	public final float rho;
	public final float phi;
	public final float z;
	public final float w;

	/**
	 * Default constructor.
	 * 
	 * @param rho
	 *            distance from the specified location and the z-axis
	 * @param phi
	 *            angle around the z-axis in rads
	 * @param z
	 *            height of the point
	 * @param w
	 *            fourth coordinate of the point
	 */
	public HyperCylindricalLocation(final float rho, final float phi,
			final float z, final float w) {
		this.rho = rho;
		this.phi = phi;
		this.z = z;
		this.w = w;
	}
}
