package edu.zenvodor.jyperneat.core.ecj;

import ec.BreedingPipeline;
import ec.BreedingSource;
import ec.EvolutionState;
import ec.Individual;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

import edu.zenvodor.jyperneat.core.NeatDefaults;
import edu.zenvodor.jyperneat.core.NeatIndividual;
import edu.zenvodor.jyperneat.core.species.NeatSpecies;
import edu.zenvodor.jyperneat.core.species.SpeciesManager;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Breeding pipeline which produces the offspring of each NEAT species,
 * including elitist clones of the species champions.
 */
public class NeatBreedingPipeline
extends BreedingPipeline
{
    /** Log4j logger for this class */
    private static final Logger _LOG
        = LogManager.getLogger(NeatBreedingPipeline.class.getName());
    
    /** Default serial version UID */
    private static final long serialVersionUID = 1L;
    
    /** Configuration property key for this pipeline */
    private static final String _P_NEATBREEDINGPIPELINE = "breed";
    
    /** Configuration property key */
    private static final String _P_SMALLEST_SPECIES_SIZE_WITH_ELITISM
        = "smallest-species-size-with-elitism";
    
    /** Configuration property key */
    private static final String _P_MUTATION_OF_SPECIES_CHAMP_PROB
        = "mutation-of-species-champ-prob";
    
    /** Configuration property key */
    private static final String _P_CLONE_GENERATION_CHAMP
        = "clone-generation-champ";
    
    /**
     * Smallest size of a species to have a champion instantly reproduced 
     * into the next generation.
     */
    private int _smallestSpeciesSizeWithElitism = 0;
    
    /**
     * Probability that the species champion will be mutated during the 
     * clone operation.
     */
    private double _mutationOfSpeciesChampProb = 0.0;
    
    /**
     * Flag which specifies whether to use clone of best (overall) individual
     * in the population.
     */
    private boolean _cloneGenerationChamp = false;
    
    /* (non-Javadoc)
     * @see ec.BreedingSource#numSources()
     */
    public int 
    numSources() 
    {
        // No child sources are used; offspring are produced directly from the sorted
        // subpopulation.
        return 0;
    }

    /* (non-Javadoc)
     * @see ec.BreedingSource#produce(int, int, int, int, 
     * ec.Individual[], ec.EvolutionState, int)
     */
    public int 
    produce(
        final int min, 
        final int max,
        int start,
        final int subpopulation,
        final Individual[] inds,
        final EvolutionState state,
        final int thread) 
    {
        _LOG.trace(
            "Entering produce( min, max, start, subpopulation, inds, state, thread )"
        );
        _LOG.debug(
            new StringBuilder(
                "Producing offspring for subpop=[").append(
                    subpopulation).append("]"
            ).toString()
        );
        // Sorting a copy leaves the subpopulation order untouched. With the best first, the first
        // individual met from each species is its champion, and index 0 is the generation
        // champion.
        Individual subpop[] = state.population.subpops[
            subpopulation].individuals.clone();
        Arrays.sort(subpop, new IndividualFitnessComparator());
        _LOG.debug("Sorted:");
        for(Individual ind : subpop) {
            _LOG.debug(
                new StringBuilder(
                    "    fitness=[").append(
                        ind.fitness.fitness()
                    ).append("]"
                ).toString()
            );
        }
        // Figure out how many individuals need to be created
        int totalOffspring 
            = calculateOffspring(subpopulation, subpop);
        _LOG.debug(
            new StringBuilder(
                "Total offspring to be created [").append(
                    totalOffspring).append(
                        "]"
            ).toString()
        );
        // calculateOffspring above resets every species' reproduced flag and offspring count, so
        // it must run before this loop.
        SpeciesManager speciesManager = SpeciesManager.getInstance();
        // Clone the champion of every species that gets enough offspring for
        // elitism, and the generation champion if configured.
        for(int i = 0; i < subpop.length; i++) {
            NeatIndividual neatInd = (NeatIndividual)subpop[i];
            NeatSpecies species = speciesManager.getSpecies(
                neatInd.getSpeciesID(), subpopulation);
            // The flag lets only the first, and therefore best, individual of each species pass.
            if(!species.hasReproduced()) {
                species.setReproduced(true);
                species.checkIndBestOfRun(neatInd);
                // The generation champion is cloned even when its species gets fewer offspring
                // than the elitism size.
                if((species.getOffspringCount() >= _smallestSpeciesSizeWithElitism) 
                    || ((i == 0) && _cloneGenerationChamp)) 
                {
                    // Clone champ. Also mutate it if the probability is met.
                    boolean mutate = false;
                    if(state.random[thread].nextDouble() 
                        < _mutationOfSpeciesChampProb)
                    {
                        mutate = true;
                        _LOG.debug("Species champion will be mutated");
                    }
                    // Each clone uses one slot of the species' quota. createOffspring then fills
                    // only the rest, and the total still matches the subpopulation size.
                    inds[start++] = 
                        new NeatIndividual(neatInd, mutate, state, thread);
                    species.decrementOffspringCount();
                    _LOG.debug(
                        new StringBuilder(
                            "Cloned individual for species [").append(
                                i).append("] with fitness [").append(
                                    neatInd.fitness.fitness()
                        ).append("]"
                        ).toString()
                    );
                }
                // Only the species holding the best overall individual updates its age of last
                // improvement.
                if(i == 0) {
                    species.updateAgeOfLastImprovement();
                }
            }
        }
        // Create offspring for all species.
        for(NeatSpecies species : speciesManager.getAllSpeciesFor(
            subpopulation))
        {
            // Each species writes from start and returns how many individuals it wrote, which
            // moves start past them.
            start += species.createOffspring(inds, start, state, thread);
        }
        _LOG.trace(
            "Leaving produce( min, max, start, subpopulation, inds, state, thread )"
        );
        // Returns the subpopulation size as computed; min and max are not consulted.
        return totalOffspring;
    }
    
    /* (non-Javadoc)
     * @see ec.BreedingPipeline#clone()
     */
    @Override
    public Object
    clone()
    {
        NeatBreedingPipeline pipe = (NeatBreedingPipeline)super.clone();
        // A clone shares no sources with the original. The three settings are primitives and are
        // copied by value.
        pipe.sources = new BreedingSource[0];
        pipe._smallestSpeciesSizeWithElitism = _smallestSpeciesSizeWithElitism;
        pipe._mutationOfSpeciesChampProb = _mutationOfSpeciesChampProb;
        pipe._cloneGenerationChamp = _cloneGenerationChamp;
        return pipe;
    }

    /* (non-Javadoc)
     * @see ec.BreedingPipeline#setup(ec.EvolutionState, ec.util.Parameter)
     */
    public void 
    setup(
        EvolutionState state, 
        Parameter base) 
    {
        // Keys are read under defaultBase(), not under the base passed in. All three keys must be
        // present, or setup throws.
        sources = new BreedingSource[0];
        ParameterDatabase params = state.parameters;
        if(!params.exists(
            defaultBase().push(_P_SMALLEST_SPECIES_SIZE_WITH_ELITISM))) 
        {
            throw new IllegalArgumentException(
                "Smallest species size with elitism is required");
        }
        // The lower bound is 0, so a size of 0 gives every species champion a clone.
        _smallestSpeciesSizeWithElitism 
            = params.getInt(
                defaultBase().push(_P_SMALLEST_SPECIES_SIZE_WITH_ELITISM), 
                null, 
                0
            );
        _LOG.debug(
            new StringBuilder(
                "smallestSpeciesSizeWithElitism=[").append(
                    _smallestSpeciesSizeWithElitism
            ).append("]"
            ).toString()
        );
        if (!params.exists(defaultBase().push(_P_MUTATION_OF_SPECIES_CHAMP_PROB))) {
            throw new IllegalArgumentException(
                "Probability of mutating species champion is required");
        }
        // Bounded to [0, 1] because the value is compared with nextDouble() in produce.
        _mutationOfSpeciesChampProb 
            = params.getDouble(
                defaultBase().push(_P_MUTATION_OF_SPECIES_CHAMP_PROB), 
                null, 
                0.0, 
                1.0);
        _LOG.debug(
            new StringBuilder(
                "mutationOfSpeciesChampProb=[").append(
                    _mutationOfSpeciesChampProb
            ).append("]"
            ).toString()
        );
        if (!params.exists(defaultBase().push(_P_CLONE_GENERATION_CHAMP))) {
            throw new IllegalArgumentException(
                "Clone generation champ flag is required");
        }
        _cloneGenerationChamp 
            = params.getBoolean(
                defaultBase().push(_P_CLONE_GENERATION_CHAMP), 
                null, 
                false
            );
        _LOG.debug(
            new StringBuilder(
                "cloneGenerationChamp=[").append(
                    _cloneGenerationChamp
            ).append("]"
            ).toString()
        );
    }
    
    /* (non-Javadoc)
     * @see ec.Prototype#defaultBase()
     */
    public Parameter 
    defaultBase()
    {
        return NeatDefaults.base().push(_P_NEATBREEDINGPIPELINE);
    }
    
    /**
     * Calculates the number of individuals that must be created. The number
     * created per species is stored in the {@link NeatSpecies} instance for
     * reference later.
     * @param subpopID ID of the subpopulation for which to calculate the 
     * offspring.
     * @param subpop Subpopulation for which to calculate the offspring.
     * @return Number of individuals to create for the entire subpopulation.
     */
    private int 
    calculateOffspring(
        final int subpopID,
        final Individual[] subpop) 
    {
        SpeciesManager speciesManager = SpeciesManager.getInstance();
        double totalFitness = 0.0;
        // If every adjusted fitness is 0, each share below is 0/0, which is NaN and casts to 0.
        // The fill loop then assigns the whole subpopulation.
        for(NeatSpecies species : speciesManager.getAllSpeciesFor(subpopID)) {
            totalFitness += species.getAdjustedFitness();
        }
        _LOG.debug(
            new StringBuilder(
            "Total fitness for all species [").append(
                totalFitness).append("]"
            ).toString()
        );
        int totalOffspring = 0;
        int speciesOffspring = 0;
        double adjustedFitness = 0.0;
        for(NeatSpecies species : speciesManager.getAllSpeciesFor(subpopID)) {
            adjustedFitness = species.getAdjustedFitness();
            // Example: with 10 individuals and adjusted fitnesses 1.0 and 2.0 (total 3.0), the
            // shares are floor(3.33) = 3 and floor(6.67) = 6, which leaves one slot.
            speciesOffspring 
                = (int)Math.floor((subpop.length * adjustedFitness) 
                    / totalFitness);
            species.setOffspringCount(speciesOffspring);
            totalOffspring += speciesOffspring;
            _LOG.debug(
                new StringBuilder(
                    "Species [").append(species.getID()).append(
                        "] offspringCount=[").append(
                        speciesOffspring).append(
                        "] adjustedFitness=[").append(
                        adjustedFitness).append("]"
                ).toString()
            );
            // Clears the flag that the champion loop in produce relies on.
            species.setReproduced(false);
        }
        // Due to rounding errors the total offspring may not meet the 
        // population size, so its filled out
        while(totalOffspring < subpop.length) {
            NeatIndividual ind = null;
            NeatSpecies species = null;
            _LOG.debug(
                new StringBuilder("Rounding error [").append(
                    totalOffspring).append("]").toString()
            ); 
            // Each pass gives one extra slot per individual in rank order, so the leftovers go to
            // the species of the top-ranked individuals. In the example above, the single leftover
            // goes to the species of subpop[0].
            for(int i = 0; 
                (i < subpop.length) && (totalOffspring < subpop.length);
                i++) 
            {
                ind = (NeatIndividual)subpop[i];
                species = speciesManager.getSpecies(
                    ind.getSpeciesID(), subpopID);
                species.setOffspringCount(species.getOffspringCount() + 1);
                totalOffspring += 1;
            }
        }
        // Print out the offspring per species while in verbose mode
        if(_LOG.isDebugEnabled()) {
            for(NeatSpecies species : speciesManager.getAllSpeciesFor(
                subpopID))
            {
                _LOG.debug(species);
            }
        }
        // The fill loop only adds slots, so a sum of shares above the subpopulation size is caught
        // here.
        if(totalOffspring != subpop.length) {
            _LOG.error(
                new StringBuilder(
                    "Total offspring [").append(
                        totalOffspring).append("] != subpopulation size [").append(
                            subpop.length).append("]"
                ).toString()
            );
            throw new RuntimeException(
                "Total offspring != subpopulation size");
        }
        return totalOffspring;
    }
}
