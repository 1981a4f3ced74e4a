package edu.zenvodor.jyperneat.run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XorCppnRunTest
{
    @Test
    void evolvesCppnsThatPaintTheSubstrate(@TempDir Path dir) throws Exception
    {
        // A temporary dir keeps this run's stat file out of the working directory.
        String stat = Evolutions.run("xor-cppn.params", dir, "generations=3", "pop.subpop.0.size=20");

        // With generations=3 the last generation is index 2.
        assertTrue(stat.contains("job[00].gen[00002].subpop[00].fitness-mean = "), stat);
        Matcher best = Pattern.compile("best-of-run-training-individual.fitness = (\\S+)").matcher(stat);
        assertTrue(best.find());
        // four cases, each worth up to 10000: a substrate whose output does not depend
        // on its inputs cannot score above 30000
        double fitness = Double.parseDouble(best.group(1));
        assertTrue(fitness > 30000 && fitness <= 40000, stat);
    }
}
