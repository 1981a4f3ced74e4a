/*
 * Runs pattern.params for two generations of twenty and checks that the best individual's
 * generalization, pattern file and serialized network all reach the stat file and the disk. The
 * run writes into the working directory, and what it leaves there is deleted after each test.
 */
package edu.zenvodor.jyperneat.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.zenvodor.jyperneat.core.Network;

import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PatternRunTest
{
    @AfterEach
    void deleteRunFiles() throws Exception
    {
        Evolutions.deleteRunFiles();
    }

    @Test
    void writesGeneralizationPatternAndNetworkOfTheBest() throws Exception
    {
        // ECJ's usual stat.file = $out.stat: the stat file has no parent folder
        Path dir = Path.of("");
        String stat = Evolutions.run("pattern.params", dir, "generations=2", "pop.subpop.0.size=20");

        assertTrue(stat.contains("job[00].gen[00000].subpop[00].best-so-far.generalization = "), stat);
        assertTrue(stat.contains("job[00].subpop[00].best-of-run-training-individual.generalization = "), stat);

        Matcher pattern = Pattern.compile("best-of-run-training-individual.pattern-file = (\\S+)").matcher(stat);
        assertTrue(pattern.find(), stat);
        Path patternFile = Path.of(pattern.group(1));
        // 3 + 41 * 41 = 1684: three header lines, then one line per point of the 41 by 41 grid.
        assertEquals(3 + 41 * 41, Files.readAllLines(patternFile).size());

        Matcher serialized = Pattern.compile("best-of-run-training-individual.serialized-file = (\\S+)").matcher(stat);
        assertTrue(serialized.find(), stat);
        // With the empty dir, resolve returns the name as written, so the file is read from the
        // working directory.
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(dir.resolve(serialized.group(1)))))
        {
            Network network = (Network) in.readObject();
            // Setting an input and updating shows that the deserialized network still computes,
            // not only that it reads back.
            network.setValue("X", 0.5);
            network.update();
            assertTrue(network.hasNode("Output"));
        }
    }
}
