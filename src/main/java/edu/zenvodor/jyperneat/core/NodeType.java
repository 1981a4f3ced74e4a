/*
 * Lists node roles; valueOfID upper-cases its input and turns hyphens into underscores, so
 * "output" gives OUTPUT.
 */
package edu.zenvodor.jyperneat.core;

public enum NodeType
{
	INPUT,
	BIAS,
	HIDDEN,
	OUTPUT;
	
	public static NodeType valueOfID(String id)
	{
		return valueOf(id.toUpperCase().replace('-', '_'));
	}
}
