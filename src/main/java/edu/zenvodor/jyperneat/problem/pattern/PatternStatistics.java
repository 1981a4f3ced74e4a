/*
 * Extends the NEAT statistics report with pattern results, for final reports and for the
 * per-generation best-so-far individual. A NeatIndividual is built into a network, scored on the
 * extrapolation area, its pattern written to a .ptn file and the network serialized to a .ser
 * file. Any other individual is treated as a float-vector genome and gets only the score and the
 * pattern file. The score and file names are appended to the description as prefixed lines, and
 * the files go to _statDir with names built from the line prefix, the hostname and run-id system
 * properties and the random seed.
 */
package edu.zenvodor.jyperneat.problem.pattern;

import ec.EvolutionState;
import ec.Individual;
import ec.vector.FloatVectorIndividual;

import edu.zenvodor.jyperneat.core.NeatIndividual;
import edu.zenvodor.jyperneat.core.Network;
import edu.zenvodor.jyperneat.core.ecj.NeatStatistics;
import edu.zenvodor.jyperneat.problem.GAPatternRegularityProblem;
import edu.zenvodor.jyperneat.problem.PatternRegularityProblem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PatternStatistics extends NeatStatistics
{
	private static final Logger _LOG = LogManager.getLogger( PatternStatistics.class.getName() );

	private static final long serialVersionUID = 1L;

	@Override
	protected String buildIndDescription( Individual ind, EvolutionState state, int subpop, boolean useGen, String indPrefix )
	{
		StringBuilder builder = new StringBuilder();
		builder.append( super.buildIndDescription( ind, state, subpop, useGen, indPrefix ) );
		// per generation, only run this against the best-so-far individual
		if ( !useGen || indPrefix.contains( "best-so-far" ) )
		{
			String linePrefix = buildStdPrefix( state, useGen ) + indPrefix;
			if ( ind instanceof NeatIndividual )
			{
				saveNetwork( ind, state, builder, linePrefix );
			}
			else
			{
				saveGenome( ind, state, builder, linePrefix );
			}
		}
		return builder.toString();
	}

	/**
	 * Turns a line prefix into a file-name fragment: "[" and "." become "-", "]" is dropped and
	 * one trailing "-" is trimmed, e.g. "Gen[12].best." becomes "Gen-12-best".
	 */
	private String buildDescriptionFilenameBase( String prefix )
	{
		String filenameBase = prefix.replaceAll( "\\[", "-" );
		filenameBase = filenameBase.replaceAll( "\\.", "-" );
		filenameBase = filenameBase.replaceAll( "\\]", "" );
		if ( filenameBase.endsWith( "-" ) )
		{
			filenameBase = filenameBase.substring( 0, filenameBase.length() - 1 );
		}
		return filenameBase;
	}

	private void saveNetwork( Individual ind, EvolutionState state, StringBuilder builder, String linePrefix )
	{
		// Build the individual's network to save the pattern
		NeatIndividual neatInd = (NeatIndividual) ind;
		Network network = neatInd.createPhenotype();
		// The score and the pattern file need a PatternRegularityProblem; other problems still get
		// the network serialized below.
		if ( state.evaluator.p_problem instanceof PatternRegularityProblem )
		{
			PatternRegularityProblem problem = (PatternRegularityProblem) state.evaluator.p_problem;
			// The first random generator of the state drives the network's reinitialization at
			// each grid point.
			float performance = problem.evaluateExtrapolation( network, state.random[ 0 ] );
			builder.append( linePrefix );
			builder.append( "generalization = " );
			builder.append( performance );
			builder.append( NEWLINE );

			// An unset hostname property appears as the text null in the name, while run-id falls
			// back to default.
			String patternFilename = new File( _statDir, "pattern-" + buildDescriptionFilenameBase( linePrefix ) + "-" + System.getProperty( "hostname" ) + "-runid-"
					+ System.getProperty( "run-id", "default" ) + "-seed-" + _randSeed + ".ptn" ).getPath();
			problem.savePattern( network, patternFilename, state.random[ 0 ] );
			builder.append( linePrefix );
			builder.append( "pattern-file = " );
			builder.append( patternFilename );
			builder.append( NEWLINE );
		}

		// Serialize the network
		String serializeFilename = "network-" + buildDescriptionFilenameBase( linePrefix ) + "-" + System.getProperty( "hostname" ) + "-runid-"
				+ System.getProperty( "run-id", "default" ) + "-seed-" + _randSeed + ".ser";
		try
		{
			ObjectOutputStream objOut = new ObjectOutputStream( new FileOutputStream( new File( _statDir, serializeFilename ) ) );
			objOut.writeObject( network );
			objOut.close();
		}
		catch ( FileNotFoundException fnfe )
		{
			_LOG.error( "Unable to open network serialization file [" + serializeFilename + "]", fnfe );
			// Either failure is logged and then reported through state.output.fatal.
			state.output.fatal( "Unable to open network serialization file [" + serializeFilename + "]: " + fnfe );
		}
		catch ( IOException ioe )
		{
			_LOG.error( "Unable to open network serialization file [" + serializeFilename + "]", ioe );
			state.output.fatal( "Unable to open network serialization file [" + serializeFilename + "]: " + ioe );
		}
		builder.append( linePrefix );
		builder.append( "serialized-file = " );
		builder.append( serializeFilename );
		builder.append( NEWLINE );
	}

	private void saveGenome( Individual ind, EvolutionState state, StringBuilder builder, String linePrefix )
	{
		FloatVectorIndividual floatVecInd = (FloatVectorIndividual) ind;
		// Only a GAPatternRegularityProblem yields lines here; the genome itself is never
		// serialized.
		if ( state.evaluator.p_problem instanceof GAPatternRegularityProblem )
		{
			GAPatternRegularityProblem problem = (GAPatternRegularityProblem) state.evaluator.p_problem;
			float performance = problem.evaluateExtrapolation( floatVecInd.genome );
			builder.append( linePrefix );
			builder.append( "generalization = " );
			builder.append( performance );
			builder.append( NEWLINE );

			String patternFilename = new File( _statDir, "pattern-" + buildDescriptionFilenameBase( linePrefix ) + "-" + System.getProperty( "hostname" ) + "-runid-"
					+ System.getProperty( "run-id", "default" ) + "-seed-" + _randSeed + ".ptn" ).getPath();
			problem.savePattern( floatVecInd.genome, patternFilename );
			builder.append( linePrefix );
			builder.append( "pattern-file = " );
			builder.append( patternFilename );
			builder.append( NEWLINE );
		}
	}
}
