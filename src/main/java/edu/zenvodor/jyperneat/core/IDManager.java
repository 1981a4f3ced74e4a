/*
 * Hands out integer IDs to node and link genes from a single process-wide instance, using separate
 * counters that start at 0 and only grow. Node IDs are drawn unconditionally. Link IDs go through
 * a per-generation history: a link whose from and to node IDs match one already registered in the
 * same generation reuses that link's ID instead of drawing a new one. The gene constructors call
 * into this class, so the counters and the history are mutable state shared by all genes built
 * through them.
 */
package edu.zenvodor.jyperneat.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class IDManager
{
    private static final Logger _LOG = LogManager.getLogger(IDManager.class
            .getName());
    
    private static final IDManager _INSTANCE = new IDManager();
    
    private int _speciesCounter = 0;
    private int _nodeCounter = 0;
    private int _linkCounter = 0;
    
    /**
     * Links registered since the generation last changed; only these are searched for matching
     * endpoints.
     */
    private List<NeatLinkGene> _currentLinks = new ArrayList<NeatLinkGene>();
    /**
     * Starts at -1 so that the first call with any non-negative generation, including 0, clears
     * the history and adopts that generation.
     */
    private int _currentGeneration = -1;
    
    private IDManager()
    {
        
    }
    
    public static IDManager getInstance()
    {
        return _INSTANCE;
    }
    
    public void assignNodeID(NeatNodeGene node)
    {
        node.setID(generateNodeID());
        _LOG.debug(new StringBuilder().append("Added new node with ID=[")
                .append(node.getID()).append("] and name=[")
                .append(node.getName()).append("] actFunction=[")
                .append(node.getActivationFunction()).append("]: ")
                .append(node).toString());
    }
    
    public void assignLinkID(NeatLinkGene link, int generation)
    {
        assignLinkID(link, generation, false);
    }

    public void assignLinkID(NeatLinkGene link, int generation,
            boolean ignoreHistory)
    {
        boolean foundDuplicate = false;
        // Any change of generation, forward or back, discards the history. For example, two links
        // 3->7 made in generation 5 share one ID, but a 3->7 link made in generation 6 gets a
        // fresh one.
        if (_currentGeneration != generation)
        {
            _currentLinks.clear();
            _currentGeneration = generation;
        }
        
        // Links between the same nodes within one generation share an ID
        if (!ignoreHistory)
        {
            Iterator<NeatLinkGene> iterator = _currentLinks.iterator();
            while (iterator.hasNext())
            {
                NeatLinkGene aLink = iterator.next();
                if (link.getFromNodeID() == aLink.getFromNodeID()
                        && link.getToNodeID() == aLink.getToNodeID())
                {
                    link.setID(aLink.getID());
                    foundDuplicate = true;
                    break;
                }
            }
        }
        
        // Only links that drew a new ID join the history, so a reused ID always comes from the
        // first link registered with those endpoints. Links passed with ignoreHistory also land
        // here and can be matched by later calls.
        if (!foundDuplicate)
        {
            link.setID(generateLinkID());
            _currentLinks.add(link);
            _LOG.debug(new StringBuilder().append("Added new link ")
                    .append("with ID=[").append(link.getID())
                    .append("] from=[").append(link.getFromNodeID())
                    .append("] to=[").append(link.getToNodeID())
                    .append("] weight=[").append(link.getWeight())
                    .append("] gen=[").append(generation).append("]")
                    .toString());
        }
    }
    
    private int generateSpeciesID()
    {
        return _speciesCounter++;
    }
    
    private int generateNodeID()
    {
        return _nodeCounter++;
    }
    
    private int generateLinkID()
    {
        return _linkCounter++;
    }
}
