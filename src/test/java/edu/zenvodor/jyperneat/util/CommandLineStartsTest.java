/*
 * Captures what three command-line mains print to standard output and checks chosen lines: a TikZ
 * drawing and an Asymptote drawing of the same substrate file, and the circular symmetry
 * evaluator's true pattern. System.out is swapped for a buffer and restored right after each main
 * and again after each test.
 */
package edu.zenvodor.jyperneat.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.zenvodor.jyperneat.problem.pattern.CircularSymmetry2DPatternEvaluator;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The command-line starts that print to standard output. */
class CommandLineStartsTest
{
    private static final String SUBSTRATE = "params/cylindrical-substrate.xml";

    private final PrintStream _stdout = System.out;
    private final ByteArrayOutputStream _printed = new ByteArrayOutputStream();

    /**
     * Swaps in a print stream over the buffer, runs the main, restores the saved stream and splits
     * the buffer into lines; JUnit makes a new instance per test, so the buffer starts empty.
     */
    private List<String> printedBy(Runnable main)
    {
        System.setOut(new PrintStream(_printed, true));
        main.run();
        System.setOut(_stdout);
        return Arrays.asList(_printed.toString().split("\n"));
    }

    @AfterEach
    void restoreStdout()
    {
        // Restores the stream even when the main threw, because then the restore inside printedBy
        // never ran.
        System.setOut(_stdout);
    }

    @Test
    void tikzDrawsGridNodesByLayerAndConnectionsBetweenAdjacentLayers()
    {
        List<String> lines = printedBy(() -> SubstrateTikzBuilder.main(new String[] { SUBSTRATE, "0" }));

        assertEquals(3 * 2 * 12, lines.stream().filter(l -> l.startsWith("\\draw[color=lightgray")).count());
        assertTrue(lines.contains("\\coordinate (Input_1) at (0.5,-1.0,0.0);"), lines.toString());
        assertTrue(lines.contains("\\node[draw=black,shading=ball,circle,ball color=red] at (Output) {};"));
        assertTrue(lines.contains("\\node[draw=black,shading=ball,circle,ball color=yellow] at (Hidden_2) {};"));
        assertTrue(lines.contains("\\node[draw=black,shading=ball,circle,ball color=green] at (Bias) {};"));
        // Having gray right after color= excludes the lightgray grid lines, so only connections
        // are counted.
        List<String> connections = lines.stream().filter(l -> l.startsWith("\\draw[color=gray")).toList();
        // 12 = 3 * 3 + 3, matching the two examples below: input to hidden, and hidden to output.
        assertEquals(3 * 3 + 3, connections.size());
        assertTrue(connections.contains("\\draw[color=gray,very thin] (Input_2) to (Hidden_3);"));
        assertTrue(connections.contains("\\draw[color=gray,very thin] (Hidden_1) to (Output);"));
    }

    @Test
    void asymptoteDrawsTriplesColouredNodesAndConnections()
    {
        List<String> lines = printedBy(() -> SubstrateAsymptoteBuilder.main(new String[] { SUBSTRATE }));

        assertEquals("import three;", lines.get(0));
        // Asymptote places Input_1 at (100,0,-100) while TikZ places it at (0.5,-1,0), so each
        // builder has its own coordinates.
        assertTrue(lines.contains("triple Input_1 = (100.0,0.0,-100.0);"), lines.toString());
        assertTrue(lines.contains("draw(shift(Output)*node,red);"));
        assertTrue(lines.contains("draw(shift(Hidden_1)*node,yellow);"));
        assertTrue(lines.contains("draw(shift(Input_2)*node,green);"));
        // every node to every node of a higher layer: 3 x 4 + 3 x 1
        assertEquals(15, lines.stream().filter(l -> l.endsWith(",thick);")).count());
        assertTrue(lines.contains("draw(Input_1--Output,thick);"));
    }

    @Test
    void patternMainPrintsTheTruePattern()
    {
        List<String> lines = printedBy(() -> CircularSymmetry2DPatternEvaluator.main(new String[0]));

        assertEquals(Arrays.asList("# 1: X index", "# 2: Y index", "# 3: Output"), lines.subList(0, 3));
        // 1684 lines: the three headers, then one row per point of the 41 by 41 grid; indices run
        // from 0 to 40, so 20 is the middle, and the format renders that row as "  20     20
        // 1.000".
        assertEquals(3 + 41 * 41, lines.size());
        // the centre (x = y = 0) of the circular pattern
        assertTrue(lines.contains(String.format("%4d   %4d  %05.3f", 20, 20, 1.0)), lines.toString());
    }
}
