/*
 * Holds the DataSourceConfig fixed at construction; the package-private constructor limits
 * creation to code in this package, including subclasses declared here.
 */
package com.pelletia.commons.datasource;

import com.pelletia.commons.datasource.config.DataSourceConfig;

public class ContainerManageDataSource {

    private DataSourceConfig dataSourceConfig = null;

    ContainerManageDataSource(DataSourceConfig config) {
        dataSourceConfig = config;
    }

    public DataSourceConfig getDataSourceConfig() {
        return dataSourceConfig;
    }

}
