/*
 * Holds one substrate node in final fields; Substrate copies id, name, type and activation
 * function into each network it builds.
 */
package edu.zenvodor.jyperneat.core.substrate;

import edu.zenvodor.jyperneat.core.ActivationFunction;
import edu.zenvodor.jyperneat.core.NodeType;

public class SubstrateNode {

	public final Object id;
	public final String name;
	public final NodeType type;
	/**
	 * Links are built only from a lower to a higher layer unless recurrent links are allowed.
	 */
	public final int layer;
	public final ActivationFunction actFunction;
	public final SubstrateLocation location;
	
	public SubstrateNode( Object id, String name, NodeType type, int layer, ActivationFunction actFunction, SubstrateLocation location ) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.layer = layer;
		this.actFunction = actFunction;
		this.location = location;
	}
	
}
