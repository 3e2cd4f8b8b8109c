/*
 * JAXB-bound root element that holds a base attribute and a list of datasource entries, mapped
 * field by field rather than through the accessors, with a name lookup that ignores case.
 */
package com.belvevik.quartispro.common.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Datasources load from xml file.
 */
@XmlRootElement(name = "datasources")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlDataSources {

    @XmlAttribute(name = "base", required = true)
    private String base;

    /**
     * Each list item maps to a repeated datasource child element directly under the root, with no
     * wrapper element around them.
     */
    @XmlElement(name = "datasource")
    private List<XmlDataSource> xmlDataSources;

    /**
     * Starts with an empty list so that get works on a fresh object, such as the one load returns
     * when the file does not exist.
     */
    public XmlDataSources() {
        xmlDataSources = new ArrayList<>();
    }

    // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
    public List<XmlDataSource> getXmlDataSources() {
        return xmlDataSources;
    }

    public void setXmlDataSources(List<XmlDataSource> xmlDataSources) {
        this.xmlDataSources = xmlDataSources;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }
    // </editor-fold>

    /**
     * Getter of datasource
     *
     * @param name String name of datasource
     * @return Datasource with given name
     */
    public XmlDataSource get(String name) {
        for (XmlDataSource xmlDataSource : xmlDataSources) {
            // The first match wins when names repeat, and case is ignored, so MAIN finds an entry
            // named main.
            if (xmlDataSource.getName().equalsIgnoreCase(name)) {
                return xmlDataSource;
            }
        }
        // Null when no entry matches, including when the list is empty.
        return null;
    }
}
