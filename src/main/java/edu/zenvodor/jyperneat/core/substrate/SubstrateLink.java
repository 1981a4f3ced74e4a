/*
 * Holds one candidate link by node IDs; weight stays mutable so normalization can rescale it.
 */
package edu.zenvodor.jyperneat.core.substrate;

public class SubstrateLink {

	public final Object fromID;
	public final Object toID;
	public double weight;
	
	public SubstrateLink( Object fromID, Object toID, double weight ) {
		this.fromID = fromID;
		this.toID = toID;
		this.weight = weight;
	}
	
}
