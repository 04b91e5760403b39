package com.pelletia.commons.datasource.hibernate;

import com.pelletia.commons.datasource.config.DataSourceConfig;

import java.util.List;
import java.util.Map;

/**
 * HibernateDataSourceConfig
 */
public class HibernateDataSourceConfig extends DataSourceConfig {

    /**
     * Hibernate opens its own connections.
     */
    public static final String HIBERNATE_DIRECTLY = "hibernate/directly";

    /**
     * Hibernate use JDBCDataSource
     */
    public static final String HIBERNATE_JDBCDATASOURCE =
            "hibernate/jdbcdatasource";

    /**
     * Hibernate mapping resources.
     */
    private List mappingResources = null;

    /**
     * The name of the JDBCDataSource.
     */
    private String dataSource = null;

    /**
     * Hibernate type
     */
    private String type = HIBERNATE_DIRECTLY;

    /**
     * The Hibernate Properties.
     */
    private Map properties = null;

    /**
     * Default constructor. Has no real functionality.
     */
    public HibernateDataSourceConfig() {
        // The type starts as HIBERNATE_DIRECTLY, so Hibernate opens its own connections unless
        // told otherwise.
        super();
    }

    /**
     * get dataSource
     * @return String
     */
    public String getDataSource() {
        // Read only when the type is HIBERNATE_JDBCDATASOURCE. A null or empty value then makes
        // opening a session fail.
        return dataSource;
    }

    /**
     * get mappingResources
     * @return List
     */
    public List getMappingResources() {
        // Each entry is trimmed and loaded with Configuration.addResource. An entry that fails is
        // skipped.
        return mappingResources;
    }

    /**
     * get Properties
     * @return Map
     */
    public Map getProperties() {
        // Copied into the Hibernate configuration only when the SessionFactory for this name is
        // first built.
        return properties;
    }

    /**
     * get type
     * @return String
     */
    public String getType() {
        // Any value other than HIBERNATE_JDBCDATASOURCE behaves like HIBERNATE_DIRECTLY.
        return type;
    }

    /**
     * set dataSource
     * @param dataSource String
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * set mappingResources
     * @param mappingResources List
     */
    public void setMappingResources(List mappingResources) {
        this.mappingResources = mappingResources;
    }

    /**
     * set properties
     * @param properties Map
     */
    public void setProperties(Map properties) {
        this.properties = properties;
    }

    /**
     * set type
     * @param type String
     */
    public void setType(String type) {
        this.type = type;
    }

}
