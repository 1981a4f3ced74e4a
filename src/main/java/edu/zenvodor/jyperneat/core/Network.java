/*
 * Contract for an evaluable network that is built from node and link genes or from raw endpoints.
 * Its nodes can be listed by NodeType, given values, stepped with update and read back with
 * getValue. reinitialize takes a random generator, and an activated flag can be read and set.
 */
package edu.zenvodor.jyperneat.core;

import ec.util.MersenneTwisterFast;

import java.io.Serializable;
import java.util.List;

public interface Network extends Serializable
{
    public void addNode(NeatNodeGene node);
    
    public void addNode(Object id, Object name, NodeType type,
            ActivationFunction activationFunction);
    
    public void addLink(NeatLinkGene link);
    
    public void addLink(Object fromNode, Object toNode, double weight);
    
    public void setNetworkLayerCount(int layerCount);
    
    public boolean hasNode(Object node);
    
    public double getValue(Object node);
    
    public void setValue(Object node, double value);
    
    public List<Object> getNodeNamesOfType(NodeType type);

    public List<Object> getNodeIDsOfType(NodeType type);
    
    public void reinitialize(MersenneTwisterFast random);
    
    public void update();
    
    public void update(int steps);

    public boolean isActivated();

    public void setActivated(boolean activated);
}
