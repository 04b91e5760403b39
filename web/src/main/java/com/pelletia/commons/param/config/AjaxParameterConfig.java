package com.pelletia.commons.param.config;

import java.util.Map;

public class AjaxParameterConfig{

    private String ajaxURL = "/web/ajaxparamqueryservlet";
    
    private Map filters = null;

    /**
     * @return Returns the ajaxURL.
     */
    public String getAjaxURL(){
        return ajaxURL;
    }

    /**
     * @return Returns the filters.
     */
    public Map getFilters(){
        return filters;
    }

    /**
     * @param ajaxURL The ajaxURL to set.
     */
    public void setAjaxURL(String ajaxURL){
        this.ajaxURL = ajaxURL;
    }

    /**
     * @param filters The filters to set.
     */
    public void setFilters(Map filters){
        this.filters = filters;
    }

}
