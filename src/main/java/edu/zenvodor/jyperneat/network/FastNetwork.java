/*
 * Stores nodes in a list in insertion order, each knowing its own position, with two maps finding
 * a node by ID or by name. Links keep source and target positions rather than node references, so
 * update can collect every weighted sum into one array indexed by position. Values written through
 * setValue stay on input and bias nodes across steps, while reinitialize zeroes every value. The
 * number of steps update takes comes from setNetworkLayerCount when that was given a non-negative
 * count.
 */
package edu.zenvodor.jyperneat.network;

import ec.util.MersenneTwisterFast;

import edu.zenvodor.jyperneat.core.ActivationFunction;
import edu.zenvodor.jyperneat.core.InvalidLinkException;
import edu.zenvodor.jyperneat.core.InvalidNodeException;
import edu.zenvodor.jyperneat.core.NeatLinkGene;
import edu.zenvodor.jyperneat.core.NeatNodeGene;
import edu.zenvodor.jyperneat.core.Network;
import edu.zenvodor.jyperneat.core.NodeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Network of nodes joined by weighted links, updated synchronously: in each
 * step every node that is not an input or bias node takes its activation
 * function of the weighted sum of its sources' values from the previous step.
 * Nodes are addressed by their ID or by their name.
 */
public class FastNetwork implements Network
{
    private static final long serialVersionUID = 1L;

    /**
     * _index equals this node's position in _nodes. Link positions and the sums array in update
     * both rely on that.
     */
    private static class Node implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private Object _id = null;
        private Object _name = null;
        private NodeType _type = null;
        private ActivationFunction _activationFunction = null;
        private int _index = 0;
        private double _value = 0.0;
    }

    /**
     * The endpoints are list positions. Nodes are never removed, so they stay valid.
     */
    private static class Link implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private int _fromIndex = 0;
        private int _toIndex = 0;
        private double _weight = 0.0;
    }

    private List<Node> _nodes = new ArrayList<Node>();
    private List<Link> _links = new ArrayList<Link>();
    private Map<Object, Node> _nodesByID = new HashMap<Object, Node>();
    private Map<Object, Node> _nodesByName = new HashMap<Object, Node>();
    /**
     * Being a set, equal drawing positions collapse. Nodes at 0.0, 0.5, 0.5 and 1.0 count as three
     * layers.
     */
    private Set<Double> _drawingPositions = new HashSet<Double>();
    /**
     * -1 means no count was set, so update falls back to the drawing positions.
     */
    private int _layerCount = -1;
    /**
     * Set by update and cleared by reinitialize, or set directly through setActivated.
     */
    private boolean _activated = false;

    @Override
    public void addNode(NeatNodeGene node)
    {
        // The gene's drawing position is passed on, so it counts toward the default layer count.
        addNode(node.getID(), node.getName(), node.getType(),
                node.getActivationFunction(), node.getDrawingPosition());
    }

    @Override
    public void addNode(Object id, Object name, NodeType type,
            ActivationFunction activationFunction)
    {
        // Nodes added without a drawing position all record 0.0, which together counts as a single
        // layer.
        addNode(id, name, type, activationFunction, 0.0);
    }

    private void addNode(Object id, Object name, NodeType type,
            ActivationFunction activationFunction, double drawingPosition)
    {
        // Only IDs are checked for duplicates. A repeated name is accepted, and the name map then
        // points at the later node.
        if (_nodesByID.containsKey(id))
        {
            throw new InvalidNodeException("Cannot add existing node [" + id + "]");
        }
        Node node = new Node();
        node._id = id;
        node._name = name;
        node._type = type;
        node._activationFunction = activationFunction;
        // The index is the list size before the add, so positions run 0 to n-1 in insertion order.
        node._index = _nodes.size();
        _nodes.add(node);
        _nodesByID.put(id, node);
        _nodesByName.put(name, node);
        _drawingPositions.add(drawingPosition);
    }

    @Override
    public void addLink(NeatLinkGene link)
    {
        addLink(link.getFromNodeID(), link.getToNodeID(), link.getWeight());
    }

    @Override
    public void addLink(Object fromNode, Object toNode, double weight)
    {
        // Each endpoint may be given by ID or by name, because findNode tries both.
        Node from = findNode(fromNode);
        Node to = findNode(toNode);
        if (from == null || to == null)
        {
            throw new InvalidLinkException("Cannot link unknown node: from=["
                    + fromNode + "] to=[" + toNode + "]");
        }
        Link link = new Link();
        // Nodes are never removed, so these positions stay valid for the life of the network.
        link._fromIndex = from._index;
        link._toIndex = to._index;
        link._weight = weight;
        _links.add(link);
    }

    @Override
    public void setNetworkLayerCount(int layerCount)
    {
        // A negative count brings back the default from drawing positions, and zero makes update()
        // take no steps.
        _layerCount = layerCount;
    }

    @Override
    public boolean hasNode(Object node)
    {
        return findNode(node) != null;
    }

    @Override
    public double getValue(Object node)
    {
        // getNode throws InvalidNodeException for an object that is neither a known ID nor a known
        // name.
        return getNode(node)._value;
    }

    @Override
    public void setValue(Object node, double value)
    {
        getNode(node)._value = value;
    }

    @Override
    public List<Object> getNodeNamesOfType(NodeType type)
    {
        List<Object> names = new ArrayList<Object>();
        for (Node node : _nodes)
        {
            // type.equals is called on the argument, so a null type throws NullPointerException
            // once any node exists.
            if (type.equals(node._type)) names.add(node._name);
        }
        return names;
    }

    @Override
    public List<Object> getNodeIDsOfType(NodeType type)
    {
        List<Object> ids = new ArrayList<Object>();
        for (Node node : _nodes)
        {
            if (type.equals(node._type)) ids.add(node._id);
        }
        return ids;
    }

    @Override
    public void reinitialize(MersenneTwisterFast random)
    {
        for (Node node : _nodes)
        {
            // Every node is zeroed, including inputs and bias, so inputs must be set again before
            // the next update.
            node._value = 0.0;
        }
        _activated = false;
    }

    /**
     * Runs as many steps as the network has layers: the count given to
     * {@link #setNetworkLayerCount(int)}, else the number of distinct drawing
     * positions of its nodes.
     */
    @Override
    public void update()
    {
        // For example, with no count set and nodes at drawing positions 0.0, 0.5 and 1.0, this
        // runs three steps.
        update(_layerCount < 0 ? _drawingPositions.size() : _layerCount);
    }

    @Override
    public void update(int steps)
    {
        // One array serves all steps and is cleared at the start of each.
        double[] sums = new double[_nodes.size()];
        for (int step = 0; step < steps; step++)
        {
            Arrays.fill(sums, 0.0);
            for (Link link : _links)
            {
                // All sums are taken before any value changes, so each step reads only the
                // previous step's values, whatever the order of links or nodes.
                sums[link._toIndex] += link._weight
                        * _nodes.get(link._fromIndex)._value;
            }
            for (Node node : _nodes)
            {
                // Links into input or bias nodes still add to their sums, but those sums are never
                // applied, so these nodes keep the values set on them.
                if (NodeType.INPUT.equals(node._type)
                        || NodeType.BIAS.equals(node._type)) continue;
                double sum = sums[node._index];
                // A node without an activation function takes its raw weighted sum.
                node._value = (node._activationFunction == null) ? sum
                        : node._activationFunction.evaluate(sum);
            }
        }
        // The flag is set even when steps is zero or negative and nothing changed.
        _activated = true;
    }

    @Override
    public boolean isActivated()
    {
        return _activated;
    }

    @Override
    public void setActivated(boolean activated)
    {
        _activated = activated;
    }

    private Node findNode(Object node)
    {
        Node found = _nodesByID.get(node);
        // The ID map is searched first. An object that is one node's ID and another node's name
        // finds the node with that ID.
        return (found != null) ? found : _nodesByName.get(node);
    }

    private Node getNode(Object node)
    {
        Node found = findNode(node);
        if (found == null)
        {
            throw new InvalidNodeException("Unknown node [" + node + "]");
        }
        return found;
    }
}
