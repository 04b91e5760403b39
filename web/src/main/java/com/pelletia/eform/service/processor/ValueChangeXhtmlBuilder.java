/*
 * Builds the HTML page sent back to the designer after a field value change. The page's onload
 * handler calls functions in the parent frame with everything read from one ServiceForm: the
 * validation result, the XML values of the view fields, each field's HTML value, style and
 * readonly flag, the invalidated data ids and indexes, and rule and error messages. Field content
 * is not put inside the script. It is written into div elements after the script, and the
 * generated calls reach those divs through document.getElementById. For that reason the script
 * loops and the div loops over the same lists must produce matching ids.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FieldAttribute;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.CharTransferUtil;
import com.pelletia.eform.service.util.XdocDataUtil;

import java.util.List;

/**
 * 描 述 : 发送到设计器端Dataform.js中的EForm_ValueChangeHandler函数用Xhtml的构造类
 *  
 */
public class ValueChangeXhtmlBuilder {
    
	/**
	 * 功能描述: 构造Dataform.js中的EForm_ValueChangeHandler函数用Xhtml
	 * 
	 * @param   serviceForm ServiceForm
	 * @return java.lang.String 和该函数对应的一段javascript代码
	 * @throws EFormException
	 */
    public static String build(ServiceForm serviceForm) throws EFormException{
    	
    	// The page is assembled in this order: the script with responseValueChange first, then the
    	// data divs. The divs are already parsed when the body onload handler runs, so the
    	// script's getElementById calls can find them.
    	StringBuffer strBuf = new StringBuffer();
    	strBuf.append("<html>");
    	strBuf.append("<head>");
    	strBuf.append("<meta http-equiv='Content-Type' content='text/html; charset=GB2312'></meta>");
    	strBuf.append("</head>");
    	strBuf.append("<body onload='responseValueChange();'>");
    	strBuf.append("<script language='JavaScript'>");
    	strBuf.append("function responseValueChange(){");
    	
    	//如果检查出Field校验成功/失败信息，在Dataform.js的ValueChange中需要进行相应处理
        int validateResult =  serviceForm.getValueChangeFieldValidateResult();
        // -1 means no outcome was recorded; ValuechangeFieldValidator stores -1 when no element
        // matches the field id. 0 marks the field invalid and 1 clears the mark. Any other value
        // emits nothing.
        if( validateResult != -1 ){
            if( validateResult == 0 ){
                // The parent's schema-invalid id list and the field's invalid display state are
                // both updated with the same escaped field id.
                strBuf.append("parent.EForm_AddSchemaInvalidateId( '" + escapeJs(serviceForm.getCurrentValuechangeFiledId()) + "' );");
                strBuf.append("parent.EForm_SetInvalidateField( '" + escapeJs(serviceForm.getCurrentValuechangeFiledId()) + "' );");
            }
            else if( validateResult == 1 ){
                strBuf.append("parent.EForm_RemoveSchemaInvalidateId( '" + escapeJs(serviceForm.getCurrentValuechangeFiledId()) + "' );");
                strBuf.append("parent.EForm_RemoveInvalidateField( '" + escapeJs(serviceForm.getCurrentValuechangeFiledId()) + "' );");
            }
        }

        //填充Xml格式的域值
        StringBuffer xmlFieldBuf = new StringBuffer();
        // For each view field one call is emitted that passes the field id and the div with id
        // plus "_xml". For example, field "F1" yields parent.EForm_SetXmlField( 'F1' ,
        // document.getElementById( 'F1_xml' ) ); and the div itself is written by the later loop
        // over this same list.
        List xhtmlFields = serviceForm.getXdocViewFields();
        for( int i=0;i<xhtmlFields.size();i++){
        	XhtmlField xhtmlField = (XhtmlField)xhtmlFields.get(i);
        	xmlFieldBuf.append("parent.EForm_SetXmlField( '");
        	xmlFieldBuf.append( escapeJs(xhtmlField.getId())+"' , ");
        	xmlFieldBuf.append( "document.getElementById( '"+escapeJs(xhtmlField.getId() + "_xml") +"' ) );");
        }
        strBuf.append(xmlFieldBuf);
        
        //填写Field的HtmlValue跟HtmlStyle
        StringBuffer htmlFieldBuf = new StringBuffer();
        // Each FieldAttribute yields one call that passes its "_htmlvalue" div, its "_htmlstyle"
        // div and its readonly flag as a quoted string. The "_htmlvalue" div is written only when
        // the attribute's value is non-null. Otherwise getElementById finds nothing and returns
        // null.
        List fieldAttributes = serviceForm.getFieldAttributes();
        for( int i=0;i<fieldAttributes.size();i++){
        	FieldAttribute fieldAttribute = (FieldAttribute)fieldAttributes.get(i);
        	htmlFieldBuf.append("parent.EForm_SetHtmlField( '");
        	htmlFieldBuf.append( escapeJs(fieldAttribute.getId())+"' , ");
        	htmlFieldBuf.append( "document.getElementById( '"+escapeJs(fieldAttribute.getId() + "_htmlvalue") +"' ) , ");
        	htmlFieldBuf.append( "document.getElementById( '"+escapeJs(fieldAttribute.getId() + "_htmlstyle") +"' ) , ");
        	htmlFieldBuf.append( "'"+fieldAttribute.getReadonly()+"' );");
        }
        strBuf.append(htmlFieldBuf);

        //把被删除的DataInvalidateId和DataInvalidateIndex放入InvalidateIdArray中
        List dataInvalidateIds = serviceForm.getXDocDataDataInvalidateIds();
        // XdocDataUtil.concatElements flattens each list into a single string, so the parent
        // receives the ids and the indexes as two string arguments of one reset call.
        String strInvalidateIds = XdocDataUtil.concatElements( dataInvalidateIds );
        List dataInvalidateindexs = serviceForm.getXDocDataDataInvalidateIndexs();
        String strInvalidateindexs = XdocDataUtil.concatElements( dataInvalidateindexs );
        strBuf.append( "parent.EForm_ResetDataInvalidateIdArray( '" + escapeJs(strInvalidateIds) + "' , '" + escapeJs(strInvalidateindexs) + "' );" );


        //需要处理规则执行的结果信息
        List ruleActions = serviceForm.getRuleActions();
		// Each rule action message becomes its own alert, in list order, and all of them come
		// before the error message alert.
		for( int i=0;i<ruleActions.size();i++){
        	String ruleAction =(String) ruleActions.get(i);
            strBuf.append( "alert( '"+escapeJs(ruleAction)+"' );" );
        }
        String errorMessageTextcontent = serviceForm.getErrorMessageTextcontent();
        // A null or empty error text produces no alert.
        if( errorMessageTextcontent != null && errorMessageTextcontent.length() > 0 ){
            strBuf.append( "alert( '"+escapeJs(errorMessageTextcontent)+"' );" );
        }

		// This statement has no parent. prefix, so it assigns a global variable in the response
		// page's own window, not in the parent.
		strBuf.append("EForm_Changed = true;");


    	strBuf.append("}");//function responseValueChange(){
        
        // These three empty functions let calls to these names inside this page do nothing instead
        // of failing as undefined.
        strBuf.append("function EForm_OnFocus(event,source,type){};");
        strBuf.append("function EForm_OnBlur(event,source,type){};");
        strBuf.append("function EForm_OnKeyDown(event,source){};");
    	
    	strBuf.append("</script>");
    	
    	//写入xml域值
        for( int i=0;i<xhtmlFields.size();i++){
        	XhtmlField xhtmlField = (XhtmlField)xhtmlFields.get(i);
        	// Div ids are HTML-attribute escaped, while the script built the same ids with
        	// JavaScript escaping, so both resolve to the same raw string, such as "F1_xml". The
        	// value is passed through CharTransferUtil.enter2br before it is written.
        	strBuf.append("<div id='" + escapeHtmlAttr(xhtmlField.getId() + "_xml") + "'>");
        	strBuf.append(CharTransferUtil.enter2br( xhtmlField.getValue() ));
        	strBuf.append("</div>");
        }

        //写入Field HtmlValue和HtmlStyle
        for( int i=0;i<fieldAttributes.size();i++){
        	FieldAttribute fieldAttribute = (FieldAttribute)fieldAttributes.get(i);
        	// When the value is null no "_htmlvalue" div is written, but the "_htmlstyle" div is
        	// always written.
        	if( fieldAttribute.getValue() != null ){
                strBuf.append("<div id='" + escapeHtmlAttr(fieldAttribute.getId() + "_htmlvalue") + "'>");
                strBuf.append(CharTransferUtil.enter2br( fieldAttribute.getValue() ));
                strBuf.append("</div>");
        	}
            strBuf.append("<div id='" + escapeHtmlAttr(fieldAttribute.getId() + "_htmlstyle") + "'>");
            strBuf.append(fieldAttribute.getStyle());
            strBuf.append("</div>");
        }
    	
    	strBuf.append("</body>");
    	strBuf.append("</html>");
    	
    	return strBuf.toString();
    }

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': buf.append("\\\\"); break;
                case '\'': buf.append("\\'"); break;
                case '"': buf.append("\\\""); break;
                case '\n': buf.append("\\n"); break;
                case '\r': buf.append("\\r"); break;
                case '<': buf.append("\\u003c"); break;
                case '>': buf.append("\\u003e"); break;
                case '&': buf.append("\\u0026"); break;
                case '\u2028': buf.append("\\u2028"); break;
                case '\u2029': buf.append("\\u2029"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Escapes the five characters that matter in a single-quoted HTML attribute, so "a&b'" becomes
     * a&amp;b&#39;. A null value becomes the text "null".
     */
    private static String escapeHtmlAttr(Object value) {
        String s = String.valueOf(value);
        StringBuffer buf = new StringBuffer(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
