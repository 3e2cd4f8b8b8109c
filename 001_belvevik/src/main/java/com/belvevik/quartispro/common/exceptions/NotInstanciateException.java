package com.belvevik.quartispro.common.exceptions;

/**
 * Exception for non instanciate case
 */
public class NotInstanciateException extends Exception {
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor of exception
     */
    public NotInstanciateException() {
    }

    /**
     * Constructor of exception
     * @param message String containing the message of exception
     */
    public NotInstanciateException(String message) {
        super(message);
    }

    /**
     * Constructor of exception
     * @param message String containing the message of exception
     * @param cause Cause of the exception
     */
    public NotInstanciateException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor of exception
     * @param cause Cause of the exception
     */
    public NotInstanciateException(Throwable cause) {
        super(cause);
    }
    
}
