/*
 * Serializable value object for one user: the constructor fixes the id and name, and every other
 * field is filled in afterwards through setters. The password has a setter but no getter, so once
 * set it cannot be read back through this class's methods.
 */
package com.belvevik.quartistools;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * Set explicitly so that deserialization does not depend on the computed default, which
     * changes with the class's shape.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String password;
    private String host;
    private String mail;
    private String defaultPage;
    private String language;
    private String idConsole;
    private String dpi;

    /**
     * Neither id nor name has a setter, so both keep the values given here.
     */
    public User(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /*------------------------------
       G E T T E R  /  S E T T E R
      ------------------------------*/

    public String getId() {
            return id;
    }

    public String getName() {
            return name;
    }

    public void setPassword(String password) {
            this.password = password;
    }

    public String getHost() {
            return host;
    }

    public void setHost(String host) {
            this.host = host;
    }

    public String getMail() {
            return mail;
    }

    public void setMail(String mail) {
            this.mail = mail;
    }

    public String getDefaultPage() {
            return defaultPage;
    }

    public void setDefaultPage(String defaultPage) {
            this.defaultPage = defaultPage;
    }

    public String getLanguage() {
            return language;
    }

    public void setLanguage(String language) {
            this.language = language;
    }

    public String getIdConsole() {
            return idConsole;
    }

    public void setIdConsole(String idConsole) {
            this.idConsole = idConsole;
    }

    public String getDpi() {
            return dpi;
    }

    public void setDpi(String dpi) {
            this.dpi = dpi;
    }
}
