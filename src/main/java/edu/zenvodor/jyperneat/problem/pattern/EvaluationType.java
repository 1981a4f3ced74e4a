/*
 * Picks the part of the grid Cartesian2DPatternEvaluator scores: x from 0 to 1, x from -1 to 0, or
 * the whole grid.
 */
package edu.zenvodor.jyperneat.problem.pattern;

public enum EvaluationType
{
	FITNESS_PARTIAL,
	EXTRAPOLATION_PARTIAL,
	FULL;
}
