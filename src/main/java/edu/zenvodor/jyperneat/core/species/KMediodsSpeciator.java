/*
 * Speciator subclass whose setup first delegates to AbstractSpeciator, so dropoff-age and
 * age-significance are validated and read before its own setup code continues.
 */
package edu.zenvodor.jyperneat.core.species;

import ec.EvolutionState;
import ec.util.Parameter;

public class KMediodsSpeciator extends AbstractSpeciator implements Speciator {

  @Override
  public void speciate(final EvolutionState state, final int subpopID) {
    throw new RuntimeException("Not yet implemented");
  }

  @Override
  public void setup(final EvolutionState state, final Parameter base) {
    super.setup(state, base);

    throw new RuntimeException("Not yet implemented");
  }
}
