package edu.zenvodor.jyperneat.problem.pattern;

public class HalfSqrtErrorCalculator implements ErrorCalculator
{
	/**
	 * Absolute difference scaled by 2 and capped at 1, then square-rooted,
	 *  so smaller errors weigh relatively more
	 */
	public float calculate( double trueOutput, double actualOutput )
	{
		float diff = (float) Math.abs( trueOutput - actualOutput );
		// Any difference of 0.5 or more counts as full error. Example: 0.125 becomes 0.25, then
		// 0.5.
		diff = Math.min( 1.0f, 2.0f * diff );
		return (float) Math.sqrt( diff );
	}
}
