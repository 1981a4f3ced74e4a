/*
 * Runs two generations of the double-pole task with 20 individuals. The statistics must show a
 * generation-1 mean fitness and a best-of-run description naming the second pole's angular
 * velocity.
 */
package edu.zenvodor.jyperneat.run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CartDoublePoleRunTest
{
    @Test
    void reportsStatistics(@TempDir Path dir) throws Exception
    {
        String stat = Evolutions.run("cart-double-pole.params", dir, "generations=2", "pop.subpop.0.size=20");

        assertTrue(stat.contains("job[00].gen[00001].subpop[00].fitness-mean = "), stat);
        assertTrue(stat.contains("best-of-run-training-individual.description = "), stat);
        // This name appears only when the velocity inputs are present.
        assertTrue(stat.contains("name=[Pole2AngularVelocity]"), stat);
    }
}
