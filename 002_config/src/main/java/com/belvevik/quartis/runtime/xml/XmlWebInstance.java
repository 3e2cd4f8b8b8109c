/*
 * JAXB mapping of a webInstance root element: a required name, the instance's own environment, and
 * a webApps element wrapping one webApp per deployed app. Each web app carries a context path, a
 * war path and an environment of its own, mapped by the same XmlEnvironment type.
 */
package com.belvevik.quartis.runtime.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A web instance file: the instance environment and the web apps it deploys.
 */
@XmlRootElement(name = "webInstance")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlWebInstance {

    @XmlAttribute(name = "name", required = true)
    private String name;

    @XmlElement(name = "environment")
    private XmlEnvironment environment = new XmlEnvironment();

    /**
     * The wrapper writes webApps around the webApp entries; the list starts empty and its getter
     * returns it live.
     */
    @XmlElementWrapper(name = "webApps")
    @XmlElement(name = "webApp")
    private List<WebApp> webApps = new ArrayList<>();

    public XmlWebInstance() {
    }

    public XmlWebInstance(String name) {
        this.name = name;
    }

    public XmlEnvironment getEnvironment() {
        return environment;
    }

    public List<WebApp> getWebApps() {
        return webApps;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class WebApp {

        @XmlAttribute(name = "contextPath", required = true)
        private String contextPath;

        @XmlAttribute(name = "warPath")
        private String warPath;

        /**
         * Kept apart from the instance's environment, so variables can be set per app.
         */
        @XmlElement(name = "environment")
        private XmlEnvironment environment = new XmlEnvironment();

        public WebApp() {
        }

        public WebApp(String contextPath, String warPath) {
            this.contextPath = contextPath;
            this.warPath = warPath;
        }

        public String getContextPath() {
            return contextPath;
        }

        public XmlEnvironment getEnvironment() {
            return environment;
        }
    }
}
