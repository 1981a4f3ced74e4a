package edu.zenvodor.jyperneat.core.ecj;

import ec.EvolutionState;
import ec.simple.SimpleEvaluator;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.NeatIndividual;
import edu.zenvodor.jyperneat.core.species.NeatSpecies;
import edu.zenvodor.jyperneat.core.species.Speciator;
import edu.zenvodor.jyperneat.core.species.SpeciesManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Specialized evaluator that groups NEAT subpopulations into species
 * around the evaluation and updates those species.
 */
public class NeatEvaluator
extends SimpleEvaluator
{

    /** Log4j logger for this class */
    private static final Logger _LOG
        = LogManager.getLogger(NeatEvaluator.class.getName());
    
    /** Default serial version UID */
    private static final long serialVersionUID = 1L;
    
    /** Configuration property key */
    private static final String _P_SPECIATOR = "speciator";
    
    /** Object that handles speciation */
    private Speciator _speciator = null;
    
    /* (non-Javadoc)
     * @see ec.simple.SimpleEvaluator#evaluatePopulation(ec.EvolutionState)
     */
    @Override
    public void 
    evaluatePopulation(final EvolutionState state) 
    {
        _LOG.trace("Entering evaluatePopulation( state )");
        // Do the speciation before the initial evaluation starts.
        if(state.generation == 0) {
            // On the first generation, species are formed before any fitness has been evaluated.
            speciate(state);
        }
        super.evaluatePopulation(state);
        // Regrouping after evaluation lets the species update and the removal of empty species
        // work with the new fitness values, which breeding then reads.
        speciate(state);
        _LOG.trace("Leaving evaluatePopulation( state )");
    }
    
    /* (non-Javadoc)
     * @see ec.simple.SimpleEvaluator#setup(ec.EvolutionState, ec.util.Parameter)
     */
    @Override
    public void 
    setup(
        final EvolutionState state, 
        final Parameter base) 
    {
        super.setup(state, base);
        _speciator = (Speciator)state.parameters.getInstanceForParameter(
            base.push(_P_SPECIATOR), null, Speciator.class);
        // The speciator is set up with the evaluator's base, not with the speciator parameter's
        // base.
        _speciator.setup(state, base);
    }
    
    /**
     * For every subpopulation consisting of 
     * {@link edu.zenvodor.jyperneat.core.NeatIndividual}s, the subpopulation 
     * is grouped into species via the {@link Speciator}.
     * @param state Current state which keeps all of the individuals.
     */
    private void 
    speciate(
        final EvolutionState state) 
    {
        for(int i = 0; i < state.population.subpops.length; i++) {
            // Only the first individual is checked, so a subpopulation is treated as all
            // NeatIndividuals or none.
            if(state.population.subpops[i].individuals[0] 
                instanceof NeatIndividual) 
            {
                long startTime = System.currentTimeMillis();
                _speciator.speciate(state, i);
                long stopTime = System.currentTimeMillis();
                _LOG.debug(
                    new StringBuilder(
                        "Speciation duration [").append(
                            stopTime - startTime).append("ms] for subpopulation[").append(
                                i).append("]"
                    ).toString()
                );
                // Runs right after each speciation, so species emptied by regrouping are dropped
                // before their fitness is used.
                adjustFitness(state, i);
            }
        }
    }
    
    /**
     * Removes the species without individuals and updates all other
     * species of the subpopulation.
     * @param state Current evolution state.
     * @param subpopID ID of the subpopulation on which the fitness adjustment
     * is computed.
     */
    private void 
    adjustFitness(
        EvolutionState state, 
        int subpopID) 
    {
        _LOG.trace("Entering adjustFitness( state, subpopID )");
        SpeciesManager manager = SpeciesManager.getInstance();
        for(NeatSpecies species : manager.getAllSpeciesFor(subpopID)) {
            // A species left without members is removed. Only the remaining species are updated.
            if(species.getIndividualCount() == 0) {
                manager.removeSpecies(species.getID(), subpopID);
                _LOG.debug(
                    new StringBuilder(
                        "Species with ID=[").append(
                            species.getID()).append(
                            "] from subpop=[").append(
                                subpopID).append(
                                "] has gone EXTINCT").toString()
                );
            } else {
                species.update();
            }
        }
        _LOG.trace("Leaving adjustFitness( state, subpopID )");
    }
}
