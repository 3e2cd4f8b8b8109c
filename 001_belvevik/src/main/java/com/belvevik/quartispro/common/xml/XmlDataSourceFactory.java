package com.belvevik.quartispro.common.xml;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Factory for datasources files in xml format.
 */
public class XmlDataSourceFactory {

    /**
     * Save a datasources file in xml format.
     * @param xmlDataSources Datasources to be written
     * @param file Path of the file where to write
     * @throws JAXBException JAXBException if save error
     */
    public static void save(XmlDataSources xmlDataSources, File file) throws JAXBException {

        if (file != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            JAXBContext jaxbContext = JAXBContext.newInstance(XmlDataSources.class);

            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            jaxbMarshaller.marshal(xmlDataSources, file);
        }
    }

    /**
     * Load a datasources file in xml format.
     * @param file Path of the file where to load
     * @return Datasources loaded
     * @throws JAXBException JAXBException if load error
     */
    public static XmlDataSources load(File file) throws JAXBException {

        if (file != null && file.exists()) {
            JAXBContext jaxbContext = JAXBContext.newInstance(XmlDataSources.class);

            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            return (XmlDataSources) jaxbUnmarshaller.unmarshal(file);
        }

        return new XmlDataSources();
    }
}
