package com.pelletia.commons.param.config;

public class SQLParameterConfig extends DataSourceParameterConfig{

    private String sqlStr;

    public SQLParameterConfig(){
        super();
        setManagerClass( "com.pelletia.commons.param.base.SQLParameterManager" );
    }

    /**
     * @return Returns the sqlStr.
     */
    public String getSqlStr(){
        return sqlStr;
    }

    /**
     * @param sqlStr The sqlStr to set.
     */
    public void setSqlStr( String sqlStr ){
        this.sqlStr = sqlStr;
    }
}
