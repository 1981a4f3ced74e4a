/*
 * A weighted connection between two nodes, identified by their IDs, whose weight is kept within
 * [-5, 5]. The ID-based constructor validates the endpoints and weight, then registers the link
 * with IDManager for the given generation, so links with the same endpoints in one generation get
 * the same ID. The copy constructor keeps the original's ID and does not register. mutate replaces
 * the weight with a random value scaled by a mutation power, which is read from the run's
 * parameters and cached in a static field shared by all links.
 */
package edu.zenvodor.jyperneat.core;

import ec.EvolutionState;
import ec.util.Parameter;

import org.apache.commons.lang3.Validate;

public class NeatLinkGene extends NeatGene
{
    private static final String _MUTATION_POWER_PARAM =
            "jyperneat.mutation-power";
    private static final double _MAX_WEIGHT = 5.0;
    private static final double _MIN_WEIGHT = -5.0;

    /**
     * A negative value marks it as unread, so mutate looks it up on first use and reuses it
     * afterwards.
     */
    private static double _mutationPower = Double.NEGATIVE_INFINITY;
    
    private int _fromNodeID = 0;
    private int _toNodeID = 0;
    private double _weight = 0.0;
    /**
     * No setter exists; the flag starts false and is only copied from another link. While it is
     * true, mutate leaves the weight untouched.
     */
    private boolean _fixedWeight = false;

    /**
     * Constructs a copy of the specified link.
     */
    public NeatLinkGene(NeatLinkGene link)
    {
        super(link);
        _fromNodeID = link._fromNodeID;
        _toNodeID = link._toNodeID;
        _weight = link._weight;
        _fixedWeight = link._fixedWeight;
    }
    
    public NeatLinkGene(NeatNodeGene fromNode, NeatNodeGene toNode,
            double weight, int generation)
    {
        this(fromNode.getID(), toNode.getID(), weight, generation);
    }
    
    public NeatLinkGene(int fromNodeID, int toNodeID, double weight,
            int generation)
    {
        Validate.isTrue(fromNodeID >= 0,
                "From node ID must be non-negative");
        
        Validate.isTrue(toNodeID >= 0,
                "To node ID must be non-negative");
        
        // Out-of-range weights are rejected here, whereas setWeight and mutate clamp them instead.
        Validate.isTrue(_MAX_WEIGHT >= weight,
                new StringBuilder().append("Weight is too big")
                .append(" [").append(weight).toString());
        
        Validate.isTrue(_MIN_WEIGHT <= weight,
                new StringBuilder().append("Weight is too small")
                    .append(" [").append(weight).toString());
        
        _fromNodeID = fromNodeID;
        _toNodeID = toNodeID;
        _weight = weight;
        
        // Runs last so that the endpoint IDs are already set when IDManager compares them with
        // earlier links.
        IDManager.getInstance().assignLinkID(this, generation);
    }

    public void mutate(EvolutionState state, int thread)
    {
        if (!_fixedWeight)
        {
            if ((_mutationPower < 0.0)) // mutation power has never been set
                _mutationPower = state.parameters.getDouble(
                        new Parameter(_MUTATION_POWER_PARAM), null, 0.0 /*min*/);
            
            // Draws uniformly from [-power, power), for example power 2.5 and nextDouble 0.8 give
            // 2.5 * 0.6 = 1.5. The old weight is discarded, not perturbed.
            _weight = _mutationPower
                    * (2.0 * state.random[thread].nextDouble() - 1.0);
            // Clamping matters when the power exceeds 5: a power of 8 can yield 7.2, which is
            // stored as 5.
            ensureValidWeight();
        }
    }

    public int getFromNodeID()
    {
        return _fromNodeID;
    }

    public int getToNodeID()
    {
        return _toNodeID;
    }

    public double getWeight()
    {
        return _weight;
    }

    public void setWeight(double weight)
    {
        _weight = weight;
        ensureValidWeight();
    }
    
    public boolean isFixed()
    {
        return _fixedWeight;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("from=[");
        builder.append(_fromNodeID);
        builder.append("] to=[");
        builder.append(_toNodeID);
        builder.append("] weight=[");
        builder.append(_weight);
        builder.append("]");
        return builder.toString();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        boolean equality = false;
        if (obj instanceof NeatLinkGene)
        {
            NeatLinkGene other = (NeatLinkGene)obj;
            // Weights within 0.0001 of each other count as equal. The inherited hashCode uses only
            // the ID, which stays consistent because equal links must share an ID.
            equality = super.equals(obj)
                    && _fromNodeID == other._fromNodeID
                    && _toNodeID == other._toNodeID
                    && Math.abs(_weight - other._weight) < 0.0001
                    && _fixedWeight == other._fixedWeight;
        }
        return equality;
    }
    
    private void ensureValidWeight()
    {
        // Clamps to the nearest bound. NaN fails both comparisons and is kept.
        if (_MAX_WEIGHT < _weight) _weight = _MAX_WEIGHT;
        else if (_MIN_WEIGHT > _weight) _weight = _MIN_WEIGHT;
    }
}
