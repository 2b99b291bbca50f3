/*
 * A CredentialsException subtype with no added state. Each constructor forwards message and cause
 * unchanged to the superclass.
 */
package com.lc.ibps.auth.shiro.exception;

import org.apache.shiro.authc.CredentialsException;

public class ExpiredException extends CredentialsException {

	private static final long serialVersionUID = 2046477912243161960L;

	public ExpiredException() {
		super();
	}

	public ExpiredException(String message) {
		super(message);
	}

	public ExpiredException(Throwable cause) {
		super(cause);
	}

	public ExpiredException(String message, Throwable cause) {
		super(message, cause);
	}

}
