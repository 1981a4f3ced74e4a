package edu.zenvodor.jyperneat.core.substrate;

/**
 * Substrate location for a Cylindrical coordinate system.
 * 
 */
public class CylindricalLocation implements SubstrateLocation {

	/**
	 * Fields are final, so a location cannot change after it is built.
	 */
	public final float rho;
	public final float phi;
	public final float z;

	/**
	 * Default constructor.
	 * 
	 * @param rho
	 *            radial distance
	 * @param phi
	 *            azimuth (rad)
	 * @param z
	 *            height
	 */
	public CylindricalLocation(final float rho, final float phi, final float z) {
		this.rho = rho;
		this.phi = phi;
		this.z = z;
	}
}
