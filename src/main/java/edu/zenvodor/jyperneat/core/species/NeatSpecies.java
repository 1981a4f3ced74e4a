/*
 * Holds one species' members plus run-level bookkeeping and turns them into offspring. After
 * members are added, update computes a sharing multiplier from age and stagnation, sums member
 * fitness and ages the species and its members; getAdjustedFitness then combines the two. Once an
 * offspring count is set, createOffspring fills consecutive slots of an individual array by
 * single-parent or two-parent construction from the leading members. setup must run first to load
 * the four required parameters.
 */
package edu.zenvodor.jyperneat.core.species;

import ec.EvolutionState;
import ec.Individual;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.NeatIndividual;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NeatSpecies {

  private static final Logger _LOG = LogManager.getLogger(NeatSpecies.class.getName());

  /**
   * Factor applied when generations since last improvement reach _dropoffAge, e.g. a multiplier of
   * 1 drops to 0.001.
   */
  private static final double _STAGNANT_SPECIES_REDUCTION = 0.001;
  /**
   * Species whose age is below this many update calls get their multiplier scaled by
   * _ageSignificance.
   */
  private static final int _YOUNG_SPECIES_THRESHOLD = 10;

  private static final String _P_SURVIVAL_THRESHOLD = "survival-threshold";
  private static final String _P_MUTATE_ONLY_PROB = "mutate-only-prob";
  private static final String _P_AGE_SIGNIFICANCE = "age-significance";
  private static final String _P_DROPOFF_AGE = "dropoff-age";

  /**
   * Used for fitness capping if no fitness is given the individual
   */
  public static final float MIN_FITNESS = (float) 1E-5;

  private int _id = 0;
  private NeatIndividual _bestOfRun = null;

  /**
   * Kept in insertion order; createOffspring treats the leading entries as the reproducing pool,
   * so the order in which members are added decides who may parent.
   */
  private List<NeatIndividual> _members = new LinkedList<>();

  /**
   * Already divided by member count in calculateMultiplier, so it is a per-member share.
   */
  private double _multiplier = 0;
  private int _age = 0;
  private int _ageOfLastImprovement = 0;

  private boolean _hasReproduced = false;

  private int _offspringCount = 0;
  private double _fitness = 0, _previousAvgFitness = 0;

  private int _dropoffAge = 0;
  private double _ageSignificance = 0;

  // % of species that can reproduce
  private double _survivalThreshold = 0;

  private double _mutateOnlyProb = 0;

  /**
   * The founding individual becomes best-of-run and is tagged with this id, but is not added to
   * _members; addMember does that.
   */
  protected NeatSpecies(final int id, final NeatIndividual ind) {
    super();
    _id = id;
    _bestOfRun = ind;
    ind.setSpeciesID(_id);
  }

  public void addMember(final NeatIndividual ind) {
    _members.add(ind);
  }

  /**
   * Multiplier and fitness use the age before the increment; e.g. on the first update _age is 0,
   * so the species counts as young.
   */
  public void update() {
        _LOG.trace( "Entering update()" );

    calculateMultiplier();
    calculateFitness();

    _age++;

    for (final NeatIndividual ind : _members) {
      ind.incrementAge();
    }

        _LOG.trace( "Leaving update()" );
  }

  public int createOffspring(final Individual[] inds, int start,
      final EvolutionState state, final int thread) {
    int offspringCreated = 0;
    final MersenneTwisterFast random = state.random[thread];

    // Size of the parent pool: floor(size * threshold) + 1, e.g. 10 members at 0.2 gives 3
    // (indices 0 to 2) and flags indices 3 to 9 as unable to reproduce; the +1 keeps at least one
    // parent for tiny species.
    final int notReproducableIdx = (int) Math.floor(_members.size() * _survivalThreshold) + 1;

    for (int i = notReproducableIdx; i < _members.size(); i++) {
      _members.get(i).setCanReproduce(false);
    }

    int i = 0;
    NeatIndividual offspring = null;
    while (_offspringCount > 0) {
      // When the target array is full the loop stops early and _offspringCount keeps the unmet
      // remainder.
      if (start >= inds.length) {
        _LOG.error(new StringBuilder().append("Ran out of room: offspringRemaining=[")
            .append(_offspringCount).append("] offspringCreated=[")
            .append(offspringCreated).append("] start=[").append(start).append("] size=[")
            .append(inds.length).append("]").toString());
        break;
      }

      // Past 100000 iterations only mutate the first member, no crossover
      if (100000 <= i) {
        // i counts iterations and each iteration adds exactly one offspring, so this branch takes
        // over once 100000 offspring have been made in this call.
        offspring = new NeatIndividual(_members.get(0), true, state, thread);
        inds[start++] = offspring;
        _offspringCount--;
        offspringCreated++;
      }
      // Single reproducing member or mutation only - disallow crossover
      else if (1 == notReproducableIdx || random.nextDouble() < _mutateOnlyProb) {
        // No crossover
        final int parentIdx = random.nextInt(notReproducableIdx);
        // With a pool of one, nextInt(1) returns 0, so the only parent is the first member.
        offspring = new NeatIndividual(_members.get(parentIdx), true, state, thread);
        inds[start++] = offspring;
        _offspringCount--;
        offspringCreated++;
      }
      // Typical reproduction
      else {
        final int parent1Idx = random.nextInt(notReproducableIdx);
        int parent2Idx = random.nextInt(notReproducableIdx - 1);
        /*
         * Avoid self mating by skipping over parent1's index
         */
        if (parent2Idx >= parent1Idx) {
          // parent2 is drawn from one fewer index and shifted past parent1, so the two never
          // match; e.g. pool 3 and parent1 = 1: a draw of 0 stays 0, a draw of 1 becomes 2.
          parent2Idx = (parent2Idx + 1) % notReproducableIdx;
        }

        offspring = new NeatIndividual(_members.get(parent1Idx),
            _members.get(parent2Idx), false, state, thread);

        inds[start++] = offspring;
        _offspringCount--;
        offspringCreated++;
      }

      i++;
    }

    return offspringCreated;
  }

  /**
   * Determine whether or not this individual is a new best
   * 
   * @param ind
   * @return is this the best individual
   */

  public boolean checkIndBestOfRun(final NeatIndividual ind) {
    // Starts true so a candidate is accepted when no best is recorded.
    boolean better = true;

    if (_bestOfRun != null) {
      better = ind.fitness.betterThan(_bestOfRun.fitness);
    }

    if (better) {
      _bestOfRun = ind;
      // Restarts the stagnation count that calculateMultiplier compares against _dropoffAge.
      updateAgeOfLastImprovement();
    }

    return better;
  }

  /**
   * Clears membership only; age, best-of-run and improvement age carry over.
   */
  public void resetMembers() {
    _members.clear();
  }

  public NeatIndividual getBestIndOfRun() {
    return _bestOfRun;
  }

  /**
   * Example: _dropoffAge 15, _age 20 and last improvement at 3 give 17 >= 15, so the multiplier
   * becomes 0.001; age 20 is not below 10, and with 4 members the final value is 0.00025.
   */
  public void calculateMultiplier() {
        _LOG.trace( "Entering calculateMultiplier()" );

    // Intialize the multiplier each time
    _multiplier = 1;

    // Number of generations since last improvement
    final int ageSinceImprovement = _age - _ageOfLastImprovement;

    if (ageSinceImprovement >= _dropoffAge) {
      _multiplier *= _STAGNANT_SPECIES_REDUCTION;
    }

    if (_age < _YOUNG_SPECIES_THRESHOLD) {
      _multiplier *= _ageSignificance;
    }

    _LOG.debug( new StringBuilder().append( "ageSignificance=[" )
        .append( _ageSignificance ).append( "]" ).toString() );

    _LOG.debug( new StringBuilder().append( "current multiplier=[" )
        .append( _multiplier ).append( "]" ).toString() );
    // Share the multiplier across the species members
    _multiplier /= _members.size();
    _LOG.debug( new StringBuilder().append( "Species[" )
        .append( _id ).append( "] " ).append( "multiplier=[" )
        .append( _multiplier ).append( "]" ).toString() );

        _LOG.trace( "Leaving calculateMultiplier()" );
  }

  public void calculateFitness() {
    _fitness = 0.0;
    double fitness = MIN_FITNESS;

    for (final NeatIndividual ind : _members) {
      fitness = MIN_FITNESS;
      // Members with zero or negative fitness count as MIN_FITNESS, e.g. fitnesses 2.0, 0 and -1
      // sum to 2.00002.
      if (0 < ind.fitness.fitness()) {
        fitness = ind.fitness.fitness();
      }

      _fitness += fitness;
    }

    _LOG.debug(new StringBuilder().append("Species[").append(_id)
        .append("] fitness=[").append(_fitness).append("]").toString());
    // Mean member fitness, using the same floored values as the sum.
    _previousAvgFitness = _fitness / _members.size();
  }

  public void updateAgeOfLastImprovement() {
    _ageOfLastImprovement = _age;
  }

  public int getID() {
    return _id;
  }

  public int getIndividualCount() {
    return _members.size();
  }

  /**
   * Because _multiplier was already divided by member count, this is the mean member fitness
   * scaled by the age and stagnation factors; e.g. a sum of 8 over 4 members with no penalty gives
   * 2.
   */
  public double getAdjustedFitness() {
    return _fitness * _multiplier;
  }

  public void setOffspringCount(final int offspringCount) {
    _offspringCount = offspringCount;
  }

  public void decrementOffspringCount() {
    _offspringCount--;
  }

  public int getOffspringCount() {
    return _offspringCount;
  }

  public void setReproduced(final boolean hasReproduced) {
    _hasReproduced = hasReproduced;
  }

  public boolean hasReproduced() {
    return _hasReproduced;
  }

  /**
   * Every key must exist or Validate.isTrue throws IllegalArgumentException; until this runs
   * _dropoffAge is 0, which makes calculateMultiplier treat every species as stagnant.
   */
  public void setup(final EvolutionState state, final Parameter base) {
        _LOG.trace( "Entering setup( state, base )" );

    Validate.isTrue(state.parameters.exists(base.push(_P_SURVIVAL_THRESHOLD)),
        "Surivival threshold is required");
    _survivalThreshold = state.parameters.getDouble(base.push(_P_SURVIVAL_THRESHOLD), null);

    Validate.isTrue(state.parameters.exists(base.push(_P_MUTATE_ONLY_PROB)),
        "Probability of mutation only is required");
    _mutateOnlyProb = state.parameters.getDouble(
        base.push(_P_MUTATE_ONLY_PROB), null);

    Validate.isTrue(state.parameters.exists(base.push(_P_AGE_SIGNIFICANCE)),
        "Age significance is required");
    _ageSignificance = state.parameters.getDouble(base.push(_P_AGE_SIGNIFICANCE), null);

    Validate.isTrue(state.parameters.exists(base.push(_P_DROPOFF_AGE)),
        "Dropoff age is required");
    _dropoffAge = state.parameters.getInt(base.push(_P_DROPOFF_AGE), null);

        _LOG.trace( "Leaving setup( state, base )" );
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder(
        getClass().getCanonicalName());
    builder.append(": id=[").append(_id).append("]");
    builder.append(" age=[").append(_age).append("]");
    builder.append(" ageOfLastImprovement=[").append(_ageOfLastImprovement)
        .append("]");
    builder.append(" fitness=[").append(_fitness).append("]");
    builder.append(" multiplier=[").append(_multiplier).append("]");
    builder.append(" adjustedFitness=[").append(getAdjustedFitness())
        .append("]");
    builder.append(" size=[").append(_members.size()).append("]");
    builder.append(" _offspringCount=[").append(_offspringCount).append("]");
    return builder.toString();
  }
}
