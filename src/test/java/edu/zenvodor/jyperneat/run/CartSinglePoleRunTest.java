/*
 * Runs three generations of the single-pole task with 20 individuals. It reads the best-of-run
 * fitness from the statistics and checks that it is positive, at most 100000, and a mean of 20
 * whole step counts.
 */
package edu.zenvodor.jyperneat.run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CartSinglePoleRunTest
{
    @Test
    void fitnessIsTheMeanNumberOfStepsBalanced(@TempDir Path dir) throws Exception
    {
        String stat = Evolutions.run("cart-single-pole.params", dir, "generations=3", "pop.subpop.0.size=20");

        // Generations are numbered from 0, so with generations=3 the last one reported is 00002.
        assertTrue(stat.contains("job[00].gen[00002].subpop[00].fitness-mean = "), stat);
        Matcher best = Pattern.compile("best-of-run-training-individual.fitness = (\\S+)").matcher(stat);
        assertTrue(best.find());
        // the mean of 20 whole step counts is a multiple of 0.05
        double steps = Double.parseDouble(best.group(1));
        assertTrue(steps > 0 && steps <= 100000, stat);
        // For example, a fitness of 123.45 times 20 is 2469.0, a whole number, which passes.
        assertTrue(Math.abs(steps * 20 - Math.rint(steps * 20)) < 1e-3, stat);
    }
}
