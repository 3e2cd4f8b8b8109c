/*
 * Integer status codes grouped by range: 0 and the 100s for authentication results, the 200s for
 * connection and registration states with the tools service, 400 and 500 for invalid parameters
 * and internal errors, plus a default language code.
 */
package com.belvevik.quartispro.common;

public class Constants
{
    public static final int AUTHENTIFICATION_NEEDED = 0;
    public static final int AUTHENTIFICATION_VALID = 100;
    public static final int AUTHENTIFICATION_INVALID = 101;

    public static final int CONNECTED_TO_QUARTISTOOLS = 200;
    public static final int ALREADY_CONNECTED_TO_QUARTISTOOLS = 201;
    public static final int UNABLE_TO_CONNECT_TO_QUARTISTOOLS = 202;
    public static final int USER_CONNECTED_TO_QUARTISTOOLS = 203;
    public static final int USER_NOT_CONNECTED_TO_QUARTISTOOLS = 204;
    public static final int USER_REGISTERED_FROM_QUARTISTOOLS = 205;
    public static final int USER_NOT_REGISTERED_FROM_QUARTISTOOLS = 206;

    public final static int PARAMETERS_INVALID                     = 400; // Paramètres invalides.
    public final static int INTERNAL_ERROR                         = 500; // Erreur interne

    public final static String DEFAULT_LANG = "fr";
}
