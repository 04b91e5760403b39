/*
 * Holds the settings of one popup parameter as plain strings: a URL, width, height, modal flag,
 * style, and a value that is either a return-value separator or a property list. Nothing here
 * parses or validates them.
 */
package com.pelletia.commons.param.config;

public class PopupParameterConfig{
    /**
     * Exposed through getURL and setURL, with the upper-case spelling in the accessor names.
     */
    private String url ;
    private String height ;
    private String popupModal ;
    private String returnValueSeperatorOrProperties ;
    private String style;
    private String width;

    public String getHeight(){
        return height;
    }

    public String getPopupModal(){
        return popupModal;
    }

    public String getReturnValueSeperatorOrProperties(){
        return returnValueSeperatorOrProperties;
    }

    public String getStyle() {
        return style;
    }

    public String getURL(){
        return url;
    }

    public String getWidth(){
        return width;
    }

    public void setHeight(String height){
        this.height = height;
    }

    public void setPopupModal(String popupModal){
        this.popupModal = popupModal;
    }

    public void setReturnValueSeperatorOrProperties(String seIfmOrFlds){
        this.returnValueSeperatorOrProperties = seIfmOrFlds;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setURL(String url){
        this.url = url;
    }

    public void setWidth(String width){
        this.width = width;
    }
}
