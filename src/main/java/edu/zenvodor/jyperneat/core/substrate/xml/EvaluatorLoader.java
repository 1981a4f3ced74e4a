/*
 * Pairs evaluator parsing with location parsing for one coordinate system; SubstrateLoader calls
 * loadEvaluator once, then loadLocation for each node element.
 */
package edu.zenvodor.jyperneat.core.substrate.xml;

import ec.util.MersenneTwisterFast;

import edu.ou.air.xml.XMLLoadException;
import edu.zenvodor.jyperneat.core.substrate.CPPNEvaluator;
import edu.zenvodor.jyperneat.core.substrate.SubstrateLocation;

import org.jdom.Element;

public interface EvaluatorLoader {
	public CPPNEvaluator loadEvaluator( Element element, MersenneTwisterFast random ) throws XMLLoadException;
	public SubstrateLocation loadLocation( Element element ) throws XMLLoadException;
}
