/*
 * Sets up a circular-symmetry pattern evaluator with a difference error calculator. It copies the
 * evaluator's own 41 × 41 target into a flat array, together with its inverse, and checks that the
 * target scores near the maximum and the inverse scores lower.
 */
package edu.zenvodor.jyperneat.problem.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.EvolutionState;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

import org.junit.jupiter.api.Test;

class Cartesian2DPatternEvaluatorTest
{
    @Test
    void genomeOfTheTruePatternOutscoresItsInverse()
    {
        EvolutionState state = new EvolutionState();
        state.parameters = new ParameterDatabase();
        // The error calculator is chosen by class name through the parameter database before init
        // reads it.
        state.parameters.set(new Parameter("eval.problem.error-calculator"), DifferenceErrorCalculator.class.getName());
        CircularSymmetry2DPatternEvaluator evaluator = new CircularSymmetry2DPatternEvaluator();
        evaluator.init(state, new Parameter("eval.problem"));

        float[] truePattern = new float[41 * 41];
        float[] inverse = new float[41 * 41];
        for (int i = 0; i < 41; i++)
        {
            for (int j = 0; j < 41; j++)
            {
                // The flat index j × 41 + i stores the grid with j as the row, so the target is
                // laid out the way evaluate reads its input.
                truePattern[j * 41 + i] = (float) evaluator._patternOutput[i][j];
                // Each inverse point is 1 minus the target value.
                inverse[j * 41 + i] = 1.0f - truePattern[j * 41 + i];
            }
        }

        // the fitness half of the pattern: 21 x 41 points, each scoring 1 - error
        assertEquals(21 * 41, evaluator.evaluate(truePattern, EvaluationType.FITNESS_PARTIAL), 0.01);
        // The inverse must score strictly below the exact target.
        assertTrue(evaluator.evaluate(inverse, EvaluationType.FITNESS_PARTIAL)
                < evaluator.evaluate(truePattern, EvaluationType.FITNESS_PARTIAL));
    }
}
