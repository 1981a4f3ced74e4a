/*
 * Contract for scoring a 2D pattern either from a network queried point by point or from a genome
 * that holds the outputs directly, and for writing either form's pattern to a file; init(state,
 * base) reads the setup from the parameters.
 */
package edu.zenvodor.jyperneat.problem.pattern;

import ec.EvolutionState;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.Network;

public interface PatternEvaluator
{
	public void init( EvolutionState state, Parameter base );

	public float evaluate( Network network, MersenneTwisterFast random, EvaluationType evalType );

	public float evaluate( float[] genome, EvaluationType evalType );

	public void savePattern( Network network, String filename, MersenneTwisterFast random );

	public void savePattern( float[] genome, String filename );
}
