/*
 * Reads a cylindrical evaluator configuration and cylindrical node locations from XML.
 * loadEvaluator collects the names of six coordinate input nodes, rho, phi and z for each link
 * end, along with the bias and output node names and a bias value, then builds the evaluator with
 * the given random generator. loadLocation parses one comma-separated "rho,phi,z" text into a
 * location. The loader keeps no instance state, so one instance can serve every lookup.
 */
package edu.zenvodor.jyperneat.core.substrate.xml;

import ec.util.MersenneTwisterFast;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.core.substrate.CPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.CylindricalCPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.CylindricalLocation;
import edu.zenvodor.jyperneat.core.substrate.SubstrateLocation;
import edu.zenvodor.jyperneat.util.xml.ElementUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom.Element;

public class CylindricalCPPNEvaluatorLoader implements EvaluatorLoader {
	private static final Logger _LOG = LogManager.getLogger( CylindricalCPPNEvaluatorLoader.class.getName() );
	
	public CylindricalCPPNEvaluatorLoader() {}
	
	@Override
	public CPPNEvaluator loadEvaluator( Element element, MersenneTwisterFast random ) throws XMLLoadException {
		_LOG.trace( "Entering loadEvaluator( element )" );
		
		String rhoFromNodeName = ElementUtil.getChildTextTrim( element, "rho-from-node-name", true );
		String phiFromNodeName = ElementUtil.getChildTextTrim( element, "phi-from-node-name", true );
		String zFromNodeName = ElementUtil.getChildTextTrim( element, "z-from-node-name", true );
		String rhoToNodeName = ElementUtil.getChildTextTrim( element, "rho-to-node-name", true );
		String phiToNodeName = ElementUtil.getChildTextTrim( element, "phi-to-node-name", true );
		String zToNodeName = ElementUtil.getChildTextTrim( element, "z-to-node-name", true );
		String biasNodeName = ElementUtil.getChildTextTrim( element, "bias-node-name", true );
		String outputNodeName = ElementUtil.getChildTextTrim( element, "output-node-name", true );
		String biasValueStr = ElementUtil.getChildTextTrim( element, "bias-value", true );
		// The bias text must parse as a double, such as "1.0" or "-0.5"; otherwise a
		// NumberFormatException escapes instead of an XMLLoadException.
		double biasValue = Double.parseDouble( biasValueStr );
		
		CPPNEvaluator evaluator = new CylindricalCPPNEvaluator( rhoFromNodeName, phiFromNodeName, zFromNodeName,
				rhoToNodeName, phiToNodeName, zToNodeName, biasNodeName, outputNodeName, biasValue, random );

		_LOG.trace( "Leaving loadEvaluator( element )" );
		return evaluator;
	}
	
	@Override
	public SubstrateLocation loadLocation( Element element ) throws XMLLoadException {
		_LOG.trace( "Entering loadLocation( element )" );
		
		String componentText = element.getText();
		// Example: "0.5, 0.25, 2" gives rho 0.5, phi 0.25 and z 2, since parseFloat ignores
		// surrounding spaces; fewer than three parts throws ArrayIndexOutOfBoundsException, and
		// any parts after the third are ignored.
		String[] components = componentText.split( "," );
		
		float rho = Float.parseFloat( components[ 0 ] );
		float phi = Float.parseFloat( components[ 1 ] );
		float z = Float.parseFloat( components[ 2 ] );
		
		if( _LOG.isDebugEnabled() ) {
			_LOG.debug( "Loaded cylindrical location: rho=[" + rho + "] phi=[" + phi + "] z=[" + z + "]" );
		}
		
		_LOG.trace( "Leaving loadLocation( element )" );
		return new CylindricalLocation( rho, phi, z );
	}
	
}
