/*
 * Builds a two-dimensional Cartesian CPPN evaluator and its substrate locations from XML elements.
 * loadEvaluator reads seven child texts: the four coordinate node names, the bias and output node
 * names, and a bias value. It parses the bias value as a double and passes everything, with the
 * caller's random generator, to the evaluator's constructor. loadLocation turns an element's "x,y"
 * text into a location.
 */
package edu.zenvodor.jyperneat.core.substrate.xml;

import ec.util.MersenneTwisterFast;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.core.substrate.CPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.SubstrateLocation;
import edu.zenvodor.jyperneat.core.substrate.TwoDimensionalCartesianCPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.TwoDimensionalCartesianLocation;
import edu.zenvodor.jyperneat.util.xml.ElementUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;

public class TwoDimensionalCartesianCPPNEvaluatorLoader implements EvaluatorLoader {
	private static final Logger _LOG = LogManager.getLogger( TwoDimensionalCartesianCPPNEvaluatorLoader.class.getName() );
	
	public TwoDimensionalCartesianCPPNEvaluatorLoader() {}
	
	@Override
	public CPPNEvaluator loadEvaluator( Element element, MersenneTwisterFast random ) throws XMLLoadException {
		_LOG.trace( "Entering loadEvaluator( element )" );
		
		// The last argument marks each child as required; SubstrateTest shows that a substrate
		// lacking any of these children fails to load.
		String xFromNodeName = ElementUtil.getChildTextTrim( element, "x-from-node-name", true );
		String yFromNodeName = ElementUtil.getChildTextTrim( element, "y-from-node-name", true );
		String xToNodeName = ElementUtil.getChildTextTrim( element, "x-to-node-name", true );
		String yToNodeName = ElementUtil.getChildTextTrim( element, "y-to-node-name", true );
		String biasNodeName = ElementUtil.getChildTextTrim( element, "bias-node-name", true );
		String outputNodeName = ElementUtil.getChildTextTrim( element, "output-node-name", true );
		String biasValueStr = ElementUtil.getChildTextTrim( element, "bias-value", true );
		// Double.parseDouble throws NumberFormatException on non-numeric text, not
		// XMLLoadException.
		double biasValue = Double.parseDouble( biasValueStr );
		
		CPPNEvaluator evaluator = new TwoDimensionalCartesianCPPNEvaluator( xFromNodeName, yFromNodeName,
				xToNodeName, yToNodeName, biasNodeName, outputNodeName, biasValue, random );

		_LOG.trace( "Leaving loadEvaluator( element )" );
		return evaluator;
	}
	
	@Override
	public SubstrateLocation loadLocation( Element element ) throws XMLLoadException {
		_LOG.trace( "Entering loadLocation( element )" );
		
		String componentText = element.getText();
		// The text is split on commas without trimming, but Float.parseFloat ignores surrounding
		// whitespace. For example, "-0.8,0.4" gives x -0.8 and y 0.4.
		String[] components = componentText.split( "," );
		
		// Components after the second are ignored. Text with fewer than two components throws
		// ArrayIndexOutOfBoundsException here or on the next line.
		float x = Float.parseFloat( components[ 0 ] );
		float y = Float.parseFloat( components[ 1 ] );
		
		// The guard skips building the message string when debug logging is off.
		if( _LOG.isDebugEnabled() ) {
			_LOG.debug( "Loaded 2-D cartesian location: x=[" + x + "] y=[" + y + "]" );
		}
		
		_LOG.trace( "Leaving loadLocation( element )" );
		return new TwoDimensionalCartesianLocation( x, y );
	}
	
}
