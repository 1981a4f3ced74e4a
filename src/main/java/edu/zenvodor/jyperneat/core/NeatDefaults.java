/*
 * Supplies the ECJ defaults base, a new parameter named neat on each call.
 */
package edu.zenvodor.jyperneat.core;

import ec.DefaultsForm;
import ec.util.Parameter;

public class NeatDefaults implements DefaultsForm
{
	private static final String _P_NEAT = "neat";
	
	public static final Parameter base()
    {
        return new Parameter(_P_NEAT);
    }
}
