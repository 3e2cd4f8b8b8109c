/*
 * Builds descriptions of H2 in-memory datasources and saves them to an XML file with
 * XmlDataSourceFactory. It then loads that file with DataSourceFactory.newInstance and checks the
 * resulting pools by running select 1. Tests that register pools end with unregisterAll. Failure
 * cases cover inactive or unknown names, a file saved under a bare name and a file that is not
 * XML.
 */
package com.belvevik.quartispro.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvevik.quartispro.common.exceptions.NotInstanciateException;
import com.belvevik.quartispro.common.xml.XmlDataSource;
import com.belvevik.quartispro.common.xml.XmlDataSourceFactory;
import com.belvevik.quartispro.common.xml.XmlDataSources;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.naming.InvalidNameException;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSourceFactoryTest {

    @TempDir
    File dir;

    /**
     * The name is part of the URL, so each name gets its own in-memory database; DB_CLOSE_DELAY=-1
     * keeps that database open after its last connection closes.
     */
    static XmlDataSource h2(String name, boolean active) {
        XmlDataSource xds = new XmlDataSource();
        xds.setName(name);
        xds.setDriver("org.h2.Driver");
        xds.setUrl("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        xds.setUsername("sa");
        xds.setPassword("");
        xds.setMaxIdle(2);
        xds.setMaxWait(5000);
        xds.setMaxActive(4);
        xds.setActive(active);
        return xds;
    }

    /** Writes a datasources file through XmlDataSourceFactory and loads it as DataSourceFactory does. */
    static DataSourceFactory load(File file, XmlDataSource... dataSources) throws Exception {
        // The first datasource given becomes the base, so at least one must be passed or
        // dataSources[0] throws.
        XmlDataSources xmlDataSources = new XmlDataSources();
        xmlDataSources.setBase(dataSources[0].getName());
        for (XmlDataSource xds : dataSources) {
            xmlDataSources.getXmlDataSources().add(xds);
        }
        XmlDataSourceFactory.save(xmlDataSources, file);
        return DataSourceFactory.newInstance(file);
    }

    static int selectOne(DataSource dataSource) throws Exception {
        // Returns 1 when the pool hands out a working connection; the connection and the result
        // set are closed on exit.
        try (Connection cnx = dataSource.getConnection(); ResultSet rs = cnx.createStatement().executeQuery("select 1")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void savedFileGivesWorkingPoolsByNameAndAsBase() throws Exception {
        DataSourceFactory factory = load(new File(dir, "config/datasources.xml"), h2("main", true), h2("other", true));

        assertSame(factory, DataSourceFactory.getInstance());
        assertEquals(1, selectOne(factory.getBaseDataSource()));
        assertEquals(1, selectOne(factory.getDataSource("other")));
        // A null name resolves to the same pool as the base.
        assertSame(factory.getBaseDataSource(), factory.getDataSource(null));
        factory.unregisterAll();
    }

    @Test
    void inactiveAndUnknownNamesAreNotRegistered() throws Exception {
        DataSourceFactory factory = load(new File(dir, "datasources.xml"), h2("base", true), h2("off", false));

        // A datasource saved with active false is refused by name, just like a name that was never
        // saved.
        assertThrows(InvalidNameException.class, () -> factory.getDataSource("off"));
        assertThrows(InvalidNameException.class, () -> factory.getDataSource("unknown"));
        factory.unregisterAll();
    }

    @Test
    void aFileGivenByBareNameIsSaved() throws Exception {
        // A bare file name has no parent folder, so getParentFile is null; nanoTime makes the name
        // unique, and the finally block removes the file because it lands in the working
        // directory.
        File file = new File("datasources-" + System.nanoTime() + ".xml");
        try {
            XmlDataSourceFactory.save(new XmlDataSources(), file);
            assertTrue(file.exists());
        } finally {
            file.delete();
        }
    }

    @Test
    void aFileThatIsNotXmlIsRefused() throws Exception {
        File file = ApplicationTest.write(new File(dir, "datasources.xml"), "not xml");

        // Content that is not XML makes newInstance throw NotInstanciateException.
        assertThrows(NotInstanciateException.class, () -> DataSourceFactory.newInstance(file));
    }
}
