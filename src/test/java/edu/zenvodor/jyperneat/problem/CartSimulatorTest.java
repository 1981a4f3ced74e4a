/*
 * Checks that the double-pole cart with no force and no initial displacement stays at an all-zero
 * state after 50 actions, and that the single-pole cart's starting state normalizes to about 0.5
 * in every component.
 */
package edu.zenvodor.jyperneat.problem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class CartSimulatorTest
{
    @Test
    void doublePoleUprightAtRestWithoutForceStaysPut()
    {
        CartDoublePoleSimulator simulator = new CartDoublePoleSimulator();
        // An action of 0.5 is the no-force case this test's name describes.
        for (int i = 0; i < 50; i++) simulator.takeAction(0.5);
        assertArrayEquals(new double[6], simulator.getState(), 1e-9);
    }

    @Test
    void singlePoleAtRestNormalizesToTheMiddleOfEveryRange()
    {
        double[] state = new CartSinglePoleSimulator().getNormalizedState();
        // Each component may be off by 0.02.
        assertArrayEquals(new double[] { 0.5, 0.5, 0.5, 0.5 }, state, 0.02);
    }
}
