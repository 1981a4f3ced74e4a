package edu.zenvodor.jyperneat.core.ecj;

import ec.EvolutionState;
import ec.Individual;
import ec.Species;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.NeatDefaults;
import edu.zenvodor.jyperneat.core.NeatIndividual;

/**
 * ECJ species which mutates every newly created {@link NeatIndividual}.
 */
public class ECJSpecies
extends Species
{
    /** Default serial version UID for serializable class */
    private static final long serialVersionUID = 1L;
    
    /** ECJ configuration property key */
    private static final String _P_NEATSPECIES = "ecj-species";
    
    /* (non-Javadoc)
     * @see ec.Species#newIndividual(ec.EvolutionState, int)
     */
    @Override
    public Individual 
    newIndividual(
        EvolutionState state, 
        int thread) 
    {
        // The cast requires the prototype to be a NeatIndividual. Every individual created here is
        // mutated once before it is returned.
        NeatIndividual ind
            = (NeatIndividual)super.newIndividual(state, thread);
        ind.mutate(state, thread);
        return ind;
    }

    /* (non-Javadoc)
     * @see ec.Prototype#defaultBase()
     */
    public Parameter 
    defaultBase()
    {
        // Parameters for this species are looked up under the NEAT default base plus this key.
        return NeatDefaults.base().push(_P_NEATSPECIES);
    }
}
