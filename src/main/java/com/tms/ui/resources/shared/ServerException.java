/*
 * Checked exception that carries only a message string; the domain service wraps persistence
 * failures in it before passing them on to the caller.
 */
package com.tms.ui.resources.shared;

public class ServerException extends Exception{
  
	private static final long serialVersionUID = 5654100659736647247L;

	public ServerException(){  	  	
	}
	
	public ServerException(String message){
		super(message);		
	}
}
