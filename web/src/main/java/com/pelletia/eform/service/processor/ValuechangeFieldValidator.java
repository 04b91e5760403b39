/*
 * Validates the element of the form's XML document that matches the field being changed. The
 * integer outcome is stored on the ServiceForm, where ValueChangeXhtmlBuilder reads it. The field
 * id is cut at ';' and split at '@' into an element id and an attribute id, and the element is
 * then found by its EFormId attribute.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XhtmlElementValidator;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.StringTokenizer;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

/**
 * 描 述：对当前正在编辑的表单域内容做校验处理类
 *
 */
public class ValuechangeFieldValidator {

    /**
     * 功能描述:Valuechange时对当前局势编辑的表单域进行校验操作
     * 
     * @param   serviceForm ServiceForm
     * @return  void
     * @throws  EFormException
     */
    public static void validate(ServiceForm serviceForm) throws EFormException{
        
        String curValueChangeFieldId = serviceForm.getCurrentValuechangeFiledId();
        XMLDocument xmlDoc = serviceForm.getXMLDocument();
        XMLElement root = (XMLElement)xmlDoc.getDocumentElement();
        XMLSchema schema = serviceForm.getXsnContainer().getXMLSchema();
        int validateResult = -1;
        
        String fieldId = curValueChangeFieldId;
        String domDataFormId = "";
        //有些域ID中含有分号，如OS-JDXL3OLC6OJL{A1CCCECC-6BB3-455C-9DFB-DCB8D9CBED8E};10,
        //所以要把分号(;)后的字符串去掉
        //如果该域标识中带有@符号，则@前面的是域标识，后面的是属性标识
        int idx = fieldId.indexOf(";");
        // Only a ';' after position 0 is stripped, so "F1;10" becomes "F1", while an id that
        // starts with ';' keeps it.
        if( idx > 0 )
            fieldId = fieldId.substring(0,idx);
        // With "F1@A2", fieldId becomes "F1" and domDataFormId becomes "A2". Any tokens after a
        // second '@' are ignored, and an '@' at index 0 causes no split.
        if( fieldId.indexOf("@") > 0 ){
            StringTokenizer tokenizer = new StringTokenizer(fieldId ,"@" );
            fieldId = tokenizer.nextToken();
            domDataFormId = tokenizer.nextToken();
        }
        // The XPath matches the first element anywhere in the document whose EFormId attribute
        // equals the cleaned field id.
        String xpath = "//*[@EFormId='" + fieldId + "']";
        
        //根据xpath从上下文中获取节点
        XMLElement validatedElement = (XMLElement)XmlDocumentUtil.selectSingleNode(root,xpath,serviceForm.getXMLNSResolver());
        // With no match the result stays -1. Otherwise XhtmlElementValidator decides, using the
        // container's schema and domDataFormId, which stays empty when the id had no '@'.
        if( validatedElement == null )
            validateResult = -1;
        else
            validateResult = XhtmlElementValidator.validate(schema,validatedElement,domDataFormId);
        
        //把校验的结果返回给serviceForm对象
        serviceForm.setValueChangeFieldValidateResult( validateResult );

    }
}
