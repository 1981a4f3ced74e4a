/*
 * Target pattern of bands that vary only with y, for the shared 2D grid evaluator.
 */
package edu.zenvodor.jyperneat.problem.pattern;

/**
 * Horizontal symmetry pattern
 */
public class HorizontalSymmetry2DPatternEvaluator extends Cartesian2DPatternEvaluator
{
	@Override
	protected void calculateTruePatternOutput()
	{
		for ( int i = 0; i < _xPatternInput.length; ++i )
		{
			for ( int j = 0; j < _yPatternInput.length; ++j )
			{
				double y = _yPatternInput[ j ];
				// Every x index gets the same value for a given y: y = 0 gives 1 and y = 0.25
				// gives 0.
				_patternOutput[ i ][ j ] = ( 1.0 + Math.cos( ( 4.0 * Math.PI ) * y ) ) / 2.0;
			}
		}
	}

	public static void main( String[] args )
	{
		HorizontalSymmetry2DPatternEvaluator evaluator = new HorizontalSymmetry2DPatternEvaluator();
		evaluator.printTruePattern();
	}
}
