/*
 * Unchecked exception that carries a message about an unusable node.
 */
package edu.zenvodor.jyperneat.core;

public class InvalidNodeException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public InvalidNodeException(String message)
	{
		super(message);
	}
}
