/*
 * Builds a response page whose onload handler only asks the parent frame to reload the whole form.
 * The body then receives the ServiceForm's XHTML document, serialized by XmlDocumentUtil.toString
 * and appended as markup. Unlike ValueChangeXhtmlBuilder, it sends no per-field values, validation
 * state or messages.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

/**
 * 描 述 : 发送到设计器端Dataform.js中的EForm_ValueChangeHandler函数用Xhtml的构造类
 *  
 */
public class ValueChangeXhtmlBuilder2 {
    
    /**
     * 功能描述:构造Dataform.js中的EForm_ValueChangeHandler函数用Xhtml
     * 
     * @param   serviceForm ServiceForm
     * @return java.lang.String 和该函数对应的一段javascript代码
     * @throws EFormException
     */
    public static String build(ServiceForm serviceForm) throws EFormException{
        
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("<html>");
        strBuf.append("<head>");
        strBuf.append("<meta http-equiv='Content-Type' content='text/html; charset=GB2312'/>");
        strBuf.append("</head>");
        strBuf.append("<body onload='loadRefresh()'>");
        strBuf.append("<script language='JavaScript'>");
        strBuf.append("function loadRefresh(){");
        
        // Reloading the form in the parent is the only action this page's script performs.
        strBuf.append("parent.EForm_ReloadForm();");
        
        strBuf.append("}");//function loadRefresh(){
        
        // These empty handlers keep calls to these names inside this page from failing as
        // undefined.
        strBuf.append("function EForm_OnFocus(event,source,type){};");
        strBuf.append("function EForm_OnBlur(event,source,type){};");
        strBuf.append("function EForm_OnKeyDown(event,source){};");
        
        strBuf.append("</script>");
        
        // The serialized document is appended as markup and is not escaped.
        strBuf.append(XmlDocumentUtil.toString(serviceForm.getXhtmlDocument()));
        
        strBuf.append("</body></html>");
        
        return strBuf.toString();
    }
}
