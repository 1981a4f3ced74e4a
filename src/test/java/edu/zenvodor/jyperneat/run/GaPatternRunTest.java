/*
 * Runs ga-pattern.params for two generations of twenty individuals and checks the stat file's
 * per-generation and best-of-run lines, then the pattern file the stat file names. The run writes
 * its files into the working directory, and they are deleted after the test.
 */
package edu.zenvodor.jyperneat.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GaPatternRunTest
{
    @AfterEach
    void deleteRunFiles() throws Exception
    {
        Evolutions.deleteRunFiles();
    }

    @Test
    void writesGeneralizationAndPatternOfTheBest() throws Exception
    {
        // ECJ's usual stat.file = $out.stat: the stat file has no parent folder
        Path dir = Path.of("");
        String stat = Evolutions.run("ga-pattern.params", dir, "generations=2", "pop.subpop.0.size=20");

        assertTrue(stat.contains("job[00].gen[00001].subpop[00].fitness-mean = "), stat);
        assertTrue(stat.contains("job[00].subpop[00].best-of-run-training-individual.generalization = "), stat);
        Matcher pattern = Pattern.compile("best-of-run-training-individual.pattern-file = (\\S+)").matcher(stat);
        assertTrue(pattern.find(), stat);
        // The name is taken from the stat text and resolved against the working directory; 3 + 41
        // * 41 = 1684 lines, three header lines and then one per point of the 41 by 41 grid.
        assertEquals(3 + 41 * 41, Files.readAllLines(Path.of(pattern.group(1))).size());
    }
}
