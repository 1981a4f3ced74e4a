/*
 * Target pattern of bands that vary only with x, for the shared 2D grid evaluator.
 */
package edu.zenvodor.jyperneat.problem.pattern;

/**
 * Vertical symmetry pattern
 */
public class VerticalSymmetry2DPatternEvaluator extends Cartesian2DPatternEvaluator
{
	@Override
	protected void calculateTruePatternOutput()
	{
		for ( int i = 0; i < _xPatternInput.length; ++i )
		{
			double x = _xPatternInput[ i ];
			for ( int j = 0; j < _yPatternInput.length; ++j )
			{
				// Every y index gets the same value for a given x: x = 0 gives 1 and x = 0.25
				// gives 0.
				_patternOutput[ i ][ j ] = ( 1.0 + Math.cos( ( 4.0 * Math.PI ) * x ) ) / 2.0;
			}
		}
	}

	public static void main( String[] args )
	{
		VerticalSymmetry2DPatternEvaluator evaluator = new VerticalSymmetry2DPatternEvaluator();
		evaluator.printTruePattern();
	}
}
