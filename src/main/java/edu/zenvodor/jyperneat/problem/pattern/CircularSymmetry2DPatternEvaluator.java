/*
 * Target pattern of rings around the origin for the shared 2D grid evaluator.
 */
package edu.zenvodor.jyperneat.problem.pattern;

/**
 * Circular symmetry pattern
 */
public class CircularSymmetry2DPatternEvaluator extends Cartesian2DPatternEvaluator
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
				// The output (1 + cos(4π r)) / 2 lies between 0 and 1 and depends only on the
				// distance r: r = 0 gives 1, r = 0.25 gives 0 and r = 0.5 gives 1 again.
				_patternOutput[ i ][ j ] = ( 1.0 + Math.cos( ( 4.0 * Math.PI ) * Math.sqrt( x * x + y * y ) ) ) / 2.0;
			}
		}
	}

	public static void main( String[] args )
	{
		CircularSymmetry2DPatternEvaluator evaluator = new CircularSymmetry2DPatternEvaluator();
		evaluator.printTruePattern();
	}
}
