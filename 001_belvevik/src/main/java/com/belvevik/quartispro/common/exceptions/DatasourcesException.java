/*
 * Checked exception for datasource errors, whose four constructors pass any message and cause
 * straight to the Exception superclass.
 */
package com.belvevik.quartispro.common.exceptions;

/**
 * Exception if error with datasources
 */
public class DatasourcesException extends Exception {

    private static final long serialVersionUID = 1L;

    public DatasourcesException() {
        super();
    }

    public DatasourcesException(String message) {
        super(message);
    }

    public DatasourcesException(String message, Throwable cause) {
        super(message, cause);
    }

    public DatasourcesException(Throwable cause) {
        super(cause);
    }
}
