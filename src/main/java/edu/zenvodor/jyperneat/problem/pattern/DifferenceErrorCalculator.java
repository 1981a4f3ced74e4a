package edu.zenvodor.jyperneat.problem.pattern;

public class DifferenceErrorCalculator implements ErrorCalculator
{
	/**
	 * Absolute difference between the true and the actual output
	 */
	public float calculate( double trueOutput, double actualOutput )
	{
		// Not capped: the result stays within [0, 1] only while the network output does, since
		// targets lie in [0, 1].
		return (float) Math.abs( trueOutput - actualOutput );
	}
}
