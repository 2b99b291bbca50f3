/*
 * Adds nothing to CredentialsException. Its four constructors pass message and cause through, so
 * handlers distinguish it only by type.
 */
package com.lc.ibps.auth.shiro.exception;

import org.apache.shiro.authc.CredentialsException;

public class InactiveException extends CredentialsException {
	private static final long serialVersionUID = 2046477912243161960L;

	public InactiveException() {
		super();
	}
	
	public InactiveException(String message) {
        super(message);
    }

	public InactiveException(Throwable cause) {
		super(cause);
	}
	
	public InactiveException(String message, Throwable cause) {
        super(message, cause);
    }
	
}
