package edu.zenvodor.jyperneat.core.substrate;

/**
 * Abstract implementation of {@link CPPNEvaluator}. It contains common
 * variables and constructor for implementing classes.
 * 
 * 
 */
public abstract class AbstractCPPNEvaluator implements CPPNEvaluator {

	/**
	 * A null bias name means the subclasses shown skip the bias input entirely.
	 */
	protected String _biasNodeName = null;
	protected String _outputNodeName = null;
	protected double _biasValue = 0.0;

	/**
	 * Default constructor that takes the commanly required components for
	 * implementing a {@link CPPNEvaluator}.
	 * 
	 * @param biasNodeName
	 *            the bias node name, or null if the CPPN has no bias node
	 * @param outputNodeName
	 *            the output node name
	 * @param biasValue
	 *            the default bias input value
	 */
	public AbstractCPPNEvaluator(final String biasNodeName,
			final String outputNodeName, final double biasValue) {
		_biasNodeName = biasNodeName;
		_outputNodeName = outputNodeName;
		_biasValue = biasValue;
	}
}
