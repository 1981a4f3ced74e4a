/*
 * Each test starts an evolution from xor.params, with overrides such as the subpopulation size or
 * mutation probabilities. It then hand-builds genomes with fixed fitness and speciates them in
 * subpopulations added past the started one. The tests cover gene argument checks, the sign
 * balance of weight mutation, breeding count, the compatibility threshold and its adjustment,
 * crossover alignment, and repeated add-node mutation.
 */
package edu.zenvodor.jyperneat.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.EvolutionState;
import ec.Individual;
import ec.Subpopulation;
import ec.simple.SimpleFitness;
import ec.util.Parameter;

import edu.zenvodor.jyperneat.core.ecj.NeatBreedingPipeline;
import edu.zenvodor.jyperneat.core.species.StandardSpeciator;
import edu.zenvodor.jyperneat.run.Evolutions;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The NEAT rules under the runs, on a started XOR evolution; each test starts
 * its own, since NeatIndividual keeps its settings in static fields.
 */
class NeatEvolutionRulesTest
{
    /**
     * JUnit supplies a fresh temporary directory for each test, and it is handed to
     * Evolutions.initialize.
     */
    @TempDir
    Path _dir;

    /**
     * The inputs and bias sit at drawing position 0.0 and the output at 1.0.
     */
    private final NeatNodeGene _x1 = new NeatNodeGene("X1", NodeType.INPUT, 0.0);
    private final NeatNodeGene _x2 = new NeatNodeGene("X2", NodeType.INPUT, 0.0);
    private final NeatNodeGene _bias = new NeatNodeGene("Bias", NodeType.BIAS, 0.0);
    private final NeatNodeGene _output = new NeatNodeGene("Output", NodeType.OUTPUT, 1.0);

    private EvolutionState start(String... overrides)
    {
        // Each override is a "key=value" string replacing that parameter from xor.params before
        // the evolution is set up.
        EvolutionState state = Evolutions.initialize("xor.params", _dir, overrides);
        state.startFresh();
        return state;
    }

    /**
     * Nodes are added before links, and the fitness is fixed with the ideal flag false.
     */
    private static NeatIndividual individual(EvolutionState state, double fitness, NeatNodeGene[] nodes,
            NeatLinkGene... links)
    {
        NeatIndividual ind = new NeatIndividual();
        for (NeatNodeGene node : nodes) ind.addNode(node);
        for (NeatLinkGene link : links) ind.addLink(link);
        ind.fitness = new SimpleFitness();
        ((SimpleFitness) ind.fitness).setFitness(state, fitness, false);
        return ind;
    }

    private static StandardSpeciator speciator(EvolutionState state)
    {
        StandardSpeciator speciator = new StandardSpeciator();
        // Set up under the "eval" base, so overrides such as "eval.compatibility-threshold=1.0"
        // reach this speciator.
        speciator.setup(state, new Parameter("eval"));
        return speciator;
    }

    private static void speciate(StandardSpeciator speciator, EvolutionState state, int subpopID,
            NeatIndividual... individuals)
    {
        // Arrays.copyOf keeps the existing subpopulations and grows the array to hold index
        // subpopID. Using 1 or 2 leaves the started subpopulation 0 untouched.
        state.population.subpops = Arrays.copyOf(state.population.subpops, subpopID + 1);
        state.population.subpops[subpopID] = new Subpopulation();
        state.population.subpops[subpopID].individuals = individuals;
        speciator.speciate(state, subpopID);
    }

    private NeatIndividual twoLinks(EvolutionState state, double weight)
    {
        // Both links are made in the same generation, 50, so two such individuals share their link
        // innovation IDs and differ only by weight.
        return individual(state, 1.0, new NeatNodeGene[] { _x1, _x2, _output },
                new NeatLinkGene(_x1, _output, weight, 50), new NeatLinkGene(_x2, _output, weight, 50));
    }

    @Test
    void geneTakesNonNegativeIDsAndAges()
    {
        // The third constructor argument is read back as the age; negative first or third
        // arguments are refused.
        assertEquals(2, new NeatGene(7, true, 2).getAge());
        assertThrows(IllegalArgumentException.class, () -> new NeatGene(-1, true, 0));
        assertThrows(IllegalArgumentException.class, () -> new NeatGene(0, true, -1));
    }

    @Test
    void weightMutationIsCentredOnZero()
    {
        EvolutionState state = start("pop.subpop.0.size=5");
        NeatLinkGene link = new NeatLinkGene(_x1, _output, 0.0, 70);
        int negative = 0;
        for (int i = 0; i < 1000; i++)
        {
            // Mutations build on each other from a weight of 0, and the loop counts how many of
            // 1000 results are negative. The bound of 400 to 600 expects about half.
            link.mutate(state, 0);
            if (link.getWeight() < 0) negative++;
        }
        assertTrue(400 < negative && negative < 600, negative + " of 1000 negative");
    }

    @Test
    void breedingProducesExactlyThePopulationSize()
    {
        EvolutionState state = start("pop.subpop.0.size=23");
        // Evaluating first gives every individual a fitness before breeding.
        state.evaluator.evaluatePopulation(state);
        NeatBreedingPipeline pipe = (NeatBreedingPipeline) state.population.subpops[0].species.pipe_prototype;

        Individual[] offspring = new Individual[23];
        // The produce arguments here are minimum 1, maximum 23, start 0, subpopulation 0 and
        // thread 0. All 23 slots must be filled by NEAT individuals.
        assertEquals(23, pipe.produce(1, 23, 0, 0, offspring, state, 0));
        for (Individual ind : offspring) assertTrue(ind instanceof NeatIndividual);
    }

    @Test
    void speciatorSeparatesIndividualsBeyondTheCompatibilityThreshold()
    {
        EvolutionState state = start("pop.subpop.0.size=5", "eval.compatibility-threshold=1.0");
        NeatIndividual first = twoLinks(state, 1.0);
        // A clone has distance 0 from its source, so it must join the same species.
        NeatIndividual same = (NeatIndividual) first.clone();
        // the same links, each weight 4 away: weight-diff-coeff 0.4 x 4 = 1.6
        NeatIndividual far = twoLinks(state, 5.0);
        speciate(speciator(state), state, 1, first, same, far);

        // With a threshold of 1.0, the clone stays with first while the distance of 1.6 to far
        // puts far in another species.
        assertEquals(first.getSpeciesID(), same.getSpeciesID());
        assertNotEquals(first.getSpeciesID(), far.getSpeciesID());
    }

    @Test
    void tooManySpeciesRaiseTheThresholdByTheModifier()
    {
        EvolutionState state = start("pop.subpop.0.size=5", "eval.compatibility-threshold=1.0",
                "eval.target-species-count=1");
        NeatIndividual first = twoLinks(state, 1.0);
        NeatIndividual far = twoLinks(state, 5.0);
        StandardSpeciator speciator = speciator(state);
        // two species for a target of one: the threshold 1.0 goes up by 0.3
        speciate(speciator, state, 2, first, far);

        // 1.6 from the first, 3.2 from the far one: beyond 1.3, a species of its own
        NeatIndividual next = twoLinks(state, -3.0);
        // The same speciator is reused, so the threshold of 1.3 set by the previous call applies.
        // The new subpopulation at index 2 holds only next.
        speciate(speciator, state, 2, next);
        assertNotEquals(first.getSpeciesID(), next.getSpeciesID());
        assertNotEquals(far.getSpeciesID(), next.getSpeciesID());
    }

    @Test
    void crossoverAlignsLinksByInnovationID()
    {
        // All mutation probabilities are set to 0, so the child reflects crossover alone.
        EvolutionState state = start("pop.subpop.0.size=5", "neat.individual.mutate-add-link-prob=0",
                "neat.individual.mutate-add-node-prob=0", "neat.individual.mutate-link-weights-prob=0");
        NeatNodeGene hidden = new NeatNodeGene("H", NodeType.HIDDEN, 0.5);
        NeatLinkGene x1 = new NeatLinkGene(_x1, _output, 1.0, 60);
        NeatLinkGene x2 = new NeatLinkGene(_x2, _output, 2.0, 60);
        NeatLinkGene bias = new NeatLinkGene(_bias, _output, 3.0, 60);
        // links between the same nodes in one generation share their innovation ID
        NeatLinkGene x1Other = new NeatLinkGene(_x1, _output, -1.0, 60);
        NeatLinkGene x2Other = new NeatLinkGene(_x2, _output, -2.0, 60);
        NeatLinkGene toHidden = new NeatLinkGene(_x1, hidden, 0.5, 60);
        NeatLinkGene fromHidden = new NeatLinkGene(hidden, _output, 0.7, 60);
        NeatNodeGene[] nodes = { _x1, _x2, _bias, _output };
        NeatNodeGene[] nodesWithHidden = { _x1, _x2, _bias, _output, hidden };

        // the fitter parent gives every matching link; both give their own
        NeatIndividual fitter = individual(state, 10.0, nodes, x1, x2, bias);
        NeatIndividual weaker = individual(state, 0.0, nodesWithHidden, x1Other, toHidden, x2Other, fromHidden);
        NeatIndividual child = new NeatIndividual(fitter, weaker, false, state, 0);

        // Matching links keep the fitter weights: X1 gives 1.0 rather than -1.0, and X2 gives 2.0
        // rather than -2.0. Hidden node H arrives with toHidden and fromHidden.
        assertEquals(individual(state, 10.0, nodesWithHidden, x1, x2, bias, toHidden, fromHidden), child);
    }

    @Test
    void addNodeMutationKeepsTheGenomeValid()
    {
        EvolutionState state = start("pop.subpop.0.size=5", "neat.individual.mutate-add-link-prob=0",
                "neat.individual.mutate-add-node-prob=1", "neat.individual.mutate-link-weights-prob=0");
        // Cloning keeps the started population's individual unchanged by the mutations below.
        NeatIndividual ind = (NeatIndividual) state.population.subpops[0].individuals[0].clone();
        int hiddenBefore = ind.createPhenotype().getNodeIDsOfType(NodeType.HIDDEN).size();

        for (int added = 1; added <= 5; added++)
        {
            // With the add-node probability at 1, every mutate call must add exactly one hidden
            // node, as the count check below asserts.
            ind.mutate(state, 0);
            assertTrue(ind.isValid());
            Network network = ind.createPhenotype();
            assertEquals(hiddenBefore + added, network.getNodeIDsOfType(NodeType.HIDDEN).size());
            network.setValue("X1", 1.0);
            network.update();
            // Besides validity, each grown genome must still build a network whose output is a
            // finite number.
            assertTrue(Double.isFinite(network.getValue("Output")));
        }
    }
}
