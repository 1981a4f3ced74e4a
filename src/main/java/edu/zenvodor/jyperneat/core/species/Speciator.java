/*
 * Interface pairing parameter setup with speciate, which acts on one subpopulation chosen by
 * index.
 */
package edu.zenvodor.jyperneat.core.species;

import ec.EvolutionState;
import ec.util.Parameter;

public interface Speciator {

  public void speciate(final EvolutionState state, final int subpopID);

  public void setup(final EvolutionState state, final Parameter base);
}
