/*
 * Target pattern of crossing lines for the shared 2D grid evaluator.
 */
package edu.zenvodor.jyperneat.problem.pattern;

/**
 * Grid pattern
 */
public class Grid2DPatternEvaluator extends Cartesian2DPatternEvaluator
{
	@Override
	protected void calculateTruePatternOutput()
	{
		for ( int i = 0; i < _xPatternInput.length; ++i )
		{
			double x = _xPatternInput[ i ];
			// Each part is 1 where its coordinate is 0 and lower elsewhere, so one minus their
			// product is 0 at the origin; at x = 1 the part is (1 + cos(2.25π)) / 2 ≈ 0.854.
			double xPart = ( 1.0 + Math.cos( ( 2.25 * Math.PI ) * x ) ) / 2.0;
			for ( int j = 0; j < _yPatternInput.length; ++j )
			{
				double y = _yPatternInput[ j ];
				double yPart = ( 1.0 + Math.cos( ( 2.25 * Math.PI ) * y ) ) / 2.0;
				_patternOutput[ i ][ j ] = 1.0 - xPart * yPart;
			}
		}
	}

	public static void main( String[] args )
	{
		Grid2DPatternEvaluator evaluator = new Grid2DPatternEvaluator();
		evaluator.printTruePattern();
	}
}
