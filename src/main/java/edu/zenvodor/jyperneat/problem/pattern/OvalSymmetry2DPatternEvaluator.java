/*
 * Target pattern of ellipses around the origin for the shared 2D grid evaluator.
 */
package edu.zenvodor.jyperneat.problem.pattern;

/**
 * Oval symmetry pattern
 */
public class OvalSymmetry2DPatternEvaluator extends Cartesian2DPatternEvaluator
{
	@Override
	protected void calculateTruePatternOutput()
	{
		for ( int i = 0; i < _xPatternInput.length; ++i )
		{
			double x = _xPatternInput[ i ];
			for ( int j = 0; j < _yPatternInput.length; ++j )
			{
				double y = _yPatternInput[ j ];
				// Weighting x² by 2.5 squeezes the rings along x, so output 0 is reached at y =
				// 0.25 on the y axis but at x ≈ 0.158 on the x axis.
				_patternOutput[ i ][ j ] = ( 1.0 + Math.cos( ( 4.0 * Math.PI ) * Math.sqrt( 2.5 * x * x + y * y ) ) ) / 2.0;
			}
		}
	}

	public static void main( String[] args )
	{
		OvalSymmetry2DPatternEvaluator evaluator = new OvalSymmetry2DPatternEvaluator();
		evaluator.printTruePattern();
	}
}
