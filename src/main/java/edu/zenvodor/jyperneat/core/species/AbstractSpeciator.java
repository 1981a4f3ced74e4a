/*
 * Base for speciators that reads two required settings, dropoff-age and age-significance, under
 * the given parameter base. Each is checked for existence first and an IllegalArgumentException is
 * thrown if absent, so the defaults passed to getInt and getDouble never take effect.
 */
package edu.zenvodor.jyperneat.core.species;

import ec.EvolutionState;
import ec.util.Parameter;

public abstract class AbstractSpeciator implements Speciator {
  private static final String _P_DROPOFF_AGE = "dropoff-age";
  private static final String _P_AGE_SIGNIFICANCE = "age-significance";

  /**
   * Both fields stay 0 until setup succeeds.
   */
  protected int _dropoffAge = 0;
  protected double _ageSignificance = 0;

  @Override
  public void setup(final EvolutionState state, final Parameter base) {
    if (!state.parameters.exists(base.push(_P_DROPOFF_AGE))) {
      throw new IllegalArgumentException("Dropoff age is required");
    }
    _dropoffAge = state.parameters.getInt(base.push(_P_DROPOFF_AGE), null, 0);

    if (!state.parameters.exists(base.push(_P_AGE_SIGNIFICANCE))) {
      throw new IllegalArgumentException("Age significance is required");
    }
    _ageSignificance = state.parameters.getDouble(base.push(_P_AGE_SIGNIFICANCE), null, 0.0);
  }

}
