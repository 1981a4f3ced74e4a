/*
 * Describes one network node: a name, a NodeType, a non-negative drawing position, an optional
 * activation function and a topology-frozen flag. The validating constructors chain down to the
 * five-argument one, which checks its arguments and then asks IDManager for the next node ID, so
 * each node built this way gets a distinct, increasing ID. The copy constructor keeps the
 * original's ID and draws none.
 */
package edu.zenvodor.jyperneat.core;

import java.util.Comparator;

import org.apache.commons.lang3.Validate;

public class NeatNodeGene extends NeatGene
{
    /**
     * Orders nodes by ascending ID; for example IDs 3 and 7 give -4, which places 3 first.
     */
    public static final Comparator<NeatNodeGene> ID_COMPARATOR =
            new Comparator<NeatNodeGene>()
    {
        @Override
        public int compare(NeatNodeGene gene1, NeatNodeGene gene2)
        {
            return gene1.getID() - gene2.getID();
        }
    };
    
    private String _name = null;
    private NodeType _type = null;
    private boolean _topologyFrozen = false;
    private double _drawingPosition = 0.0;
    private ActivationFunction _activationFunction = null;
    
    /**
     * Leaves the activation function null.
     */
    public NeatNodeGene(String name, NodeType type, double drawingPosition)
    {
        this(name, type, drawingPosition, (ActivationFunction)null);
    }
    
    public NeatNodeGene(String name, NodeType type, double drawingPosition,
            ActivationFunction activationFunction)
    {
        this(name, type, drawingPosition, activationFunction, false);
    }
    
    public NeatNodeGene(String name, NodeType type, double drawingPosition,
            ActivationFunction activationFunction,
            boolean topologyFrozen)
    {
        Validate.notNull(name, "Name may not be null");
        _name = name;
        
        Validate.notNull(type, "Type may not be null");
        _type = type;
        
        Validate.isTrue(0.0 <= drawingPosition,
                new StringBuilder().append("Drawing position must be")
                .append(" non-negative [").append(drawingPosition).append("]")
                .toString());
        _drawingPosition = drawingPosition;
        
        _topologyFrozen = topologyFrozen;
        // May be null; it is stored as given, and toString prints null for it.
        _activationFunction = activationFunction;
        
        // Runs after all validation, so a rejected node consumes no ID.
        IDManager.getInstance().assignNodeID(this);
    }
    
    /**
     * Constructs a copy of the specified node.
     */
    public NeatNodeGene(NeatNodeGene node)
    {
        // super(node) copies the ID, the enabled flag and the age. The activation function is
        // shared by reference, not copied.
        super(node);
        _name = node._name;
        _type = node._type;
        _topologyFrozen = node._topologyFrozen;
        _drawingPosition = node._drawingPosition;
        _activationFunction = node._activationFunction;
    }

    public String getName()
    {
        return _name;
    }

    public NodeType getType()
    {
        return _type;
    }

    public ActivationFunction getActivationFunction()
    {
        return _activationFunction;
    }

    public boolean isTopologyFrozen()
    {
        return _topologyFrozen;
    }
    
    public double getDrawingPosition()
    {
        return _drawingPosition;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // IDManager's debug log uses this when it assigns an ID.
        StringBuilder builder = new StringBuilder();
        builder.append("id=[");
        builder.append(getID());
        builder.append("] name=[");
        builder.append(_name);
        builder.append("] type=[");
        builder.append(_type);
        builder.append("] actFunc=[");
        builder.append(_activationFunction);
        builder.append("] draw=[");
        builder.append(_drawingPosition);
        builder.append("]");
        return builder.toString();
    }
}
