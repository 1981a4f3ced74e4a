/*
 * Turns a true and an actual output into an error; the grid evaluator adds one minus it to fitness
 * at each point.
 */
package edu.zenvodor.jyperneat.problem.pattern;

public interface ErrorCalculator
{
	public float calculate( double trueOutput, double actualOutput );
}
