/*
 * Writes an ECJ run's statistics as "key = value" lines to a dedicated log, each line prefixed
 * with job[NN]. and, for per-generation lines, gen[NNNNN]. setup opens that log (gzipped when
 * requested) and must run before anything prints, since every write goes to _statLog.
 * postInitializationStatistics dumps all parameters as "#" comment lines and allocates the
 * best-found tables that postEvaluationStatistics and finalStatistics later read, so it must come
 * before them. The pre and post breeding and evaluation hooks bracket each phase with wall-clock
 * timestamps whose differences add up to totals reported at the end, alongside each
 * subpopulation's best-of-run individual.
 */
package edu.zenvodor.jyperneat.core.ecj;

import ec.EvolutionState;
import ec.Individual;
import ec.Statistics;
import ec.Subpopulation;
import ec.util.Parameter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NeatStatistics extends Statistics {
  /**
   * Keys of _bestFoundInds; postEvaluationStatistics records only TRAINING entries, while
   * finalStatistics reports every type that has non-null entries.
   */
  private static enum CrossValidationType {
    TRAINING, VALIDATION, TESTING
  };

  private static final Logger _LOG = LogManager.getLogger(NeatStatistics.class.getName());

  private static final long serialVersionUID = 1L;

  public static final String P_COMPRESS = "gzip";
  public static final String P_STATISTICS_FILE = "file";
  public static final String P_MIN_FITNESS = "min-fitness";
  public static final String P_MAX_FITNESS = "max-fitness";

  /**
   * Name of the JVM system property whose value, when set, is echoed to the log as the run's
   * random seed.
   */
  public static final String _RANDOM_SEED_KEY = "random-seed";

  /**
   * Helper class just to track essentials for best found individual
   */
  private static class BestFound {
    public Individual ind = null;
    /**
     * Generation number (state.generation) current when ind was recorded; -1 only before the
     * constructor assigns it.
     */
    public int generation = -1;

    public BestFound(final Individual ind, final int generation) {
      super();
      this.ind = ind;
      this.generation = generation;
    }
  }

  public static final String NEWLINE = System.getProperty("line.separator");
  public static final String SEPARATOR = System.getProperty("file.separator");

  /**
   * Zero-pad job and generation numbers in line prefixes, e.g. job 3 prints as "03" and generation
   * 42 as "00042".
   */
  protected static final DecimalFormat _2_DIGIT_FORMATTER = new DecimalFormat("00");
  protected static final DecimalFormat _5_DIGIT_FORMATTER = new DecimalFormat("00000");

  /**
   * Log index returned by state.output.addLog in setup; every print and println in this class
   * writes to it.
   */
  protected int _statLog = 0;

  /**
   * One array per cross-validation type, indexed by subpopulation and sized in
   * postInitializationStatistics; entries stay null until an individual is recorded.
   */
  private Map<CrossValidationType, BestFound[]> _bestFoundInds = new HashMap<>();

  /**
   * Millisecond timestamps from System.currentTimeMillis; the two totals sum every breeding and
   * evaluation phase of the run.
   */
  protected long _jobStartTime, _breedTotalTime = 0, _breedStartTime,
      _evalTotalTime = 0, _evalStartTime;
  protected String _statDir = null;
  protected String _randSeed = null;

  @Override
  public void setup(final EvolutionState state, final Parameter base) {
    super.setup(state, base);

    // getFile yields null when the parameter is absent, and Validate.notNull then throws a
    // NullPointerException carrying the message below.
    final File statFile = state.parameters.getFile(base.push(P_STATISTICS_FILE), null);

    Validate.notNull(statFile, "Statistics file is required");

    // Directory of the statistics file; null when the path has no parent component.
    _statDir = statFile.getParent();

    _LOG.debug(new StringBuilder().append("Logging statistics to [").append(statFile).append("]").toString());

    try {
      // The flag defaults to false; only when it is true is the addLog overload that takes a
      // compression argument used.
      final boolean compress = state.parameters.getBoolean(base.push(P_COMPRESS), null, false);
      if (compress) {
        _statLog = state.output.addLog(statFile, 2999, false, false, compress);
      } else {
        _statLog = state.output.addLog(statFile, 2999, false, false);
      }
    } catch (final IOException ioe) {
      state.output.fatal(new StringBuilder().append("Error creating log[")
          .append(statFile).append("]: ").append(ioe).toString());
    }
    _LOG.warn("Created stats file");

    // grab the random seed from the system properties
    _randSeed = System.getProperty(_RANDOM_SEED_KEY);
  }

  @SuppressWarnings("resource")
  @Override
  public void postInitializationStatistics(final EvolutionState state) {
    super.postInitializationStatistics(state);

    final StringBuilder paramBuilder = new StringBuilder();

    paramBuilder.append("# Evolution parameters").append(NEWLINE);
    paramBuilder.append(NEWLINE);
    paramBuilder.append("# ");

    final StringWriter writer = new StringWriter();
    state.parameters.list(new PrintWriter(writer));

    final String paramStr = writer.toString();
    // Turns every line of the dump into a comment: each "\n" becomes "\n# ", and the first line
    // gets its "# " from the append above, so "a = 1\nb = 2" becomes "# a = 1\n# b = 2".
    paramBuilder.append(paramStr.replaceAll("\n", "\n# "));
    paramBuilder.append(NEWLINE);
    paramBuilder.append("# =========================================================");

    state.output.println(paramBuilder.toString(), 3000, _statLog);

    // Run-level lines pass false so they carry only the job prefix, not a generation.
    println(new StringBuilder().append("start-time = ")
        .append(new Date()).toString(), state, false);

    final int subPopCount = state.population.subpops.length;

    // The tables must exist before the first postEvaluationStatistics call, which reads the
    // TRAINING array by subpopulation index.
    for (final CrossValidationType type : CrossValidationType.values()) {
      _bestFoundInds.put(type, new BestFound[subPopCount]);
    }

    long popSize = 0;
    // Sum over all subpopulations, e.g. two subpopulations of 150 and 50 log popsize = 200.
    for (int i = 0; i < subPopCount; i++) {
      popSize += state.population.subpops[i].individuals.length;
    }
    println(new StringBuilder().append("popsize = ").append(popSize).toString(), state, false);

    println(new StringBuilder().append("max-generations = ").append(state.numGenerations).toString(), state, false);

    final String randSeedStr = System.getProperty(_RANDOM_SEED_KEY);
    if (randSeedStr != null) {
      println(new StringBuilder().append(_RANDOM_SEED_KEY)
          .append(" = ").append(randSeedStr).toString(), state, false);
    }

    // The job clock starts only after the parameter dump and header lines are written, so their
    // cost is left out of job-time.
    _jobStartTime = System.currentTimeMillis();

    state.output.flush();
  }

  @Override
  public void preBreedingStatistics(final EvolutionState state) {
    super.preBreedingStatistics(state);
    _breedStartTime = System.currentTimeMillis();
  }

  @Override
  public void postBreedingStatistics(final EvolutionState state) {
    super.postBreedingStatistics(state);
    // Depends on preBreedingStatistics having set _breedStartTime for the same generation; the
    // difference is added to the run total.
    final long breedTime = System.currentTimeMillis() - _breedStartTime;
    _breedTotalTime += breedTime;
  }

  @Override
  public void preEvaluationStatistics(final EvolutionState state) {
    super.preEvaluationStatistics(state);
    _evalStartTime = System.currentTimeMillis();
  }

  @Override
  public void postEvaluationStatistics(final EvolutionState state) {
    // Elapsed time is taken before the superclass hook runs, so any work done there is not counted
    // as evaluation time.
    final long evalTime = System.currentTimeMillis() - _evalStartTime;
    _evalTotalTime += evalTime;
    super.postEvaluationStatistics(state);

    Individual bestOfGenInd = null, currentInd = null;
    Subpopulation subPop = null;
    int subPopSize = 0;
    String prefix = null;
    double best, current;
    double indFitness = 0;
    // A single accumulator serves all subpopulations and is cleared at the start of each.
    final DescriptiveStatistics fitnessStats = new DescriptiveStatistics();

    for (int i = 0; i < state.population.subpops.length; i++) {
      subPop = state.population.subpops[i];
      subPopSize = subPop.individuals.length;
      fitnessStats.clear();

      prefix = new StringBuilder().append("subpop[")
          .append(_2_DIGIT_FORMATTER.format(i)).append("].").toString();

      // The first individual seeds the generation best, so each subpopulation needs at least one
      // individual.
      bestOfGenInd = subPop.individuals[0];

      final BestFound[] bestTrainingInds = _bestFoundInds.get(CrossValidationType.TRAINING);

      for (int j = 0; j < subPopSize; j++) {
        currentInd = subPop.individuals[j];
        indFitness = currentInd.fitness.fitness();
        fitnessStats.addValue(indFitness);

        // The run-best comparison happens only when an individual becomes the new generation best;
        // e.g. fitnesses 3, 5, 4 against a stored best of 4: 3 is compared and rejected, 5
        // replaces the record, and 4 is never compared because it does not beat 5.
        if (currentInd.fitness.betterThan(bestOfGenInd.fitness) || j == 0) {
          bestOfGenInd = currentInd;

          if (bestTrainingInds[i] == null
              || currentInd.fitness.betterThan(bestTrainingInds[i].ind.fitness)) {
            // The record keeps the individual reference plus the generation it was found in.
            bestTrainingInds[i] = new BestFound(currentInd, state.generation);
          } else {
            current = currentInd.fitness.fitness();
            best = bestTrainingInds[i].ind.fitness.fitness();
            if (current > best) {
              _LOG.error(new StringBuilder().append("OOPS! current=[")
                  .append(current).append("] best=[").append(best).append("]").toString());
            }
          }
        }
      }

      println(new StringBuilder().append(prefix)
          .append("fitness-mean = ").append(fitnessStats.getMean()).toString(), state);
      println(new StringBuilder().append(prefix)
          .append("fitness-variance = ").append(fitnessStats.getVariance()).toString(), state);
      println(new StringBuilder().append(prefix)
          .append("fitness-std-dev = ").append(fitnessStats.getStandardDeviation()).toString(),
          state);

      // print rather than println because buildIndDescription already adds the prefix and a line
      // break to each of its lines.
      print(buildIndDescription(bestOfGenInd, state, i, true,
          new StringBuilder().append(prefix).append("best-individual.").toString()), state);

      // bestTrainingInds[i] is non-null here because the j == 0 pass either creates the record or
      // finds one from an earlier generation.
      println(new StringBuilder().append(prefix)
          .append("best-so-far.generation = ").append(bestTrainingInds[i].generation).toString(),
          state);

      // The full description is printed only when the best-so-far was found this generation;
      // otherwise just its fitness, so an unchanged individual is not described again every
      // generation.
      if (bestTrainingInds[i].generation == state.generation) {
        print(buildIndDescription(bestTrainingInds[i].ind, state, i, true,
            new StringBuilder().append(prefix).append("best-so-far.").toString()), state);
      } else {
        println(new StringBuilder().append(prefix)
            .append("best-so-far.fitness = ").append(bestTrainingInds[i].ind.fitness.fitness())
            .toString(), state);
      }
    }
    state.output.flush();
  }

  @Override
  public void finalStatistics(final EvolutionState state, final int result) {
    // Measured before the superclass hook so its final processing is excluded from job-time.
    final long jobTime = System.currentTimeMillis() - _jobStartTime;

    super.finalStatistics(state, result);

    println(new StringBuilder().append("job-time = ").append(jobTime).toString(), state, false);
    println(new StringBuilder().append("breed-time = ").append(_breedTotalTime).toString(), state, false);
    println(new StringBuilder().append("eval-time = ").append(_evalTotalTime).toString(), state, false);

    println(new StringBuilder().append("end-time = ").append(new Date()).toString(), state, false);

    for (final CrossValidationType type : CrossValidationType.values()) {
      final BestFound[] bestInds = _bestFoundInds.get(type);
      for (int i = 0; i < bestInds.length; i++) {
        // Null entries, from subpopulations or types that were never recorded, are skipped.
        if (bestInds[i] != null) {
          println(new StringBuilder().append("subpop[")
              .append(_2_DIGIT_FORMATTER.format(i))
              .append("].best-of-run-").append(type.name().toLowerCase())
              .append("-individual.generation = ").append(bestInds[i].generation).toString(),
              state, false);
          // useGen is false because the individual may come from an earlier generation; that
          // generation is logged on the preceding line instead.
          print(buildIndDescription(bestInds[i].ind, state, i, false, new StringBuilder()
              .append("subpop[").append(_2_DIGIT_FORMATTER.format(i))
              .append("].best-of-run-").append(type.name().toLowerCase()).append("-individual.")
              .toString()), state);
        }
      }
    }

    state.output.flush();
  }

  /**
   * Public entry point for other components; the message gets the job prefix and the current
   * generation prefix.
   */
  public void printMessage(final String message, final EvolutionState state) {
    println(message, state);
  }

  /**
   * Returns two lines, fitness and ind.toString(), each starting with the standard prefix plus
   * indPrefix, e.g. "job[00].gen[00007].subpop[01].best-individual.fitness = 0.5" followed by a
   * matching description line.
   */
  protected String buildIndDescription(final Individual ind, final EvolutionState state,
      final int subpop, final boolean useGen, final String indPrefix) {

    final String linePrefix = new StringBuilder().append(buildStdPrefix(state, useGen))
        .append(indPrefix).toString();
    final StringBuilder builder = new StringBuilder();
    builder.append(linePrefix).append("fitness = ");
    builder.append(ind.fitness.fitness());
    builder.append(NEWLINE);

    builder.append(linePrefix).append("description = ");
    builder.append(ind.toString());
    builder.append(NEWLINE);

    return builder.toString();
  }

  /**
   * Builds the same prefix that println assembles inline, so individual descriptions line up with
   * the other logged keys.
   */
  protected String buildStdPrefix(final EvolutionState state, final boolean useGen) {
    final StringBuilder builder = new StringBuilder();
    builder.append("job[").append(_2_DIGIT_FORMATTER.format(state.job[0]));
    builder.append("].");

    if (useGen) {
      builder.append("gen[").append(_5_DIGIT_FORMATTER.format(state.generation));
      builder.append("].");
    }

    return builder.toString();
  }

  protected void println(final String str, final EvolutionState state) {
    println(str, state, true);
  }

  /**
   * Prepends "job[NN]." and, when useGen is true, "gen[NNNNN]."; the output call ends the line.
   */
  protected void println(final String str, final EvolutionState state, final boolean useGen) {
    final StringBuilder builder = new StringBuilder();
    builder.append("job[").append(_2_DIGIT_FORMATTER.format(state.job[0]));
    builder.append("].");

    if (useGen) {
      builder.append("gen[").append(_5_DIGIT_FORMATTER.format(state.generation));
      builder.append("].");
    }
    builder.append(str);

    state.output.println(builder.toString(), 3000, _statLog);
  }

  /**
   * Writes str unchanged, with no prefix and no added line break, for text that already contains
   * both.
   */
  protected void print(final String str, final EvolutionState state) {
    state.output.print(str, 3000, _statLog);
  }
}
