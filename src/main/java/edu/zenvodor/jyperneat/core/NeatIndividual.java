/*
 * Represents one evolvable neural-network genome for the ECJ framework as two gene lists, nodes
 * and links, which addNode and addLink keep in ascending ID order. setup loads parameters into
 * static fields shared by every instance and builds the starting genome from the parameter
 * database. Later genomes come from clone, the single-parent copy constructor or the two-parent
 * crossover constructor, and the last two can call mutate. mutate makes at most one structural
 * change, a new link or a split link, and otherwise may perturb or zero link weights.
 * calculateCompatibility compares two genomes by walking their ID-sorted link lists, and
 * createPhenotype turns the genes into a FastNetwork for evaluation.
 */
package edu.zenvodor.jyperneat.core;

import ec.EvolutionState;
import ec.Fitness;
import ec.Individual;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

import edu.zenvodor.jyperneat.core.activation.ActivationFunctionManager;
import edu.zenvodor.jyperneat.core.species.NeatSpecies;
import edu.zenvodor.jyperneat.network.FastNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NeatIndividual extends Individual {
    private static final Logger _LOG = LogManager.getLogger(NeatIndividual.class.getName());

    private static final long serialVersionUID = 1L;

    private static final boolean _DEFAULT_CREATE_TOPOLOGY = true;

    private static final boolean _DEFAULT_RANDOMIZE_LINK_WEIGHTS = true;

    private static final double _DEFAULT_EDGE_DENSITY = 0.75;

    /**
     * When override-max-individual-size is true, calculateCompatibility divides the disjoint and
     * excess terms by this, so those terms are raw counts.
     */
    private static final int _OVERRIDE_MAX_INDIVIDUAL_SIZE = 1;

    /**
     * Upper bound on link picks in mutateAddNode; picks from _MAX_ADD_NODE_INITIAL_ATTEMPTS onward
     * walk the link list in order instead of drawing at random.
     */
    private static final int _MAX_ADD_NODE_TOTAL_ATTEMPTS = 200000;

    private static final int _MAX_ADD_NODE_INITIAL_ATTEMPTS = 100000;

    /**
     * Weight of the link from the old source node into a node created by mutateAddNode.
     */
    private static final double _DEFAULT_SOURCE_LINK_WEIGHT = 1.0;

    /**
     * Each key below is pushed onto defaultBase(), not onto the base passed to setup.
     */
    private static final String _P_NEATINDIVIDUAL = "individual";

    private static final String _P_ADULT_LINK_AGE = "adult-link-age";

    private static final String _P_ALLOW_RECURRENT_CONNECTION = "allow-recurrent-connection";

    private static final String _P_ALLOW_SELF_RECURRENT_CONNECTION = "allow-self-recurrent-connection";

    private static final String _P_ACTIVATION_FUNCTIONS = "activation-functions";

    private static final String _P_ADD_BIAS_TO_HIDDEN_NODES = "add-bias-to-hidden-nodes";

    private static final String _P_DISJOINT_COEFF = "disjoint-coeff";

    private static final String _P_EXCESS_COEFF = "excess-coeff";

    private static final String _P_WEIGHT_DIFF_COEFF = "weight-diff-coeff";

    private static final String _P_FITNESS_COEFF = "fitness-coeff";

    private static final String _P_LINK_GENE_MIN_WEIGHT_FOR_PHENOTYPE = "link-gene-min-weight-for-phenotype";

    private static final String _P_MUTATE_ADD_NODE_PROB = "mutate-add-node-prob";

    private static final String _P_MUTATE_ADD_LINK_PROB = "mutate-add-link-prob";

    private static final String _P_MUTATE_LINK_WEIGHTS_PROB = "mutate-link-weights-prob";

    private static final String _P_MUTATE_LINK_PROB = "mutate-link-prob";

    private static final String _P_MUTATE_DEMOLISH_LINK_PROB = "mutate-demolish-link-prob";

    private static final String _P_OVERRIDE_MAX_INDIVIDUAL_SIZE = "override-max-individual-size";

    private static final String _P_RANDOM_WEIGHT_SCALING_FACTOR = "random-weight-scaling-factor";

    private static final String _P_RANDOM_WEIGHT_OFFSET = "random-weight-offset";
        
    private static final String _P_NODES = "nodes";

    private static final String _P_NODE_COUNT = "count";

    private static final String _P_NODE_NAME = "name";

    private static final String _P_NODE_TYPE = "type";

    private static final String _P_NODE_DRAWING_POSITION = "drawing-position";

    private static final String _P_NODE_RANDOM_ACTIVATION_FUNCTION = "random-activation-function";

    private static final String _P_NODE_ACTIVATION_FUNCTION = "activation-function";

    private static final String _P_NODE_FROZEN_TOPOLOGY = "frozen-topology";

    private static final String _P_LINKS = "links";

    private static final String _P_LINK_COUNT = "count";

    private static final String _P_CREATE_TOPOLOGY = "create-topology"; 

    private static final String _P_EDGE_DENSITY = "edge-density";




    /**
     * When true, setup returns right after super.setup and skips both parameter loading and genome
     * creation.
     */
    private static boolean _configured = false;

    /**
     * Settings shared by every instance and filled by initializeStaticAttributes, so all genomes
     * mutate and compare under the same rules.
     */
    private static boolean _allowRecurrentConnection = false;

    private static boolean _allowSelfRecurrentConnection = false;

    private static boolean _addBiasToHiddenNodes = false;

    private static double _mutateAddNodeProb = 0.0;

    private static double _mutateAddLinkProb = 0.0;

    private static double _mutateLinkWeightsProb = 0.0;

    private static double _mutateLinkProb = 0.0;

    private static double _mutateDemolishLinkProb = 0.0;

    private static int _adultLinkAge = 0;

    /**
     * Weights of the four terms summed in calculateCompatibility.
     */
    private static double _disjointCoeff = 0.0;

    private static double _excessCoeff = 0.0;

    private static double _weightDiffCoeff = 0.0;

    private static double _fitnessCoeff = 0.0;

    /**
     * createPhenotype leaves out links whose absolute weight is below this; the default 0.0 keeps
     * all of them.
     */
    private static double _linkGeneMinimumWeightForPhenotype = 0.0;

    private static boolean _overrideMaxIndividualSize = true;

    /**
     * With these defaults generateRandomLinkWeight yields weights in [-3, 3).
     */
    private static double _randomWeightScalingFactor = 6.0;

    private static double _randomWeightOffset = -3.0;

    /**
     * Pool from which mutateAddNode draws a new node's activation function; that draw needs at
     * least one entry.
     */
    private static ActivationFunction[] _activationFunctions = new ActivationFunction[0];




    /**
     * Kept sorted by ascending gene ID; the crossover merge, calculateCompatibility and equals
     * rely on this order.
     */
    private List<NeatNodeGene> _nodes = new ArrayList<NeatNodeGene>();

    private List<NeatLinkGene> _links = new ArrayList<NeatLinkGene>();

    /**
     * Set from outside; copyIndividual copies it, while the crossover constructor leaves it at 0
     * and the reproduction flag at true.
     */
    private int _speciesID = 0;

    private boolean _canReproduce = true;

    public NeatIndividual() {
    }

    /**
     * Builds a child by merging the parents' ID-sorted link lists like two sorted lists. A link
     * found in only one parent is copied, a pair with matching IDs is either averaged or taken
     * from one parent, and fixed links from either parent are skipped and never reach the child.
     * Nodes are then chosen to cover the chosen links, and the child is checked, mutated and given
     * a clone of parent1's fitness.
     */
    public NeatIndividual( NeatIndividual parent1, NeatIndividual parent2, boolean avgLinkWeight, EvolutionState state, int thread ) {
        int parent1LinkIDX = 0;
        int parent2LinkIDX = 0;

        while( ( parent1LinkIDX < parent1._links.size() ) || ( parent2LinkIDX < parent2._links.size() ) ) {
            NeatLinkGene parent1Link = null;
            NeatLinkGene parent2Link = null;

            if( parent1._links.size() > parent1LinkIDX ) {
                parent1Link = parent1._links.get( parent1LinkIDX );
            }

            if( parent2._links.size() > parent2LinkIDX ) {
                parent2Link = parent2._links.get( parent2LinkIDX );
            }

            // Fixed links are passed over before any ID comparison; the other parent's link at its
            // current index is looked at again on the next pass.
            if( ( parent1Link != null ) && parent1Link.isFixed() ) {
                ++parent1LinkIDX;
                continue;
            }
            if( ( parent2Link != null ) && parent2Link.isFixed() ) {
                ++parent2LinkIDX;
                continue;
            }

            // The smaller ID is taken first. For example, parent1 IDs 1, 3 and parent2 IDs 2, 3
            // give 1 from parent1, then 2 from parent2, then the matching 3.
            if( ( parent2Link != null ) && ( ( parent1Link == null ) || ( parent2Link.getID() < parent1Link.getID() ) ) ) {
                addLink( new NeatLinkGene( parent2Link ) );
                ++parent2LinkIDX;
                continue;
            } else if( ( parent1Link != null ) && ( ( parent2Link == null ) || ( parent1Link.getID() < parent2Link.getID() ) ) ) {
                addLink( new NeatLinkGene( parent1Link ) );
                ++parent1LinkIDX;
                continue;
            }

            // At this point, the links have the same ID and are not null
            if( avgLinkWeight ) {
                // The averaged link is built anew from parent1's endpoints and the current
                // generation rather than copied.
                double avgWeight = ( parent1Link.getWeight() + parent2Link.getWeight() ) / 2.0;
                NeatLinkGene newLink = new NeatLinkGene( parent1Link.getFromNodeID(), parent1Link.getToNodeID(), avgWeight, state.generation );
                addLink( newLink );
            } else {
                // Parent1's gene is chosen with probability equal to its share of the summed
                // fitness. With fitnesses 3 and 1 the total is 4, and a draw of 0.6 gives 2.4 < 3,
                // so parent1 wins; any draw below 0.75 picks parent1.
                double totalFitness = parent1.fitness.fitness() + parent2.fitness.fitness();

                if( ( state.random[thread].nextFloat() * totalFitness ) < parent1.fitness.fitness() ) {
                    addLink( new NeatLinkGene( parent1Link ) );
                } else {
                    addLink( new NeatLinkGene( parent2Link ) );
                }
            }
            ++parent1LinkIDX;
            ++parent2LinkIDX;
        }

        // A TreeSet ordered by ID keeps the first node added for each ID, so when both parents
        // hold a node with the same ID, parent1's version is kept.
        SortedSet<Integer> nodesNeeded = new TreeSet<Integer>();
        SortedSet<NeatNodeGene> nodes = new TreeSet<NeatNodeGene>( NeatNodeGene.ID_COMPARATOR );

        for( NeatLinkGene link : _links ) {
            nodesNeeded.add( link.getFromNodeID() );
            nodesNeeded.add( link.getToNodeID() );
        }

        for( NeatNodeGene node : parent1._nodes ) {
            if( nodesNeeded.contains( node.getID() ) ) {
                nodes.add( node );
            }
        }
        for( NeatNodeGene node : parent2._nodes ) {
            if( nodesNeeded.contains( node.getID() ) ) {
                nodes.add( node );
            }
        }

        // Every non-hidden node of both parents is kept even if no chosen link touches it; hidden
        // nodes survive only when a chosen link refers to them.
        for( NeatNodeGene node : parent1._nodes ) {
            if( !NodeType.HIDDEN.equals( node.getType() ) ) {
                nodes.add( node );
            }
        }
        for( NeatNodeGene node : parent2._nodes ) {
            if( !NodeType.HIDDEN.equals( node.getType() ) ) {
                nodes.add( node );
            }
        }

        // Copies are appended in the set's ascending ID order, so _nodes stays sorted without
        // going through addNode.
        for( NeatNodeGene node : nodes ) {
            _nodes.add( new NeatNodeGene( node ) );
        }

        // A hidden node without an incoming or outgoing link makes isValid false, and the child is
        // rejected with an exception before any mutation.
        if( !isValid() ) {
            throw new RuntimeException( "Child is invalid: " + this );
        }

        // The child is mutated before it receives parent1's cloned fitness below.
        mutate( state, thread );
        
        // Copy the fitness from parent1...
        fitness = ( Fitness )parent1.fitness.clone();
    }

    /**
     * Copies parent's genes into new gene objects together with its species ID and reproduction
     * flag, optionally mutates the copy, then clones the parent's fitness.
     */
    public NeatIndividual( NeatIndividual parent, boolean mutateChild, EvolutionState state, int thread ) {
        copyIndividual( parent );

        if( mutateChild ) {
            mutate( state, thread );
        }
        
        // Copy the fitness from parent...
        fitness = ( Fitness )parent.fitness.clone();
    }

    /**
     * Applies at most one structural change, and a weight-mutation pass only if none succeeded.
     * The add-node draw happens only when the add-link branch is not taken, so the two structural
     * changes exclude each other. A failed structural attempt is logged and leaves done false, so
     * weights can still be mutated. The final validity check only logs problems.
     */
    public void mutate( EvolutionState state, int thread ) {
        boolean done = false;
        MersenneTwisterFast random = state.random[thread];

        // A link is added when chosen, or always when there are no links yet
        if( ( random.nextDouble() < _mutateAddLinkProb ) || ( _links.size() == 0 ) ) {
            if( mutateAddLink( state, thread ) ) {
                done = true;
            } else {
                _LOG.warn( "Unable to add link to: " + this );
            }
        } else if( random.nextDouble() < _mutateAddNodeProb ) {
            if( mutateAddNode( state, thread ) ) {
                done = true;
            } else {
                _LOG.warn( "Unable to add node to: " + this );
            }
        }

        // Short-circuit evaluation means no random number is drawn here once a structural change
        // has succeeded.
        if( !done && ( random.nextDouble() < _mutateLinkWeightsProb ) ) {
            for( NeatLinkGene link : _links ) {
                // Links younger than _adultLinkAge are always mutated. An adult link is mutated
                // with probability _mutateLinkProb, and otherwise its weight may be set to 0 with
                // probability _mutateDemolishLinkProb; a zeroed link stays in the genome.
                if( ( link.getAge() < _adultLinkAge ) || ( random.nextDouble() < _mutateLinkProb ) ) {
                    link.mutate( state, thread );
                    continue;
                }

                if( ( link.getAge() >= _adultLinkAge ) && ( random.nextDouble() < _mutateDemolishLinkProb ) ) {
                    link.setWeight( 0 );
                    continue;
                }
            }
        }

        // Check validity after all mutations
        checkValidity();
    }

    /**
     * Inserts node before the first node with a larger ID, or appends it when none is larger, so
     * _nodes stays sorted; for IDs 2, 5, 9, a node with ID 7 goes to index 2. Because the list is
     * sorted, any equal ID appears before the insertion point, so a duplicate always raises
     * InvalidNodeException. The cost grows linearly with the node count.
     */
    public void addNode( NeatNodeGene node ) {
        boolean added = false;
        NeatNodeGene current = null;

        for( int i = 0; i < _nodes.size(); ++i ) {
            current = _nodes.get( i );
            if( node.getID() == current.getID() ) {
                throw new InvalidNodeException( "Cannot add existing node" );
            }
            if( node.getID() < current.getID() ) {
                _nodes.add( i, node );
                added = true;
                break;
            }
        }
        if( !added ) {
            _nodes.add( node );
        }
    }

    /**
     * Same sorted insertion and duplicate rejection as addNode, applied to _links by link ID.
     */
    public void addLink( NeatLinkGene link ) {
        boolean added = false;
        NeatLinkGene current = null;

        for( int i = 0; i < _links.size(); ++i ) {
            current = _links.get( i );
            if( link.getID() == current.getID() ) {
                throw new InvalidLinkException( "Cannot add existing link" );
            }
            if( link.getID() < current.getID() ) {
                _links.add( i, link );
                added = true;
                break;
            }
        }
        if( !added ) {
            _links.add( link );
        }
    }

    /**
     * Returns a distance that combines four terms: disjoint and excess counts scaled by
     * maxIndividualSize, the mean absolute weight difference of links with matching IDs, and a
     * fitness ratio. Excess is the difference between the two link counts. Disjoint counts
     * mismatched IDs only while both lists still have genes, so genes left over after one list
     * ends are not counted as disjoint.
     */
    public double calculateCompatibility( NeatIndividual other ) {
        int thisLinkCount  = _links.size();
        int otherLinkCount = other._links.size();
        int excessLinkCount  = Math.abs( thisLinkCount - otherLinkCount );

        double maxIndividualSize = _OVERRIDE_MAX_INDIVIDUAL_SIZE;
        if( !_overrideMaxIndividualSize ) {
            maxIndividualSize = Math.max( thisLinkCount, otherLinkCount );
        }

        int disjointCount = 0;
        int matchingCount = 0;
        double weightDiffTotal = 0;
        int thisLinkIDX = 0;
        int otherLinkIDX = 0;

        NeatLinkGene thisLink = null;
        NeatLinkGene otherLink = null;

        // Example: IDs 1, 2, 4 here and 1, 3 in other. 1 matches; 2 < 3 is disjoint; 3 < 4 is
        // disjoint and ends other's list. That gives disjoint 2 and matching 1, the trailing 4 is
        // never visited, and excess is |3 - 2| = 1.
        while( ( thisLinkIDX < thisLinkCount ) && ( otherLinkIDX < otherLinkCount ) ) {
            thisLink = _links.get( thisLinkIDX );
            otherLink = other._links.get( otherLinkIDX );

            if( otherLink.getID() < thisLink.getID() ) {
                ++disjointCount;
                ++otherLinkIDX;
                continue;
            }
            if( thisLink.getID() < otherLink.getID() ) {
                ++disjointCount;
                ++thisLinkIDX;
                continue;
            }

            weightDiffTotal += Math.abs( thisLink.getWeight() - otherLink.getWeight() );
            ++matchingCount;
            ++thisLinkIDX;
            ++otherLinkIDX;
        }

        // Stays 0 when no IDs match, which avoids a division by zero.
        double weightDiff = 0;
        if( matchingCount > 0 ) {
            weightDiff = ( weightDiffTotal / matchingCount );
        }

        // Fitness values that are zero or negative are replaced by NeatSpecies.MIN_FITNESS before
        // the ratio is taken.
        double thisFitness  = NeatSpecies.MIN_FITNESS;
        if( 0.0 < fitness.fitness() ) {
            thisFitness = fitness.fitness();
        }
        double otherFitness = NeatSpecies.MIN_FITNESS;
        if( 0.0 < other.fitness.fitness() ) {
            otherFitness = other.fitness.fitness();
        }
        // For fitness 2 against 8 the ratio is 0.25, which becomes 4; 8 against 2 also gives 4, so
        // the term does not depend on which genome is this.
        double normalizedFitnessDiff = thisFitness / otherFitness;
        // invert the ratio so that it is never below 1
        if( 1.0 > normalizedFitnessDiff ) {
            normalizedFitnessDiff = 1 / normalizedFitnessDiff;
        }

        // With override-max-individual-size false the counts are divided by the larger link count,
        // otherwise by 1. With the walk example, all coefficients 1 and the override on, the
        // result is 2 + 1 + weightDiff + the fitness ratio.
        double difference = ( ( _disjointCoeff * disjointCount / maxIndividualSize )
                + ( _excessCoeff * excessLinkCount / maxIndividualSize )
                + ( _weightDiffCoeff * weightDiff )
                + ( _fitnessCoeff * normalizedFitnessDiff ) );

        return difference;
    }

    /**
     * Reports, through warnings and the return value, whether each hidden node has at least one
     * incoming and one outgoing link. Non-hidden nodes are not checked and nothing is thrown;
     * mutate ignores the result.
     */
    public boolean checkValidity() {
        boolean valid = true;

        for( NeatNodeGene node : _nodes ) {
            if( !NodeType.HIDDEN.equals( node.getType() ) ) {
                continue;
            }

            boolean hasIncoming = false;
            boolean hasOutgoing = false;
            for( NeatLinkGene link : _links ) {
                // Because the to-node test runs first, a link from a node to itself counts only as
                // incoming here.
                if( link.getToNodeID() == node.getID() ) {
                    hasIncoming = true;
                } else if( link.getFromNodeID() == node.getID() ) {
                    hasOutgoing = true;
                }

                // Stops scanning links for this node once both directions are found.
                if( hasIncoming && hasOutgoing ) {
                    break;
                }
            }

            if( !hasIncoming ) {
                _LOG.warn( "Individual has no incoming links: " + this );
                valid = false;
            }

            if( !hasOutgoing ) {
                _LOG.warn( "Individual has no outgoing links: " + this );
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Adds every node gene to a new FastNetwork, then each link whose absolute weight reaches
     * _linkGeneMinimumWeightForPhenotype. With a threshold of 0.1, a link of weight -0.05 is
     * dropped and one of -0.1 is kept.
     */
    public Network createPhenotype() {
        FastNetwork network = new FastNetwork();

        for( NeatNodeGene node : _nodes ) {
            network.addNode( node );
        }

        for( NeatLinkGene link : _links ) {
            if( Math.abs( link.getWeight() ) >= _linkGeneMinimumWeightForPhenotype ) {
                network.addLink( link );
            }
        }

        return network;
    }

    /**
     * Runs ECJ's setup and then, unless _configured is set, loads the shared settings and builds
     * this instance's starting genome. initializeGenome must run second because it uses the
     * activation functions that initializeStaticAttributes configures on the manager.
     */
    @Override
    public void setup( final EvolutionState state, final Parameter base ) {
        _LOG.trace( "Entering setup( state, base )" );
        super.setup( state, base );

        if( _configured ) {
            _LOG.debug( "Already configured" );
            return;
        }

        initializeStaticAttributes( state, base );

        initializeGenome( state, base );

        _LOG.trace( "Leaving setup( state, base )" );
    }

    public int getSpeciesID() {
        return _speciesID;
    }

    public void setSpeciesID( int speciesID ) {
        _speciesID = speciesID;
    }

    public boolean canReproduce() {
        return _canReproduce;
    }

    public void setCanReproduce( boolean canReproduce ) {
        _canReproduce = canReproduce;
    }

    /**
     * Ages every node and link by one step. mutate compares link age against _adultLinkAge, and
     * mutateAddNode resets a split link's age to 0.
     */
    public void incrementAge() {
        for( NeatNodeGene node : _nodes ) {
            node.incrementAge();
        }

        for( NeatLinkGene link : _links ) {
            link.incrementAge();
        }
    }

    /**
     * Runs the same hidden-node check as checkValidity, but logs the node ID and, when the genome
     * is invalid, every link at debug level. The crossover constructor and copyIndividual throw
     * when it returns false. Here a self-link counts only as outgoing, because the from-node test
     * runs first, and the scan does not stop early.
     */
    public boolean isValid() {
        boolean valid = true;

        for( NeatNodeGene node : _nodes ) {
            if( !NodeType.HIDDEN.equals( node.getType() ) ) {
                continue;
            }

            boolean hasIncoming = false;
            boolean hasOutgoing = false;
            for( NeatLinkGene link : _links ) {
                if( link.getFromNodeID() == node.getID() ) {
                    hasOutgoing = true;
                } else if( link.getToNodeID() == node.getID() ) {
                    hasIncoming = true;
                }
            }

            if( !hasIncoming ) {
                _LOG.warn( "We don't have any incoming links for node [" + node.getID() + "]: " + this );
                valid = false;
            }

            if( !hasOutgoing ) {
                _LOG.warn( "We don't have any outgoing links for node [" + node.getID() + "]: " + this );
                valid = false;
            }
        }

        if( !valid ) {
            for( NeatLinkGene link : _links ) {
                _LOG.debug( "Link: from=[" + link.getFromNodeID() + "] to=[" + link.getToNodeID() + "]" );
            }
        }

        return valid;
    }

    /**
     * Provides a String representation of the individual.  The output is on one line, delimited
     * by spaces.
     *
     * @return String representation of the individual
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder( super.toString() );

        builder.append( " species=[" );
        builder.append( _speciesID );
        builder.append( "] nodes=[ " );
        for( NeatNodeGene node : _nodes ) {
            builder.append( node.toString() );
            builder.append( "   " );
        }
        builder.append( "] links=[ " );
        for( NeatLinkGene link : _links ) {
            builder.append( link.toString() );
            builder.append( "   " );
        }
        builder.append( "]" );

        return builder.toString();
    }

    @Override
    public Object clone() {
        // super.clone copies field references, so copyIndividual then replaces both gene lists
        // with newly built genes and the clone does not share lists with this genome.
        // copyIndividual also throws if the genome is invalid.
        NeatIndividual ind = ( NeatIndividual )super.clone();
        ind.copyIndividual( this );

        return ind;
    }

    @Override
    public boolean equals( final Object ind ) {
        // Compares only the gene lists, index by index, using each gene's equals; species ID,
        // reproduction flag and fitness are ignored. Both lists are kept in ID order, so equal
        // genomes line up position by position.
        boolean equality = false;

        if( ind instanceof NeatIndividual ) {
            NeatIndividual neatInd = ( NeatIndividual )ind;

            if( ( neatInd._nodes.size() == _nodes.size() ) && ( neatInd._links.size() == _links.size() ) ) {
                equality = true;
            
                for( int i = 0; i < _nodes.size() && equality; ++i ) {
                    if( !neatInd._nodes.get( i ).equals( _nodes.get( i ) ) ) {
                        equality = false;
                    }
                }
            
                for( int i = 0; i < _links.size() && equality; ++i ) {
                    if( !neatInd._links.get( i ).equals( _links.get( i ) ) ) {
                        equality = false;
                    }
                }
            }
        }

        return equality;
    }

    @Override
    public int hashCode() {
        // Order-sensitive: the running value is shifted left by one before each gene's hash is
        // added, nodes first and then links, and int overflow wraps. It reads the same lists that
        // equals compares.
        int hash = 0;

        for( NeatNodeGene node : _nodes ) {
            hash = hash << 1;
            hash = hash + node.hashCode();
        }

        for( NeatLinkGene link : _links ) {
            hash = hash << 1;
            hash = hash + link.hashCode();
        }

        return hash;
    }

    /**
     * All of this class's parameters are read below this base: the NeatDefaults base with the
     * individual key pushed.
     */
    public Parameter defaultBase() {
        return NeatDefaults.base().push( _P_NEATINDIVIDUAL );
    }

    /**
     * Splits a randomly chosen link by putting a new hidden node between its endpoints. Returns
     * false at once when there are no links. On the first acceptable link it adds the node, a link
     * into it, a link out of it and optionally a bias link, then returns true. If no link
     * qualifies within _MAX_ADD_NODE_TOTAL_ATTEMPTS picks, it returns false.
     */
    private boolean mutateAddNode( EvolutionState state, int thread ) {
        if( _links.size() <= 0 ) {
            _LOG.warn( "Tried to mutate by adding a node when no links exist" );
            return false;
        }

        boolean success = false;
        MersenneTwisterFast random = state.random[thread];

        NeatLinkGene randomLink = null;
        NeatNodeGene fromNode = null;
        NeatNodeGene toNode = null;
        int randomLinkIndex = 0;
        double newPosition = 0.0;

        for( int i = 0; !success && i < _MAX_ADD_NODE_TOTAL_ATTEMPTS; ++i ) {
            // The first 100000 picks are random; after that the index steps forward from the last
            // pick and wraps. For 3 links with a last random pick of 2, the next indices are 0, 1,
            // 2, 0.
            if( _MAX_ADD_NODE_INITIAL_ATTEMPTS <= i ) {
                randomLinkIndex = ( randomLinkIndex + 1 ) % _links.size();
            } else {
                // Maybe we can be smarter than just trying a bunch of links
                randomLinkIndex = random.nextInt( _links.size() );
            }
            randomLink = _links.get( randomLinkIndex );

            // No self-recurrent links
            if( randomLink.getFromNodeID() == randomLink.getToNodeID() ) {
                continue;
            }

            fromNode = null;
            toNode = null;
            // This seems like it can be made faster, but we may jump out early
            for( NeatNodeGene node : _nodes ) {
                if( node.getID() == randomLink.getFromNodeID() ) {
                    fromNode = node;
                } else if( node.getID() == randomLink.getToNodeID() ) {
                    toNode = node;
                }

                if( ( fromNode != null ) && ( toNode != null ) ) {
                    break;
                }
            }

            // A link that names a node missing from _nodes is treated as a broken genome and
            // causes an exception rather than a retry.
            if( fromNode == null ) {
                _LOG.debug( "From node with ID [" + randomLink.getFromNodeID() + "] was not found" );
                throw new RuntimeException( "From node with ID [" + randomLink.getFromNodeID() + "] was not found" );
            }

            if( toNode == null ) {
                _LOG.debug( "To node with ID [" + randomLink.getToNodeID() + "] was not found" );
                throw new RuntimeException( "To node with ID [" + randomLink.getToNodeID() + "] was not found" );
            }

            // A link is skipped if either endpoint is disabled or frozen, or if recurrence is off
            // and the link does not run forward by drawing position.
            if( ( !fromNode.isEnabled() )
                    || ( !toNode.isEnabled() )
                    || ( ( fromNode.getDrawingPosition() >= toNode.getDrawingPosition() )
                        && !_allowRecurrentConnection )
                    || ( fromNode.isTopologyFrozen() )
                    || ( toNode.isTopologyFrozen() ) ) {
                continue;
            }

            // The new node sits midway between its endpoints by drawing position: endpoints at 0.0
            // and 1.0 give 0.5, so it stays between them for the forward-only checks.
            newPosition = ( fromNode.getDrawingPosition() + toNode.getDrawingPosition() ) / 2.0;

            // Mutate link
            randomLink.setAge( 0 );
            // The split link stays in the genome with its age reset and its weight halved. The
            // link out of the new node takes that halved weight, and the link into it gets 1.0, so
            // a split link of weight 2.0 ends as 1.0 on the old link, 1.0 in and 1.0 out.
            randomLink.setWeight( randomLink.getWeight() / 2.0 );

            // Create a random activation function
            int funcIDX = random.nextInt( _activationFunctions.length );
            // Drawn uniformly from _activationFunctions, which must not be empty.
            ActivationFunction activationFunc = _activationFunctions[funcIDX];
            NeatNodeGene newNode = new NeatNodeGene( "RandomNodeInGen[" + state.generation + "]",
                    NodeType.HIDDEN, newPosition, activationFunc );
            NeatLinkGene sourceLink = new NeatLinkGene( fromNode.getID(), newNode.getID(),
                    _DEFAULT_SOURCE_LINK_WEIGHT, state.generation );
            NeatLinkGene destLink = new NeatLinkGene( newNode.getID(), toNode.getID(),
                    randomLink.getWeight(), state.generation );

            // The node goes in first, then its two links, each inserted in ID order.
            addNode( newNode );
            addLink( sourceLink );
            addLink( destLink );

            // When enabled, the new node also gets a weight-0 link from the first BIAS node in
            // _nodes, unless the split link already started at a BIAS node. A missing bias node
            // throws.
            if( ( !NodeType.BIAS.equals( fromNode.getType() ) ) && ( _addBiasToHiddenNodes ) ) {
                NeatNodeGene biasNode = null;
                for( NeatNodeGene node : _nodes ) {
                    if( NodeType.BIAS.equals( node.getType() ) ) {
                        biasNode = node;
                        break;
                    }
                }
                if( biasNode == null ) {
                    throw new InvalidNodeException( "Can't add link from non-existent bias node" );
                }
                NeatLinkGene biasLink = new NeatLinkGene( biasNode.getID(), newNode.getID(), 0, state.generation );
                addLink( biasLink );
            }

            // Ends the attempt loop after the first insertion.
            success = true;
        }

        return success;
    }

    /**
     * Adds one link with a random weight between a randomly chosen valid ordered pair of nodes, or
     * returns false when no pair qualifies. It picks a target index in [0, n*n) and counts valid
     * pairs in row-major order until the count reaches it. If a pass finds fewer valid pairs than
     * the index, the index is reduced modulo their count, and the second pass is certain to stop
     * on it.
     */
    private boolean mutateAddLink( EvolutionState state, int thread ) {
        boolean success = false;
        MersenneTwisterFast random = state.random[thread];

        NeatNodeGene fromNode = null;
        NeatNodeGene toNode   = null;
        boolean linkFound = false;
        // Example: 4 nodes give an index in [0, 16). With 5 valid pairs and an index of 12, the
        // first pass finds nothing, 12 % 5 = 2, and the second pass picks the third valid pair.
        int newLinkPosition = random.nextInt( _nodes.size() * _nodes.size() );
        do {
            int changesPerLoop = 0;
            // Both loop tests check linkFound before the next assignment, so fromNode and toNode
            // still hold the chosen pair after the loops end.
            for( int i = 0; ( !linkFound && ( i < _nodes.size() ) ); ++i ) {
                for( int j = 0; ( !linkFound && ( j < _nodes.size() ) ); ++j ) {
                    fromNode = _nodes.get( i );
                    toNode   = _nodes.get( j );


                    boolean disabled = ( !fromNode.isEnabled() || !toNode.isEnabled() );
                    boolean isInput = ( NodeType.INPUT.equals( toNode.getType() ) || NodeType.BIAS.equals( toNode.getType() ) );
                    boolean alreadyExists = linkExists( fromNode, toNode );
                    boolean invalidRecurrent = ( !_allowRecurrentConnection && ( fromNode.getDrawingPosition() >= toNode.getDrawingPosition() ) );
                    boolean invalidSelfRecurrence = ( !_allowSelfRecurrentConnection && ( fromNode.getID() == toNode.getID() ) );
                    boolean topologyFrozen = ( fromNode.isTopologyFrozen() || toNode.isTopologyFrozen() );

                    // A valid link is:
                    //  * Both nodes must be enabled, and
                    //  * toNode must not be INPUT or BIAS, and
                    //  * link must not already exist, and
                    //  * We must allow recurrent connections or fromNode
                    //  * is not positioned lower than toNode in the feed
                    //  * forward direction, and
                    //  * We must allow self-recurrent connections or
                    //  * fromNode is not the same as toNode, and
                    //  * Network topology is not frozen at either node
                    if( disabled || isInput || alreadyExists || invalidRecurrent || invalidSelfRecurrence || topologyFrozen ) {
                        continue;
                    }

                    // changesPerLoop is the index of the current valid pair within this pass.
                    if( changesPerLoop == newLinkPosition ) {
                        linkFound = true;
                    }
                    ++changesPerLoop;
                }
            }
            // No valid pair exists, so leave with linkFound false instead of dividing by zero
            // below.
            if( !linkFound && changesPerLoop == 0 ) {
                break;
            }
            // Also runs once after a successful pass, when changesPerLoop is at least 1, before
            // the loop test ends the loop.
            newLinkPosition = newLinkPosition % changesPerLoop;
        } while( !linkFound );

        if( linkFound ) {
            // The weight uses the same thread's generator as the pair choice.
            double weight = generateRandomLinkWeight( state, thread );
            NeatLinkGene link = new NeatLinkGene( fromNode.getID(), toNode.getID(), weight, state.generation );
            addLink( link );

            success = true;
        }

        return success;
    }

    /**
     * Linear scan for a link with these endpoint IDs in this direction; the reverse direction
     * counts as a different link.
     */
    private boolean linkExists( NeatNodeGene fromNode, NeatNodeGene toNode ) {
        boolean exists = false;

        for( NeatLinkGene link : _links ) {
            if( ( link.getFromNodeID() == fromNode.getID() ) && ( link.getToNodeID() == toNode.getID() ) ) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Replaces both lists with new lists of copy-constructed genes in the source's order, copies
     * species and reproduction state, and throws if the result is invalid. The capacities leave
     * room for twice the current gene counts.
     */
    private void copyIndividual( NeatIndividual ind ) {
        _nodes = new ArrayList<NeatNodeGene>( ind._nodes.size() * 2 );
        _links = new ArrayList<NeatLinkGene>( ind._links.size() * 2 );

        for( NeatNodeGene node : ind._nodes ) {
            _nodes.add( new NeatNodeGene( node ) );
        }

        for( NeatLinkGene link : ind._links ) {
            _links.add( new NeatLinkGene( link ) );
        }

        _speciesID = ind._speciesID;
        _canReproduce = ind._canReproduce;

        if( !isValid() ) {
            throw new RuntimeException( "We are invalid: " + this );
        }
    }

    /**
     * Reads the shared settings from keys under defaultBase(); the base argument is not used.
     * adult-link-age must be non-negative or Validate throws IllegalArgumentException. The five
     * mutation probabilities are read with bounds 0 and 1, and the other values use the defaults
     * given in each call.
     */
    private void initializeStaticAttributes( EvolutionState state, Parameter base ) {
        _LOG.trace( "Entering initializeStaticAttributes( state, base )" );

        ParameterDatabase params = state.parameters;
        StringBuilder builder = new StringBuilder( "Static attributes: " );

        _adultLinkAge = params.getInt( defaultBase().push( _P_ADULT_LINK_AGE ), null );
        Validate.isTrue( ( _adultLinkAge >= 0 ), "AdultLinkAge must be non-negative ["
                + _adultLinkAge + "]" );

        _allowRecurrentConnection = params.getBoolean( defaultBase().push( _P_ALLOW_RECURRENT_CONNECTION ),
                null, false );

        _allowSelfRecurrentConnection = params.getBoolean( defaultBase().push( _P_ALLOW_SELF_RECURRENT_CONNECTION ),
                null, false );

        String activationFunctionsStr = params.getString( defaultBase().push( _P_ACTIVATION_FUNCTIONS ),
                null );

        _addBiasToHiddenNodes = params.getBoolean( defaultBase().push( _P_ADD_BIAS_TO_HIDDEN_NODES ),
                null, false );

        _disjointCoeff = params.getDouble( defaultBase().push( _P_DISJOINT_COEFF ),
                null, 0.0 );

        _excessCoeff = params.getDouble( defaultBase().push( _P_EXCESS_COEFF ),
                null, 0.0 );

        _weightDiffCoeff = params.getDouble( defaultBase().push( _P_WEIGHT_DIFF_COEFF ),
                null, 0.0 );

        _fitnessCoeff = params.getDouble( defaultBase().push( _P_FITNESS_COEFF ),
                null, 0.0 );

        _linkGeneMinimumWeightForPhenotype = params.getDouble( defaultBase().push( _P_LINK_GENE_MIN_WEIGHT_FOR_PHENOTYPE ),
                null, 0.0 );

        _mutateAddNodeProb = params.getDouble( defaultBase().push( _P_MUTATE_ADD_NODE_PROB ),
                null, 0, 1 );

        _mutateAddLinkProb = params.getDouble( defaultBase().push( _P_MUTATE_ADD_LINK_PROB ),
                null, 0, 1 );

        _mutateLinkWeightsProb = params.getDouble( defaultBase().push( _P_MUTATE_LINK_WEIGHTS_PROB ),
                null, 0, 1 );

        _mutateLinkProb = params.getDouble( defaultBase().push( _P_MUTATE_LINK_PROB ),
                null, 0, 1 );

        _mutateDemolishLinkProb = params.getDouble( defaultBase().push( _P_MUTATE_DEMOLISH_LINK_PROB ),
                null, 0, 1 );

        _overrideMaxIndividualSize = params.getBoolean( defaultBase().push( _P_OVERRIDE_MAX_INDIVIDUAL_SIZE ),
                null, false );

        _randomWeightScalingFactor = params.getDouble( defaultBase().push( _P_RANDOM_WEIGHT_SCALING_FACTOR ),
                null, 6.0 );

        builder.append( " randomWeightScalingFactor=[" );
        builder.append( _randomWeightScalingFactor );
        builder.append( "]" );

        _randomWeightOffset = params.getDouble( defaultBase().push( _P_RANDOM_WEIGHT_OFFSET ),
                null, -3.0 );

        builder.append( " randomWeightOffset=[" );
        builder.append( _randomWeightOffset );
        builder.append( "]" );

        _LOG.debug( builder.toString() );


        // Initialize activation functions
        String[] activationFunctionIDs = activationFunctionsStr.split( " " );

        // Create an activation function array from that returned by the ActivationFunctionManager
        ActivationFunctionManager funcManager = ActivationFunctionManager.getInstance();
        // The activation-functions value is split on single spaces into IDs. The singleton manager
        // is configured with them, and its available functions become the pool used by
        // mutateAddNode and by initializeGenome's random choices.
        funcManager.configure( activationFunctionIDs );
        _activationFunctions = funcManager.getAvailableActivationFunctions();

        _LOG.trace( "Leaving initializeStaticAttributes( state, base )" );
    }

    /**
     * Builds this instance's starting genome. It reads count nodes, indexed 0 to count - 1, each
     * needing a name, a type and a drawing position. When create-topology is true, it then adds a
     * random subset of the valid links between those nodes. edge-density and create-topology must
     * both exist even though defaults are passed to the reads.
     */
    private void initializeGenome( EvolutionState state, Parameter base ) {
        _LOG.trace( "Entering initializeGenome( state, base )" );

        ParameterDatabase params = state.parameters;

        // Grab the nodes from the parameter database
        Parameter nodeBase = defaultBase().push( _P_NODES );
        int nodeCount = params.getInt( nodeBase.push( _P_NODE_COUNT ), null );

        if( !params.exists( defaultBase().push( _P_EDGE_DENSITY ) ) ) {
            _LOG.error( "Unable to find parameter [" + _P_EDGE_DENSITY + "]" );
            throw new RuntimeException( "Unable to find parameter [" + _P_EDGE_DENSITY + "]" );
        }
        double edgeDensity = params.getDouble( defaultBase().push( _P_EDGE_DENSITY ), null, _DEFAULT_EDGE_DENSITY );
        _LOG.debug( "Edge density [" + edgeDensity + "]" );

        Parameter param = null;
        for( int i = 0; i < nodeCount; ++i ) {
            param = nodeBase.push( Integer.toString( i ) );
            String name = params.getString( param.push( _P_NODE_NAME ), null );
            Validate.notEmpty( name, "Name for node [" + i + "] may not be empty" );

            String typeID = params.getString( param.push( _P_NODE_TYPE ), null );
            Validate.notEmpty( typeID, "Type for node [" + i + "] may not be empty" );
            NodeType type = NodeType.valueOfID( typeID );

            if( !params.exists( param.push( _P_NODE_DRAWING_POSITION ) ) ) {
                throw new IllegalArgumentException( "Drawing position for node ["+i+"] is required" );
            }
            double drawingPosition = params.getDouble( param.push( _P_NODE_DRAWING_POSITION ), null );
            boolean randomActivationFunction = params.getBoolean( param.push( _P_NODE_RANDOM_ACTIVATION_FUNCTION ),
                    null, false );

            // Find the activation function.  If we are choosing a random one, the activation function
            // ID for the node is ignored.
            ActivationFunctionManager manager = ActivationFunctionManager.getInstance();
            ActivationFunction activationFunc = null;
            // A random function is drawn from the manager's available list using thread 0's
            // generator. Otherwise, an absent or empty activation-function ID leaves the function
            // null.
            if( randomActivationFunction ) {
                ActivationFunction[] availableFuncs = manager.getAvailableActivationFunctions();
                activationFunc = availableFuncs[state.random[0].nextInt( availableFuncs.length )];
            } else {
                String activationFunctionID = params.getString( param.push( _P_NODE_ACTIVATION_FUNCTION ),
                        null );

                if( ( activationFunctionID != null ) && ( activationFunctionID.length() > 0 ) ) {
                    activationFunc = manager.getActivationFunctionWithID( activationFunctionID );
                }
            }

            boolean frozenTopology = params.getBoolean( param.push( _P_NODE_FROZEN_TOPOLOGY ),
                    null, false );

            // Inserted in gene ID order through addNode.
            NeatNodeGene node = new NeatNodeGene( name, type, drawingPosition, activationFunc, frozenTopology );
            addNode( node );
        }

        // Grab the links from the parameter database
        Parameter linkBase = defaultBase().push( _P_LINKS );
        int linkCount = params.getInt( linkBase.push( _P_LINK_COUNT ), null );

        for( int i = 0; i < linkCount; ++i ) {
            throw new RuntimeException( "NOT YET IMPLEMENTED" );
        }

        if( !params.exists( defaultBase().push( _P_CREATE_TOPOLOGY ) ) ) {
            _LOG.error( "Unable to find parameter [" + defaultBase().push( _P_CREATE_TOPOLOGY ) + "]" );
            throw new RuntimeException( "Unable to find parameter [" + defaultBase().push( _P_CREATE_TOPOLOGY ) + "]" );
        }

        boolean createTopology = params.getBoolean( defaultBase().push( _P_CREATE_TOPOLOGY ),
                null, _DEFAULT_CREATE_TOPOLOGY );

        if( createTopology ) {
            _LOG.debug( "Creating topology" );
            NeatLinkGene link = null;

            // Every ordered pair is tested, including a node with itself. Each pair that passes
            // willBeValidLink is kept with probability edgeDensity, so at 0.75 about three in four
            // valid pairs get a link; each pair is visited only once.
            for( NeatNodeGene from : _nodes ) {
                for( NeatNodeGene to : _nodes ) {
                    _LOG.debug( "Is link valid? [" + from.getName() + "] => [" + to.getName() + "]" );
                    if( !willBeValidLink( from, to ) ) {
                        continue;
                    }
                    _LOG.debug( "Link will be valid" );

                    if( state.random[0].nextDouble() < edgeDensity ) {
                        link = new NeatLinkGene( from, to, generateRandomLinkWeight( state, 0 ), state.generation );

                        addLink( link );
                    }
                }
            }
        }

        _LOG.trace( "Leaving initializeGenome( state, base )" );
    }

    /**
     * Maps a uniform draw in [0, 1) to [offset, offset + scale): with scale 6 and offset -3, a
     * draw of 0.5 gives 0.0.
     */
    private double generateRandomLinkWeight( EvolutionState state, int thread ) {
        return state.random[thread].nextDouble() * _randomWeightScalingFactor + _randomWeightOffset;
    }

    /**
     * Unlike the test in mutateAddLink, this accepts a pair when only one of the nodes is frozen,
     * and it does not check for an existing link.
     */
    private boolean willBeValidLink( NeatNodeGene from, NeatNodeGene to ) {
        // A valid link is:
        //  * Both nodes must be enabled, and
        //  * At least one node is not frozen, and
        //  * toNode must not be INPUT or BIAS, and
        //  * We must allow recurrent connections or fromNode
        //  * is not positioned lower than toNode in the feed
        //  * forward direction, and
        //  * We must allow self-recurrent connections or
        //  * fromNode is not the same as toNode
        boolean bothEnabled = ( from.isEnabled() && to.isEnabled() );
        boolean bothNotFrozen = !from.isTopologyFrozen() || !to.isTopologyFrozen();
        boolean toAnInput = NodeType.INPUT.equals( to.getType() ) || NodeType.BIAS.equals( to.getType() );
        boolean allowedRecurrent = ( _allowRecurrentConnection || ( from.getDrawingPosition() < to.getDrawingPosition() ) );
        boolean allowedSelfRecurrent = ( _allowSelfRecurrentConnection || ( from.getID() != to.getID() ) );

        if( bothEnabled && bothNotFrozen && !toAnInput && allowedRecurrent && allowedSelfRecurrent ) {
            return true;
        }
        return false;
    }
}
