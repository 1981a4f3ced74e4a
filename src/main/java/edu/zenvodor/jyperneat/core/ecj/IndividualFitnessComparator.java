package edu.zenvodor.jyperneat.core.ecj;

import ec.Individual;

import java.util.Comparator;

/**
 * Sorts {@link ec.Individual}s by fitness (highest to lowest).
 */
public class IndividualFitnessComparator
implements Comparator<Individual>
{

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    /**
     * Compares two individuals. 
     */
    @Override
    public int 
    compare(
        Individual o1, 
        Individual o2) 
    {
        int result = 0;
        // A negative result for the fitter individual sorts the best first. Equal or incomparable
        // fitness gives 0, and Arrays.sort keeps such individuals in their existing order.
        if(o1.fitness.betterThan(o2.fitness)) {
            result = -1;
        } else if(o2.fitness.betterThan(o1.fitness)) {
            result = 1;
        }
        return result;
    }
}
