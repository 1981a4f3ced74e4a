/*
 * Builds a Substrate from an XML file. The evaluator element is read first: it selects the
 * coordinate-specific loader by type name and builds the CPPN evaluator. Each substrate node
 * element then becomes a SubstrateNode, added in document order. The selected loader is kept in an
 * instance field because node locations must be parsed by the same loader, so loadCPPNEvaluator
 * has to run before any loadSubstrateNode.
 */
package edu.zenvodor.jyperneat.core.substrate.xml;

import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.ACTIVATION_FUNCTION_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.CPPN_EVALUATOR_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.LAYER_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.LOCATION_ELEMENT;
import static edu.zenvodor.jyperneat.util.xml.LoaderConstants.SUBSTRATE_NODE_ELEMENT;

import ec.util.MersenneTwisterFast;

import edu.ou.air.xml.XMLDocumentFactory;
import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.core.ActivationFunction;
import edu.zenvodor.jyperneat.core.NodeType;
import edu.zenvodor.jyperneat.core.activation.ActivationFunctionManager;
import edu.zenvodor.jyperneat.core.substrate.CPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.Substrate;
import edu.zenvodor.jyperneat.core.substrate.SubstrateLocation;
import edu.zenvodor.jyperneat.core.substrate.SubstrateNode;
import edu.zenvodor.jyperneat.util.xml.ElementUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;

public class SubstrateLoader {
	private static final Logger _LOG = LogManager.getLogger( SubstrateLoader.class.getName() );
	
	/**
	 * Set by loadCPPNEvaluator and read by loadSubstrateNode; each load overwrites it.
	 */
	private EvaluatorLoader _evalLoader = null;
	
	public Substrate loadFromFile( String file, MersenneTwisterFast random ) {
		_LOG.trace( "Entering loadFromFile( xmlFile )" );
		
		Substrate substrate = null;
		try {
			Element root = XMLDocumentFactory.getInstance().getRootElementInFile( file );
			substrate = loadSubstrateFromElement( root, random );
		}
		catch( XMLLoadException le ) {
			_LOG.error( "Unable to load file [" + file + "]", le );
			throw new RuntimeException( "Unable to load substrate file [" + file + "]" );
		}
		
		_LOG.trace( "Leaving loadFromFile( xmlFile )" );
		return substrate;
	}
	
	private Substrate loadSubstrateFromElement( Element element, MersenneTwisterFast random ) throws XMLLoadException {
		_LOG.trace( "Entering loadSubstrateFromElement( element )" );
		
		Element evaluatorElem = element.getChild( CPPN_EVALUATOR_ELEMENT );
		Validate.notNull( evaluatorElem, "Substrate CPPN Evaluator is required" );
		CPPNEvaluator evaluator = loadCPPNEvaluator( evaluatorElem, random );
		
		// Substrate weight parameters are fixed here rather than read from the file
		Substrate substrate = new Substrate( 0.2, 1, 3, false, evaluator, false, 0.05 );
		
		// With the fixed parameters (minimum 0.2, maximum 1, scaling 3, no recurrent links, no
		// normalization), a CPPN output of 0.6 becomes weight (0.6 - 0.2) * 3 / 0.8 = 1.5. Outputs
		// beyond 1 are clipped, giving weight 3, and any magnitude up to 0.2 gives 0.
		List nodes = element.getChildren( SUBSTRATE_NODE_ELEMENT );
		Iterator nodeIter = nodes.iterator();
		SubstrateNode substrateNode;
		Element current;
		while( nodeIter.hasNext() ) {
			current = (Element) nodeIter.next();
			
			substrateNode = loadSubstrateNode( current );
			// addNode keys each node by ID and by name, so a later node with a repeated ID or name
			// replaces the earlier one in that map.
			substrate.addNode( substrateNode );
		}
		
		_LOG.trace( "Leaving loadSubstrateFromElement( element )" );
		return substrate;
	}
	
	private CPPNEvaluator loadCPPNEvaluator( Element element, MersenneTwisterFast random ) throws XMLLoadException {
		_LOG.trace( "Entering loadCPPNEvaluator( element )" );
		
		String typeStr = ElementUtil.getChildTypeText( element );
		this._evalLoader = EvaluatorLibrary.getInstance().getLoader( typeStr );
		
		CPPNEvaluator evaluator = this._evalLoader.loadEvaluator( element, random );		
		
		_LOG.trace( "Leaving loadCPPNEvaluator( element )" );
		return evaluator;
	}
	
	private SubstrateNode loadSubstrateNode( Element element ) throws XMLLoadException {
		_LOG.trace( "Entering loadSubstrateNode( element )" );
		
		// The ID stays a String, so getNodeWithID lookups need String keys.
		String id = ElementUtil.getChildIDText( element );
		Validate.notEmpty( id, "Substrate node ID is required" );
		
		String name = ElementUtil.getChildNameText( element );
		Validate.notEmpty( name, "Substrate node NAME is required" );
		
		String typeStr = ElementUtil.getChildTypeText( element );
		Validate.notEmpty( typeStr, "Substrate node TYPE is required" );
		// Upper-casing makes the type's case irrelevant; an unknown name throws
		// IllegalArgumentException.
		NodeType type = NodeType.valueOf( typeStr.toUpperCase() );
		
		String layerStr = ElementUtil.getChildTextTrim( element, LAYER_ELEMENT, true );
		// Layers decide which links Substrate builds, and the highest layer sets the network's
		// layer count.
		int layer = Integer.parseInt( layerStr );
		
		ActivationFunction actFunc = null;
		String actFuncStr = ElementUtil.getChildTextTrim( element, ACTIVATION_FUNCTION_ELEMENT, false );
		// When no text comes back, actFunc stays null and that null is copied into the built
		// network node.
		if( null != actFuncStr ) {
			ActivationFunctionManager manager = ActivationFunctionManager.getInstance();
			actFunc = manager.getActivationFunctionWithID( actFuncStr );
		}
		
		Element locationElem = element.getChild( LOCATION_ELEMENT );
		Validate.notNull( locationElem, "Substrate node LOCATION is required" );
		SubstrateLocation location = this._evalLoader.loadLocation( locationElem );
		
		if( _LOG.isDebugEnabled() ) {
			_LOG.debug( "Loaded SubstrateNode: id=[" + id + "] name=[" + name + "] type=[" + type + "] layer=[" + layer + "] actFunc=[" + actFuncStr + "] location=[" + location + "]" );
		}
		
		_LOG.trace( "Leaving loadSubstrateNode( element )" );
		return new SubstrateNode( id, name, type, layer, actFunc, location );
	}
	
}
