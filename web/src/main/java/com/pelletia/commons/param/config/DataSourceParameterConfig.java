package com.pelletia.commons.param.config;

public class DataSourceParameterConfig extends BaseParameterConfig{

    private String dataSource = "";

    /**
     * @return Returns the dataSource.
     */
    public String getDataSource(){
        return dataSource;
    }

    /**
     * @param dataSource The dataSource to set.
     */
    public void setDataSource( String dataSource ){
        this.dataSource = dataSource;
    }
}
