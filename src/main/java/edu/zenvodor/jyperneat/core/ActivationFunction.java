/*
 * Contract mapping one double input to one double output; serializable.
 */
package edu.zenvodor.jyperneat.core;

import java.io.Serializable;

public interface ActivationFunction extends Serializable
{
	double evaluate(double x);
}
