package edu.zenvodor.jyperneat.problem.pattern;

public class HalfSquaredErrorCalculator implements ErrorCalculator
{
	/**
	 * Absolute difference scaled by 2 and capped at 1, then squared,
	 *  so smaller errors weigh relatively less
	 */
	public float calculate( double trueOutput, double actualOutput )
	{
		float diff = (float) Math.abs( trueOutput - actualOutput );
		// Any difference of 0.5 or more counts as full error. Example: 0.125 becomes 0.25, then
		// 0.0625.
		diff = Math.min( 1.0f, 2.0f * diff );
		return diff * diff;
	}
}
