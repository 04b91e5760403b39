/*
 * Top-level module settings: a data source name, an error file name, and one EntityConfig for each
 * of the four entities (class, param, extension field, extension value). getParamConfig loads the
 * "parammain" bean from Config once and hands out that instance afterwards; ManagerFactory and
 * ParamClassManagerWrapper read each entity's manager class and cache settings through it.
 */
package com.pelletia.parammain.config;

import com.pelletia.commons.config.Config;

public class ParamConfig {
    
    private String dataSource="";
    
    private String errorFileName="";
    
    private EntityConfig paramClass=null;
    
    private EntityConfig param=null;
    
    private EntityConfig paramExtfield=null;
    
    private EntityConfig paramExtvalue = null;
    
    /**
     * Stays null until the first getParamConfig call; after a non-null load, later calls never ask
     * Config again.
     */
    private static ParamConfig paramConfig = null;
    
    public static ParamConfig getParamConfig(){
        if(paramConfig == null){
            // If Config returns null, the field stays null and the next call asks again.
            paramConfig = (ParamConfig)Config.getBean("parammain");
        }
        return paramConfig;
    }
    
    public String getDataSource() {
        return dataSource;
    }
    
    public EntityConfig getParamClass() {
        return paramClass;
    }
    
    public String getErrorFileName() {
        return errorFileName;
    }
    
    public EntityConfig getParam() {
        return param;
    }
    
    public EntityConfig getParamExtfield() {
        return paramExtfield;
    }
    
    public EntityConfig getParamExtvalue() {
        return paramExtvalue;
    }
    
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }
    
    public void setParamClass(EntityConfig paramClass) {
        this.paramClass = paramClass;
    }
    
    public void setErrorFileName(String errorFileName) {
        this.errorFileName = errorFileName;
    }
    
    public void setParam(EntityConfig param) {
        this.param = param;
    }
    
    public void setParamExtvalue(EntityConfig paramExtvalue) {
        this.paramExtvalue = paramExtvalue;
    }
    
    public void setParamExtfield(EntityConfig paramExtfield) {
        this.paramExtfield = paramExtfield;
    }
}
