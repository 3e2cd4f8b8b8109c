/*
 * JAXB mapping of the server root element. It holds a webInstances element with webInstanceRef
 * entries, each naming a web instance with its port, config file path, active flag and main jar as
 * attributes. The nested holder class gives the wrapper element its own type.
 */
package com.belvevik.quartis.runtime.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The runtime server file: the web instances the runtime starts.
 */
@XmlRootElement(name = "server")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlServer {

    /**
     * Starts non-null, so a file without webInstances still gives an empty ref list.
     */
    @XmlElement(name = "webInstances")
    private WebInstances webInstances = new WebInstances();

    public WebInstances getWebInstances() {
        return webInstances;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WebInstances {

        @XmlElement(name = "webInstanceRef")
        private List<WebInstanceRef> webInstanceRefs = new ArrayList<>();

        /**
         * Returns the live list, so added refs are written with the server file.
         */
        public List<WebInstanceRef> getWebInstanceRefs() {
            return webInstanceRefs;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WebInstanceRef {

        @XmlAttribute(name = "name", required = true)
        private String name;

        /**
         * An int, so a missing port attribute reads as 0; in the same way, a missing active reads
         * as false.
         */
        @XmlAttribute(name = "port")
        private int port;

        @XmlAttribute(name = "configPath")
        private String configPath;

        @XmlAttribute(name = "active")
        private boolean active;

        @XmlAttribute(name = "mainJar")
        private String mainJar;

        public WebInstanceRef() {
        }

        /**
         * Sets only name and port; configPath and mainJar stay null and active stays false until
         * their setters run.
         */
        public WebInstanceRef(String name, int port) {
            this.name = name;
            this.port = port;
        }

        public String getName() {
            return name;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getConfigPath() {
            return configPath;
        }

        public void setConfigPath(String configPath) {
            this.configPath = configPath;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public void setMainJar(String mainJar) {
            this.mainJar = mainJar;
        }
    }
}
