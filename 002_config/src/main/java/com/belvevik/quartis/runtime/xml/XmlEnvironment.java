/*
 * JAXB mapping of an environment block, read and written through fields: a list of variable
 * elements, each with a required name and optional type and value attributes.
 */
package com.belvevik.quartis.runtime.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Environment variables of a web instance or of one of its web apps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlEnvironment {

    /**
     * Each variable child is one list entry; with none, the list stays empty rather than null.
     */
    @XmlElement(name = "variable")
    private List<EnvironmentVariable> environmentVariables = new ArrayList<>();

    /**
     * Returns the live list, so callers add or remove variables on it directly.
     */
    public List<EnvironmentVariable> getEnvironmentVariables() {
        return environmentVariables;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class EnvironmentVariable {

        @XmlAttribute(name = "name", required = true)
        private String name;

        @XmlAttribute(name = "type")
        private String type;

        @XmlAttribute(name = "value")
        private String value;

        /**
         * JAXB builds instances through this no-argument constructor.
         */
        public EnvironmentVariable() {
        }

        public EnvironmentVariable(String name, String type, String value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
