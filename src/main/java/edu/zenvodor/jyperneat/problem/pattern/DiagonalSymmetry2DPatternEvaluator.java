/*
 * Target pattern of parallel slanted bands for the shared 2D grid evaluator.
 */
package edu.zenvodor.jyperneat.problem.pattern;

/**
 * Diagonal symmetry pattern
 */
public class DiagonalSymmetry2DPatternEvaluator extends Cartesian2DPatternEvaluator
{
	@Override
	protected void calculateTruePatternOutput()
	{
		for ( int i = 0; i < _xPatternInput.length; ++i )
		{
			double x = _xPatternInput[ i ];
			// The phase -2πx + 4πy is constant along lines y = x/2 + c, so the output, between 0
			// and 1, is constant along them; x = 0, y = 0.25 gives phase π and output 0.
			double xPart = -2.0 * Math.PI * x;
			for ( int j = 0; j < _yPatternInput.length; ++j )
			{
				double y = _yPatternInput[ j ];
				double yPart = 4.0 * Math.PI * y;
				_patternOutput[ i ][ j ] = ( 1.0 + Math.cos( xPart + yPart ) ) / 2.0;
			}
		}
	}

	public static void main( String[] args )
	{
		DiagonalSymmetry2DPatternEvaluator evaluator = new DiagonalSymmetry2DPatternEvaluator();
		evaluator.printTruePattern();
	}
}
