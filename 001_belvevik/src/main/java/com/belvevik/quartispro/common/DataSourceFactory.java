/*
 * Builds and holds named JDBC connection pools read from a datasources XML file. One instance is
 * kept in a static field that newInstance sets and getInstance returns. newInstance parses the
 * file, records the base datasource name and registers each active entry as a commons-dbcp2
 * BasicDataSource. Lookups go through get, which fails for names that are not registered.
 * Re-registering a name closes the old pool first, and unregisterAll closes them all.
 */
package com.belvevik.quartispro.common;

import com.belvevik.quartispro.common.exceptions.NotInstanciateException;
import com.belvevik.quartispro.common.xml.XmlDataSource;
import com.belvevik.quartispro.common.xml.XmlDataSourceFactory;
import com.belvevik.quartispro.common.xml.XmlDataSources;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;

import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.xml.bind.JAXBException;

import org.apache.commons.dbcp2.BasicDataSource;

public class DataSourceFactory
{
    private static DataSourceFactory dataSourceFactory = null;

    private final HashMap<String, DataSource> dataSources = new HashMap<String, DataSource>();

    private String datasourceBase = null;

    private DataSourceFactory()
    {

    }

    public static DataSourceFactory newInstance(File xmlDatasourcesFile) throws NotInstanciateException
    {
        if (!xmlDatasourcesFile.exists())
        {
            throw new NotInstanciateException("DataSourceFactory file '"+xmlDatasourcesFile.getAbsolutePath()+"' not found !");
        }
        try
        {
            XmlDataSources xmlDataSources = XmlDataSourceFactory.load(xmlDatasourcesFile);
            // The new instance is stored only after the XML loads, so a JAXBException leaves any
            // earlier instance in place.
            dataSourceFactory = new DataSourceFactory();
            dataSourceFactory.datasourceBase = xmlDataSources.getBase();
            for (XmlDataSource xds : xmlDataSources.getXmlDataSources())
            {
                dataSourceFactory.register(xds);
            }
        }
        catch (JAXBException ex)
        {
            throw new NotInstanciateException("DataSourceFactory file '"+xmlDatasourcesFile.getAbsolutePath()+"' invalid !");
        }

        return dataSourceFactory;
    }

    public static DataSourceFactory getInstance() throws NotInstanciateException
    {
        if (dataSourceFactory == null)
        {
            throw new NotInstanciateException("DataSourceFactory not initialized !");
        }
        return dataSourceFactory;
    }

    public DataSource getBaseDataSource() throws NamingException
    {
        return get(datasourceBase);
    }

    public DataSource getDataSource(String name) throws NamingException
    {
        // A null name falls back to the base datasource, so getDataSource(null) behaves like
        // getBaseDataSource().
        return get(name == null ? datasourceBase :name);
    }

    /**
     * Inactive entries are skipped and leave any existing pool of the same name untouched.
     */
    public void register(XmlDataSource xmlDataSource)
    {
        if (xmlDataSource.isActive())
        {
            // The previous pool is closed before it is replaced; otherwise it would stay open with
            // no reference left in the map.
            unregister(xmlDataSource.getName());

            BasicDataSource dataSource = new BasicDataSource();
            dataSource.setDriverClassName(xmlDataSource.getDriver());
            dataSource.setUrl(xmlDataSource.getUrl());
            dataSource.setUsername(xmlDataSource.getUsername());
            dataSource.setPassword(xmlDataSource.getPassword());
            dataSource.setMaxIdle(xmlDataSource.getMaxIdle());
            dataSource.setMaxWaitMillis(xmlDataSource.getMaxWait());
            dataSource.setMaxTotal(xmlDataSource.getMaxActive());
            // The pool runs this query when it validates connections.
            dataSource.setValidationQuery("select 1");
            dataSources.put(xmlDataSource.getName(), dataSource);
        }
    }

    public void unregister(String name)
    {
        try
        {
            // The cast holds because register only ever stores BasicDataSource instances.
            BasicDataSource dataSource = (BasicDataSource)dataSources.remove(name);
            if (dataSource != null)
            {
                dataSource.close();
            }
        }
        catch (SQLException e)
        {
        }
    }

    public void unregisterAll()
    {
        for (DataSource d : dataSources.values())
        {
            try
            {
                BasicDataSource dataSource = (BasicDataSource)d;
                dataSource.close();
            }
            catch (SQLException e)
            {
            }
        }
        // Cleared after closing so that get can no longer hand out closed pools.
        dataSources.clear();
    }

    public DataSource get(String name) throws NamingException
    {
        // The key is tested with containsKey and a miss raises InvalidNameException, which is a
        // NamingException, rather than returning null.
        if (!dataSources.containsKey(name))
        {
            throw new InvalidNameException("DataSource name '"+name+"' not registered !");
        }
        return dataSources.get(name);
    }

}
