package edu.zenvodor.jyperneat.core.substrate;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.Network;
import edu.zenvodor.jyperneat.network.FastNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents a substrate to be used for HyperNEAT:
 * 1) networks carry around the minimal amount of data and can be interacted with easily
 * 2) many networks can be produced by 1 substrate
 * 3) substrate can be shared between the networks that reference them
 *
 */
public class Substrate {
	private static final Logger _LOG = LogManager.getLogger( Substrate.class.getName() );
	
	/**
	 * Nodes are kept under both id and name. Building a network walks the id map, while
	 * getAllNodes copies the name map.
	 */
	private Map< Object, SubstrateNode > _nodesByID = new HashMap< Object, SubstrateNode >();
	private Map< String, SubstrateNode > _nodesByName = new HashMap< String, SubstrateNode >();
	private double _weightMinThreshold = 0;
	private double _weightMaxThreshold = 0;
	private double _weightScalingFactor = 0;
	private boolean _allowRecurrentLinks = false;
	private CPPNEvaluator _evaluator = null;
	private boolean _normalizeLinks = false;
	private double _weightDeletionThreshold = 0;
	
	public Substrate( double weightMinThreshold, double weightMaxThreshold, double weightScalingFactor,
			boolean allowRecurrentLinks, CPPNEvaluator evaluator, boolean normalizeLinks, double weightDeletionThreshold ) {
		_weightMinThreshold = weightMinThreshold;
		_weightMaxThreshold = weightMaxThreshold;
		_weightScalingFactor = weightScalingFactor;
		_allowRecurrentLinks = allowRecurrentLinks;
		_evaluator = evaluator;
		_normalizeLinks = normalizeLinks;
		_weightDeletionThreshold = weightDeletionThreshold;
	}
	
	/**
	 * For the given CPPN, build a new network with the CPPN description.  For every node mentioned
	 * in the substrate, this method will build a new FastNetwork node with all of the same parameters.
	 * 
	 * The way this works is to copy each node over, identify which nodes need to connect to which, then build the
	 * connections.
	 * 
	 * This method does not validate and may build an invalid network (e.g. a node may be disconnected!)
	 * 
	 * @param cppn
	 * @param random
	 * @return
	 */
	public Network buildNetworkFromCPPN( Network cppn, MersenneTwisterFast random ) {
		Network network = new FastNetwork();
		
		// First thing is to add all the nodes in.  As we walk over them, identify the maximum layer found
		SubstrateNode node;
		// With no nodes this stays Integer.MIN_VALUE and is passed on as the layer count.
		int maxLayer = Integer.MIN_VALUE; 
		List< SubstrateNode > nodes = new ArrayList< SubstrateNode >( this._nodesByID.values() );
		Iterator< SubstrateNode > nodeIter = nodes.iterator();
		while( nodeIter.hasNext() ) {
			node = nodeIter.next();
			network.addNode( node.id, node.name, node.type, node.actFunction );
			
			if( maxLayer < node.layer ) {
				maxLayer = node.layer;
			}
		}
		
		// Generate all of the possible links and add them to an intermediary list so that
		// we can operate on them before adding them in
		List< SubstrateLink > links = new LinkedList< SubstrateLink >();
		// Every ordered pair is tried, self-pairs included. With recurrent links allowed, n nodes
		// give n*n links. Otherwise only strictly lower-to-higher layers connect, so nodes sharing
		// a layer never link. Layers 0, 1, 1 give 2 links, or 9 with recurrence.
		Iterator< SubstrateNode > fromNodeIter = nodes.iterator();
		SubstrateNode fromNode;
		while( fromNodeIter.hasNext() ) {
			fromNode = fromNodeIter.next();
			
			Iterator< SubstrateNode > toNodeIter = nodes.iterator();
			SubstrateNode toNode;
			while( toNodeIter.hasNext() ) {
				toNode = toNodeIter.next();
			
				// Only add the link if it is feedforward, unless recurrent links are allowed
				if( fromNode.layer < toNode.layer || _allowRecurrentLinks ) {
					// A link is added even when calcWeight returns 0; only normalizeLinks removes
					// links.
					links.add( buildLink( fromNode, toNode, cppn ) );	
				}
				
			}
			
		}
		
		// Normalize all of the weights if we should
		if( _normalizeLinks ) {
			// Runs before any link reaches the network, so the network only ever receives final
			// weights.
			normalizeLinks( links );
		}
		
		// Finally, add all of the links into the network
		Iterator< SubstrateLink > linkIter = links.iterator();
		SubstrateLink link;
		while( linkIter.hasNext() ) {
			link = linkIter.next();
			network.addLink( link.fromID, link.toID, link.weight );
		}
		
		// Set the max number of layers and return the new network
		network.setNetworkLayerCount( maxLayer );
		return network;
	}
	
	/**
	 * Add a node to the substrate.  It can be referenced by its ID or by text identifier
	 * @param node
	 */
	public void addNode( SubstrateNode node ) {
		// A repeated id or name replaces the earlier node in that map only, so the two maps can
		// hold different nodes.
		_nodesByID.put( node.id, node );
		_nodesByName.put( node.name, node );
	}
	
	/**
	 * Get a node with a specific ID
	 * @param id
	 * @return
	 */
	public SubstrateNode getNodeWithID( Object id ) {
		return _nodesByID.get( id );
	}
	
	/**
	 * Get a node with a specific string identifier
	 * @param name
	 * @return
	 */
	public SubstrateNode getNodeWithName( String name ) {
		return _nodesByName.get( name );
	}
	
	/**
	 * Get a list containing references to all nodes in the substrate
	 * @return
	 */
	public List< SubstrateNode > getAllNodes() {
		return new ArrayList< SubstrateNode >( this._nodesByName.values() );
	}
	
	/**
	 * For the 2 nodes, evaluate the CPPN at their locations and build a link
	 * @param fromNode
	 * @param toNode
	 * @param cppn
	 * @return
	 */
	private SubstrateLink buildLink( SubstrateNode fromNode, SubstrateNode toNode, Network cppn ) {
		double output = _evaluator.evaluateCPPN( cppn, fromNode.location, toNode.location );
		double weight = calcWeight( output );
		
		_LOG.debug( "Built link from [" + fromNode.name + "] to [" + toNode.name
				+ "] with weight=[" + weight + "] output=[" + output + "]" );
		return new SubstrateLink( fromNode.id, toNode.id, weight );
	}
	
	/**
	 * Calculate the new weight for the link based on the output of the CPPN
	 * @param output
	 * @return
	 */
	private double calcWeight( double output ) {
		
		// If the magnitude of the output < some threshold, remove the connection (net 0)
		// Otherwise, scale the value based on the scaling factor
		double value = 0;
		// With min 0.2, max 1 and scale 3, output 0.6 gives (0.6 - 0.2) * 3 / 0.8 = 1.5. Output
		// -1.4 is clamped to -1 and gives -3, and output 0.2 gives 0. When max exceeds min,
		// results lie within [-scale, scale]. A NaN output fails this test and gives 0.
		if( _weightMinThreshold < Math.abs( output ) ) {
			
			// Ignore what was passed if it exceeds the weight max threshold
			double sign = Math.signum( output );
			if( _weightMaxThreshold < Math.abs( output ) ) {
				output = sign * _weightMaxThreshold;
			}
			
			// Can only get here if the output magnitude exceeds the min threshold
			value = ( output - sign * _weightMinThreshold ) * _weightScalingFactor / ( _weightMaxThreshold - _weightMinThreshold );
		}
		
		return value;
	}
	
	/**
	 * Scales the weights so their Euclidean norm equals the max threshold. It then drops links
	 * whose scaled magnitude is below the deletion threshold and rescales the rest to that norm
	 * again. Weights 3, 4, 0.1 with max 1 and deletion 0.05 become about 0.6, 0.8 and 0.02. The
	 * 0.02 link is dropped, and the rescale leaves 0.6 and 0.8.
	 */
	private void normalizeLinks( List< SubstrateLink > links ) {
		// Determine the magnitude of the weights list (before it is trimmed of low weights)
		double sumSquared = 0;
		Iterator< SubstrateLink > linkIter = links.iterator();
		SubstrateLink link;
		while( linkIter.hasNext() ) {
			link = linkIter.next();
			sumSquared += ( link.weight * link.weight );
		}
		double magnitude = Math.sqrt( sumSquared );
		
		// Now that we know the current magnitude, normalize all of the weights at once!
		List< SubstrateLink > linksToDelete = new ArrayList< SubstrateLink >();
		linkIter = links.iterator();
		while( linkIter.hasNext() ) {
			link = linkIter.next();
			// All-zero weights give magnitude 0, so they stay unscaled and are all pruned when the
			// deletion threshold is positive.
			if( 0 < magnitude ) {
				link.weight = link.weight * _weightMaxThreshold / magnitude;
			}
			
			// OK, lastly prune off all of the links that have a very low weight
			if( _weightDeletionThreshold > Math.abs( link.weight ) ) {
				linksToDelete.add( link );
			}
		}
		
		// Now remove any links no longer needed
		linkIter = linksToDelete.iterator();
		while( linkIter.hasNext() ) {
			link = linkIter.next();
			// SubstrateLink does not override equals, so remove matches the same instance.
			links.remove( link );
		}
		
		// Now re-normalize the links list so that its magnitude equals maxWeight
		sumSquared = 0;
		linkIter = links.iterator();
		while( linkIter.hasNext() ) {
			link = linkIter.next();
			sumSquared += ( link.weight * link.weight );
		}
		magnitude = Math.sqrt( sumSquared );
		
		// Now that we know the current magnitude, normalize all of the weights at once!
		linkIter = links.iterator();
		while( linkIter.hasNext() ) {
			link = linkIter.next();
			if( 0 < magnitude ) {
				link.weight = link.weight * _weightMaxThreshold / magnitude;
			}
		}
	}
	
}
