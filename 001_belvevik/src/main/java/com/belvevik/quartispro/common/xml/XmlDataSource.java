/*
 * JAXB-bound bean for one datasource element. With FIELD access, each private field is read from
 * and written to the XML attribute named in its annotation. The getters and setters are plain
 * accessors for code that builds or reads the bean. Attributes left out of the XML leave the
 * numeric fields at 0 and active at false.
 */
package com.belvevik.quartispro.common.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One datasource of a datasources xml file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlDataSource {

    /**
     * Marked required in the binding; this is the name a datasource is looked up by, and a
     * datasources file's base refers to one of these names.
     */
    @XmlAttribute(name = "name", required = true)
    private String name;

    @XmlAttribute(name = "driver")
    private String driver;

    @XmlAttribute(name = "url")
    private String url;

    @XmlAttribute(name = "username")
    private String username;

    @XmlAttribute(name = "password")
    private String password;

    @XmlAttribute(name = "maxIdle")
    private int maxIdle;

    @XmlAttribute(name = "maxWait")
    private long maxWait;

    @XmlAttribute(name = "maxActive")
    private int maxActive;

    /**
     * False when the attribute is absent; in DataSourceFactoryTest a datasource saved with active
     * false is not registered.
     */
    @XmlAttribute(name = "active")
    private boolean active;

    // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public long getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(long maxWait) {
        this.maxWait = maxWait;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    // </editor-fold>
}
