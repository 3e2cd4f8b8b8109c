/*
 * Checked exception whose four constructors each pass the message and cause straight to Exception,
 * adding no state of its own.
 */
package com.belvevik.quartistools.exceptions;

public class QuartisToolsException extends Exception {
    private static final long serialVersionUID = 1L;

	public QuartisToolsException() {
		super();
	}

	public QuartisToolsException(String message) {
		super(message);
	}

	public QuartisToolsException(String message, Throwable cause) {
		super(message, cause);
	}

	public QuartisToolsException(Throwable cause) {
		super(cause);
	}
}
