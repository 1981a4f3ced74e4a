package edu.zenvodor.jyperneat.core.species;

import ec.EvolutionState;
import ec.Individual;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.NeatIndividual;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of the Standard Speciator algorithm, which partitions the
 * parent population into a specified number of species.
 * 
 */
public class StandardSpeciator extends AbstractSpeciator implements Speciator {

	private static final Logger _LOG = LogManager
			.getLogger(StandardSpeciator.class.getName());

	/**
	 * Parameter names read from under the base passed to setup.
	 */
	private static final String _P_COMPATIBILITY_THRESHOLD = "compatibility-threshold";
	private static final String _P_COMPATIBILITY_MODIFIER = "compatibility-modifier";
	private static final String _P_TARGET_SPECIES_COUNT = "target-species-count";

	private double _compatibilityThreshold = 0.0;
	private double _compatibilityModifier = 0.0;
	private int _targetSpeciesCount = 0;

	/**
	 * Kept so species created during speciation are set up under the same parameter base.
	 */
	private Parameter _base = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.zenvodor.jyperneat.core.species.Speciator#speciate(ec.EvolutionState,
	 * int)
	 */
	@Override
	public void speciate(final EvolutionState state, final int subpopID) {

		_LOG.trace("Entering speciate( state, subpopID )");

		SpeciesManager speciesManager = SpeciesManager.getInstance();

		// first, any non-members of current species are used to found new
		// species
		NeatIndividual neatInd = null;

		// find each individual's species
		for (Individual ind : state.population.subpops[subpopID].individuals) {

			neatInd = (NeatIndividual) ind;

			boolean foundCompatible = false;

			// The list is fetched again for each individual, so species founded earlier in this
			// loop can take later individuals. The first species in map order under the threshold
			// wins, not the closest one. Each individual is compared against the species'
			// best-of-run individual.
			for (NeatSpecies species : speciesManager
					.getAllSpeciesFor(subpopID)) {
				// calculate compatibility
				double compatibility = species.getBestIndOfRun()
						.calculateCompatibility(neatInd);

				if (compatibility < _compatibilityThreshold) {
					neatInd.setSpeciesID(species.getID());
					foundCompatible = true;
					break;
				}
			}

			// if no compatible species found
			if (!foundCompatible) {

				// create new species
				NeatSpecies species = speciesManager.buildNewSpecies(neatInd,
						subpopID);

				// New species are set up under the speciator's parameter base.
				species.setup(state, _base);

				if (_LOG.isDebugEnabled()) {
					_LOG.debug(new StringBuilder("Created new species: ")
							.append(species).toString());
				}
			}
		}

		_LOG.debug(new StringBuilder("Current population has [")
				.append(speciesManager.getSpeciesCountFor(subpopID))
				.append("] active species").toString());

		// now adjust the compatibility threshold
		double modifier = 0.0;
		// The count taken here includes species founded in this call. It drives the threshold used
		// by the next call; this call's assignments are already fixed.
		int speciesCount = speciesManager.getAllSpeciesFor(subpopID).size();

		// Lower threshold means fewer individuals pass the compatibility test, so more species
		// form. Too many species raise the threshold and too few lower it.
		if (speciesCount > _targetSpeciesCount) {
			modifier = _compatibilityModifier;
		} else if (speciesCount < _targetSpeciesCount) {
			modifier = -_compatibilityModifier;
		}

		// with too few species and an already small threshold, halve it;
		// otherwise double it when the threshold is small, else shift it by
		// the modifier
		if ((_compatibilityThreshold < (Math.abs(modifier) + 0.3)) && modifier < 0.0) {

			// Floor before halving, so a zero or tiny threshold still yields a positive value. For
			// example, 0.0005 is raised to 0.001 and then becomes 0.0005.
			if (_compatibilityThreshold < 0.001) {
				_compatibilityThreshold = 0.001;
			}

			_compatibilityThreshold /= 2.0;

		} else if (_compatibilityThreshold < modifier + 0.3) {
			_compatibilityThreshold *= 2.0;
		} else {
			_compatibilityThreshold += modifier;
		}

		// reset species members now in preparation for next generation
		for (NeatSpecies species : speciesManager.getAllSpeciesFor(subpopID)) {
			species.resetMembers();
		}

		// now rebuild members
		// find each individual's species
		for (Individual ind : state.population.subpops[subpopID].individuals) {

			neatInd = (NeatIndividual) ind;
			// Throws if the subpopulation has no species map at all.
			NeatSpecies species = speciesManager.getSpecies(
					neatInd.getSpeciesID(), subpopID);

			species.addMember(neatInd);
		}

		// Guarded so the per-species loop runs only when debug logging is on.
		if (_LOG.isDebugEnabled()) {
			for (NeatSpecies species : speciesManager.getAllSpeciesFor(subpopID)) {
				_LOG.debug(new StringBuilder("Species [")
						.append(species.getID()).append("] has [")
						.append(species.getIndividualCount()).append("] members")
						.toString());
			}
		}

		_LOG.trace("Leaving speciate( state, subpopID )");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * edu.zenvodor.jyperneat.core.species.AbstractSpeciator#setup(ec.EvolutionState,
	 * ec.util.Parameter)
	 */
	@Override
	public void setup(final EvolutionState state, final Parameter base) {

		// Parent setup runs first; the base is then kept for setting up species later.
		super.setup(state, base);
		_base = base;

		// gather the compatibility distance parameters
		Validate.isTrue(state.parameters.exists(base
				.push(_P_COMPATIBILITY_THRESHOLD)),
				"Compatibility threshold is required");
		_compatibilityThreshold = state.parameters
				.getDouble(base.push(_P_COMPATIBILITY_THRESHOLD), null);

		Validate.isTrue(state.parameters.exists(base
				.push(_P_COMPATIBILITY_MODIFIER)),
				"Compatibility modifier is required");
		_compatibilityModifier = state.parameters
				.getDouble(base.push(_P_COMPATIBILITY_MODIFIER), null);

		Validate.isTrue(state.parameters.exists(base
				.push(_P_TARGET_SPECIES_COUNT)),
				"Target species count is required");
		_targetSpeciesCount = state.parameters.getInt(
				base.push(_P_TARGET_SPECIES_COUNT), null);
	}
}
