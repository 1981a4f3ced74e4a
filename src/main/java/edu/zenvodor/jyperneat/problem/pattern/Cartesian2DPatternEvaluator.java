/*
 * Scores how closely a network or a flat genome reproduces a fixed 2D target pattern on a 41 by 41
 * grid of points running from -1 to 1 on each axis. init() builds the coordinate arrays and then
 * asks the subclass, through calculateTruePatternOutput, to fill _patternOutput. init(state, base)
 * does the same and also loads the ErrorCalculator that both evaluate methods need. Each evaluate
 * adds one minus the error at every scored point, so a perfect match earns one per point, and the
 * EvaluationType picks the x ≥ 0 half, the x ≤ 0 half or the whole grid. savePattern writes the
 * full grid of produced outputs to a text file.
 */
package edu.zenvodor.jyperneat.problem.pattern;

import ec.EvolutionState;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.Network;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Cartesian2DPatternEvaluator implements PatternEvaluator
{
	private static final Logger _LOG = LogManager.getLogger( Cartesian2DPatternEvaluator.class.getName() );

	/**
	 * Node names the network must expose; evaluate and savePattern write X, Y, D and Bias and read
	 * Output by these names.
	 */
	protected static final String _BIAS_NODE_NAME = "Bias";
	protected static final String _X_NODE_NAME = "X";
	protected static final String _Y_NODE_NAME = "Y";
	protected static final String _D_NODE_NAME = "D";
	protected static final String _OUTPUT_NODE_NAME = "Output";

	protected static final String P_ERROR_CALCULATOR = "error-calculator";

	/**
	 * Fixed value fed to the Bias node at every grid point.
	 */
	private double _biasInput = 0.03;
	/**
	 * Coordinate arrays filled by init(). The fitness and extrapolation x arrays hold 21 values
	 * each, covering x ≥ 0 and x ≤ 0, while the pattern-input arrays and all y arrays hold the
	 * full 41 points of an axis.
	 */
	protected double _xFitness[] = new double[ 0 ];
	protected double _yFitness[] = new double[ 0 ];
	protected double _xExtrapolation[] = new double[ 0 ];
	protected double _yExtrapolation[] = new double[ 0 ];
	protected double _xPatternInput[] = new double[ 0 ];
	protected double _yPatternInput[] = new double[ 0 ];
	/**
	 * Target output indexed [x index][y index] over the full grid, filled by the subclass.
	 */
	protected double _patternOutput[][] = new double[ 0 ][ 0 ];
	/**
	 * With 40 steps the grid has 41 points per axis, and _evalSteps, which is 20, is the index of
	 * x = 0.
	 */
	protected int _totalSteps = 0;
	protected int _evalSteps = 0;
	/**
	 * Set from the parameters in init(state, base); both evaluate methods call it at every point.
	 */
	protected ErrorCalculator _errorCalculator = null;

	@SuppressWarnings("unchecked")
	public void init( EvolutionState state, Parameter base )
	{
		_LOG.trace( "Entering init( state, base )" );
		// Builds the grid and the target pattern before the error calculator is loaded.
		init();

		// Looks up the class named under base.error-calculator; if one is given it is built with
		// its no-argument constructor, and either reflective failure is logged and rethrown
		// unchecked.
		Class<ErrorCalculator> clazz = state.parameters.getClassForParameter( base.push( P_ERROR_CALCULATOR ), null, ErrorCalculator.class );
		if ( clazz != null )
		{
			try
			{
				_errorCalculator = clazz.newInstance();
			}
			catch ( IllegalAccessException iae )
			{
				_LOG.error( "Cannot access [" + clazz + "]", iae );
				throw new RuntimeException( "Cannot access [" + clazz + "]" );
			}
			catch ( InstantiationException ie )
			{
				_LOG.error( "Cannot instantiate [" + clazz + "]", ie );
				throw new RuntimeException( "Cannot instantiate [" + clazz + "]" );
			}
		}
		_LOG.trace( "Leaving init( state, base )" );
	}

	public void init()
	{
		_LOG.trace( "Entering init()" );
		_totalSteps = 40;
		_evalSteps = _totalSteps / 2;

		// Grid spacing is 2 / 40 = 0.05, so 40 steps span -1 to 1; it is a float, so the
		// coordinates carry float rounding.
		float stepSize = 2.0f / _totalSteps;

		// Set up the X input (and extrapolation input to be used as well)
		_xFitness = new double[ _evalSteps + 1 ];
		_xExtrapolation = new double[ _evalSteps + 1 ];
		_xPatternInput = new double[ _totalSteps + 1 ];
		// Indices 0 to 19 get -1, -0.95, …, -0.05 in both arrays; _xExtrapolation[20] keeps its
		// default 0, which matches pattern row 20 at x = 0.
		for ( int i = 0; i < _evalSteps; ++i )
		{
			_xExtrapolation[ i ] = -1 + i * stepSize;
			_xPatternInput[ i ] = _xExtrapolation[ i ];
		}
		// Indices 0 to 20 get 0 to 1 and are stored in the pattern input at 20 to 40, so
		// _xPatternInput runs from -1 to 1 in order, with x = 0 at index 20.
		for ( int i = 0; i <= _evalSteps; ++i )
		{
			_xFitness[ i ] = i * stepSize;
			_xPatternInput[ i + _evalSteps ] = _xFitness[ i ];
		}

		// Set up the Y input (and extrapolation input to be used as well)
		_yFitness = new double[ _totalSteps + 1 ];
		_yExtrapolation = new double[ _totalSteps + 1 ];
		_yPatternInput = new double[ _totalSteps + 1 ];
		// Every y array covers the whole -1 to 1 range; only x is split into halves.
		for ( int i = 0; i <= _totalSteps; ++i )
		{
			_yFitness[ i ] = -1 + i * stepSize;
			_yExtrapolation[ i ] = _yFitness[ i ];
			_yPatternInput[ i ] = _yFitness[ i ];
		}

		// Set up the pattern output
		_patternOutput = new double[ _totalSteps + 1 ][ _totalSteps + 1 ];
		// Must come after the arrays are sized, since the subclass reads the inputs and writes
		// into _patternOutput.
		calculateTruePatternOutput();
		_LOG.trace( "Leaving init()" );
	}

	public float evaluate( Network network, MersenneTwisterFast random, EvaluationType evalType )
	{
		float totalFitness = 0;
		// FITNESS_PARTIAL, and any value not matched below including null, scores x from 0 to 1;
		// those x values start at pattern row 20.
		double xValues[] = _xFitness, yValues[] = _yFitness;
		int iPatternOffset = _evalSteps;
		if ( EvaluationType.EXTRAPOLATION_PARTIAL.equals( evalType ) )
		{
			xValues = _xExtrapolation;
			yValues = _yExtrapolation;
			iPatternOffset = 0;
		}
		else if ( EvaluationType.FULL.equals( evalType ) )
		{
			xValues = _xPatternInput;
			yValues = _yPatternInput;
			iPatternOffset = 0;
		}
		// Example: FITNESS_PARTIAL scores 21 × 41 = 861 points, so the best possible total is 861.
		for ( int i = 0; i < xValues.length; ++i )
		{
			double x = xValues[ i ];
			for ( int j = 0; j < yValues.length; ++j )
			{
				double y = yValues[ j ];
				// Each point starts from a reinitialized network so no state carries over. D is
				// the distance from the origin, e.g. x = 0.6, y = 0.8 gives 1.0.
				network.reinitialize( random );
				network.setValue( _X_NODE_NAME, x );
				network.setValue( _Y_NODE_NAME, y );
				double d = Math.sqrt( x * x + y * y );
				network.setValue( _D_NODE_NAME, d );
				network.setValue( _BIAS_NODE_NAME, _biasInput );
				network.update();
				double output = network.getValue( _OUTPUT_NODE_NAME );
				// i indexes the chosen x array, so the offset maps it to the matching row of the
				// full pattern.
				double trueValue = _patternOutput[ i + iPatternOffset ][ j ];
				totalFitness += 1.0f - _errorCalculator.calculate( trueValue, output );
			}
		}
		return totalFitness;
	}

	/**
	 * Reads outputs straight from the genome, which stores the full grid y-major: index = y index
	 * × 41 + x index, so the genome must hold at least 1681 values.
	 */
	public float evaluate( float[] genome, EvaluationType evalType )
	{
		float totalFitness = 0;
		int xIdxCount = _xFitness.length, yIdxCount = _yFitness.length, xIdxOffset = _evalSteps, iPatternOffset = _evalSteps;
		if ( EvaluationType.EXTRAPOLATION_PARTIAL.equals( evalType ) )
		{
			xIdxCount = _xExtrapolation.length;
			yIdxCount = _yExtrapolation.length;
			xIdxOffset = 0;
			iPatternOffset = 0;
		}
		else if ( EvaluationType.FULL.equals( evalType ) )
		{
			xIdxCount = _xPatternInput.length;
			yIdxCount = _yPatternInput.length;
			xIdxOffset = 0;
			iPatternOffset = 0;
		}
		for ( int j = 0; j < yIdxCount; ++j )
		{
			int yIdx = j;
			for ( int i = 0; i < xIdxCount; ++i )
			{
				// Example for FITNESS_PARTIAL: i = 3, j = 2 gives xIdx 23 and genome index 2 × 41
				// + 23 = 105, which is compared with _patternOutput[23][2].
				int xIdx = i + xIdxOffset;
				int genomeIdx = yIdx * ( _totalSteps + 1 ) + xIdx;
				double output = genome[ genomeIdx ];
				double trueValue = _patternOutput[ i + iPatternOffset ][ j ];
				totalFitness += 1.0f - _errorCalculator.calculate( trueValue, output );
			}
		}
		return totalFitness;
	}

	/**
	 * Covers the full grid whatever the evaluation type, writing one line per point with the x
	 * index, the y index and the network output to three decimals. A failure to open the file is
	 * logged and rethrown unchecked.
	 */
	public void savePattern( Network network, String filename, MersenneTwisterFast random )
	{
		_LOG.trace( "Entering savePattern( network, filename, random )" );
		PrintWriter writer = null;
		try
		{
			writer = new PrintWriter( new BufferedWriter( new FileWriter( filename ) ) );
		}
		catch ( IOException ioe )
		{
			_LOG.error( "Unable to open pattern file [" + filename + "]", ioe );
			throw new RuntimeException( "Unable to open pattern file [" + filename + "]", ioe );
		}
		writer.println( "# 1: X index" );
		writer.println( "# 2: Y index" );
		writer.println( "# 3: Output" );

		for ( int i = 0; i < _xPatternInput.length; ++i )
		{
			double x = _xPatternInput[ i ];
			for ( int j = 0; j < _yPatternInput.length; ++j )
			{
				double y = _yPatternInput[ j ];
				network.reinitialize( random );
				network.setValue( _X_NODE_NAME, x );
				network.setValue( _Y_NODE_NAME, y );
				double d = Math.sqrt( x * x + y * y );
				network.setValue( _D_NODE_NAME, d );
				network.setValue( _BIAS_NODE_NAME, _biasInput );
				network.update();
				double output = network.getValue( _OUTPUT_NODE_NAME );
				writer.printf( "%4d   %4d  %05.3f", i, j, output );
				writer.println();
			}
		}
		writer.close();
		_LOG.trace( "Leaving savePattern( network, filename, random )" );
	}

	public void savePattern( float[] genome, String filename )
	{
		_LOG.trace( "Entering savePattern( genome, filename )" );
		PrintWriter writer = null;
		try
		{
			writer = new PrintWriter( new BufferedWriter( new FileWriter( filename ) ) );
		}
		catch ( IOException ioe )
		{
			_LOG.error( "Unable to open pattern file [" + filename + "]", ioe );
			throw new RuntimeException( "Unable to open pattern file [" + filename + "]", ioe );
		}
		writer.println( "# 1: X index" );
		writer.println( "# 2: Y index" );
		writer.println( "# 3: Output" );

		for ( int i = 0; i < _xPatternInput.length; ++i )
		{
			for ( int j = 0; j < _yPatternInput.length; ++j )
			{
				// Uses the same y-major layout as evaluate(genome, ...), since _xPatternInput
				// holds 41 entries.
				int genomeIdx = j * _xPatternInput.length + i;
				double output = genome[ genomeIdx ];
				writer.printf( "%4d   %4d  %05.3f", i, j, output );
				writer.println();
			}
		}
		writer.close();
		_LOG.trace( "Leaving savePattern( genome, filename )" );
	}

	/**
	 * Must fill _patternOutput[i][j] with the target for x = _xPatternInput[i] and y =
	 * _yPatternInput[j]; it is called at the end of init().
	 */
	protected abstract void calculateTruePatternOutput();

	/**
	 * Rebuilds the grid through init(), so it works on a fresh instance that has no error
	 * calculator, then prints the target in the same three-column form as savePattern.
	 */
	public void printTruePattern()
	{
		init();
		System.out.println( "# 1: X index" );
		System.out.println( "# 2: Y index" );
		System.out.println( "# 3: Output" );
		for ( int i = 0; i < _patternOutput.length; ++i )
		{
			for ( int j = 0; j < _patternOutput[ i ].length; ++j )
			{
				double output = _patternOutput[ i ][ j ];
				System.out.printf( "%4d   %4d  %05.3f", i, j, output );
				System.out.println();
			}
		}
	}
}
