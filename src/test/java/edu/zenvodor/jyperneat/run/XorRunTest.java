/*
 * Runs xor.params for three generations of twenty in a temporary folder and checks each
 * generation's statistics and the best network's description.
 */
package edu.zenvodor.jyperneat.run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XorRunTest
{
    @Test
    void evolvesNetworksAndReportsEveryGeneration(@TempDir Path dir) throws Exception
    {
        String stat = Evolutions.run("xor.params", dir, "generations=3", "pop.subpop.0.size=20");

        for (int gen = 0; gen < 3; gen++)
        {
            // The zero padding is built by hand, so this holds only for gen below 10; gen 2 gives
            // job[00].gen[00002].
            String prefix = "job[00].gen[0000" + gen + "].subpop[00].";
            assertTrue(stat.contains(prefix + "fitness-mean = "), stat);
            assertTrue(stat.contains(prefix + "fitness-variance = "));
            assertTrue(stat.contains(prefix + "fitness-std-dev = "));
            assertTrue(stat.contains(prefix + "best-individual.fitness = "));
            assertTrue(stat.contains(prefix + "best-so-far.generation = "));
        }
        // matches must cover the whole text, hence the leading and trailing .*; (?s) lets .* run
        // across line breaks.
        assertTrue(stat.matches("(?s).*best-of-run-training-individual.description = .*species=\\[\\d+\\] nodes=\\[ id=\\[\\d+\\] name=\\[X1\\].*links=\\[ from=.*"));
    }
}
