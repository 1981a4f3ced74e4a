/*
 * Unchecked exception that carries a message about an unusable link.
 */
package edu.zenvodor.jyperneat.core;

public class InvalidLinkException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	
	public InvalidLinkException(String message)
	{
		super(message);
	}
}
