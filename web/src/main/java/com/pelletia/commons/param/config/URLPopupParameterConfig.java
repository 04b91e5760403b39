package com.pelletia.commons.param.config;

public class URLPopupParameterConfig extends PopupParameterConfig{
    private String url;

    /**
     * @return Returns the url.
     */
    public String getUrl(){
        return url;
    }

    /**
     * @param url The url to set.
     */
    public void setUrl( String url ){
        this.url = url;
    }
}
