package edu.zenvodor.jyperneat.core.species;

import edu.zenvodor.jyperneat.core.NeatIndividual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The speciation manager/metadata store class for JyperNEAT.
 * 
 */
public class SpeciesManager {

	/**
	 * Logger shared by all instances; debug messages record every species added or removed.
	 */
	private static final Logger _LOG = LogManager.getLogger(SpeciesManager.class
			.getName());

	/**
	 * Singleton instance of the SpeciesManager.
	 */
	private static final SpeciesManager _INSTANCE = new SpeciesManager();

	/**
	 * Map of species belonging to each subpopulation. keyed on subpopulation
	 * ID. Map keyed by individual species ID.
	 */
	private Map<Integer, Map<Integer, NeatSpecies>> _subpopMap = new HashMap<Integer, Map<Integer, NeatSpecies>>();

	/**
	 * Single counter across all subpopulations, so species IDs are unique run-wide, not only
	 * within one subpopulation. The first ID handed out is 0.
	 */
	private int _counter = 0;

	/**
	 * Singleton access constructor.
	 */
	private SpeciesManager() {
		// NOOP
	}

	/**
	 * Add a new species to the store.
	 * 
	 * @param species
	 *            NeatSpecies object
	 * @param subpopID
	 *            the subpop the species belongs to
	 */
	public void addSpecies(NeatSpecies species, int subpopID) {
		// Create the subpopulation's map lazily on its first species.
		Map<Integer, NeatSpecies> speciesMap = _subpopMap.get(subpopID);
		if (speciesMap == null) {
			speciesMap = new HashMap<Integer, NeatSpecies>();
			_subpopMap.put(subpopID, speciesMap);
		}

		// A species whose ID is already present in this subpopulation replaces the earlier entry.
		speciesMap.put(species.getID(), species);

		_LOG.debug(new StringBuilder("Added new species: subpopID=[")
				.append(subpopID).append("] speciesID=[").append(species.getID())
				.append("]").toString());
	}

	/**
	 * Removes a species from the store.
	 * 
	 * @param speciesID
	 *            the ID of the species to remove
	 * @return the removed species, null if not found
	 */
	public NeatSpecies removeSpecies(int speciesID, int subpopID) {
		NeatSpecies species = null;

		// An unknown subpopulation or species ID returns null rather than failing. The removal is
		// logged either way.
		Map<Integer, NeatSpecies> speciesMap = _subpopMap.get(subpopID);

		if (speciesMap != null) {
			species = speciesMap.remove(speciesID);
		}

		_LOG.debug(new StringBuilder("Removed species: subpopID=[")
				.append(subpopID).append("] speciesID=[")
				.append(speciesID).append("]").toString());

		return species;
	}

	/**
	 * Retrieve the species with the specified ID. Raises an error if the
	 * subpop is unknown.
	 * 
	 * @param speciesID
	 *            the ID of the species to retrieve
	 * @param subpopID
	 *            the subpop the species belongs to
	 * @return the species, null if the subpop has no such species
	 */
	public NeatSpecies getSpecies(int speciesID, int subpopID) {
		NeatSpecies species = null;

		// Unknown subpopulation throws, but a known subpopulation without the species returns
		// null, so callers must handle both outcomes.
		Map<Integer, NeatSpecies> speciesMap = _subpopMap.get(subpopID);
		if (speciesMap != null) {
			species = speciesMap.get(speciesID);
		} else {
			_LOG.error(new StringBuilder("Unknown species with id=[")
					.append(speciesID).append("] in subpop=[").append(subpopID)
					.append("]").toString());

			throw new IllegalArgumentException(new StringBuilder(
					"Unknown species with id=[").append(speciesID).append(
					"] in subpop=[").append(subpopID).append("]").toString());
		}

		return species;
	}

	/**
	 * Gather all the active species registered with the store.
	 * 
	 * @return a list of the current species
	 */
	public List<NeatSpecies> getAllSpeciesFor(int subpopID) {
		// Returns a fresh list, so callers may iterate it while species are being added or
		// removed. Order follows HashMap iteration, not insertion.
		List<NeatSpecies> currentSpecies = new ArrayList<NeatSpecies>();

		Map<Integer, NeatSpecies> speciesMap = _subpopMap.get(subpopID);
		if (speciesMap != null) {
			currentSpecies.addAll(speciesMap.values());
		}

		return currentSpecies;
	}

	/**
	 * Gets the species count for the specified subpopulation
	 * 
	 * @param subpopID
	 *            the subpopulation ID
	 * @return the number of species in the subpopulation
	 */
	public int getSpeciesCountFor(int subpopID) {
		int count = 0;

		// An unknown subpopulation counts as 0 species.
		Map<Integer, NeatSpecies> speciesMap = _subpopMap.get(subpopID);

		if (speciesMap != null) {
			count = speciesMap.values().size();
		}

		return count;
	}

	/**
	 * Create a new species for the provided individual and adds it to the
	 * registry, returning the newly created species.
	 * 
	 * @param ind
	 *            the individual to found a species around
	 * @param subpopID
	 *            the subpop the individual belongs to
	 * @return the newly registered species
	 */
	public NeatSpecies buildNewSpecies(NeatIndividual ind, int subpopID) {
		// Post-increment: the species receives the current counter value, and the next call gets
		// one higher.
		NeatSpecies species = new NeatSpecies(_counter++, ind);
		addSpecies(species, subpopID);

		return species;
	}

	/**
	 * Access to the singleton instance of the class.
	 * 
	 * @return the singleton instance of the class
	 */
	public static SpeciesManager getInstance() {
		return _INSTANCE;
	}

}
