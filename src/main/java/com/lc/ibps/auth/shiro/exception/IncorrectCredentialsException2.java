/*
 * A CredentialsException subtype carrying no extra fields. The constructors hand the message and
 * cause directly to the superclass, so catching code tells it apart by class alone.
 */
package com.lc.ibps.auth.shiro.exception;

import org.apache.shiro.authc.CredentialsException;

public class IncorrectCredentialsException2 extends CredentialsException {
	private static final long serialVersionUID = 2046477912243161960L;

	public IncorrectCredentialsException2() {
		super();
	}
	
	public IncorrectCredentialsException2(String message) {
        super(message);
    }

	public IncorrectCredentialsException2(Throwable cause) {
		super(cause);
	}
	
	public IncorrectCredentialsException2(String message, Throwable cause) {
        super(message, cause);
    }
	
}
