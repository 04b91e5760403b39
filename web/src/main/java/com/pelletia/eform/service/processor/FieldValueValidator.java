/*
 * Runs every error condition of the XSN container against the current form data and records which
 * fields fail. For each ErrorCondition, FieldValueValidateUtil.validate applies the condition's
 * XSL and returns a result document. In that document each /result/field element whose text is
 * "true" marks a failing field by its EFormId and optional attribute. Each failing id and its
 * condition index are appended to two parallel lists that are stored on the ServiceForm. The first
 * modal-type failure on the field that just changed supplies the error message text.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ErrorCondition;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.FieldValueValidateUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 域值校验
 * 
 * 
 */
public class FieldValueValidator {

    static public void validate(ServiceForm serviceForm) throws EFormException {

        // This is the id of the field whose value change triggered the run. Only failures with
        // exactly this id can set the modal message.
        String id = serviceForm.getCurrentValuechangeFiledId();
        
        // The two lists are parallel: entry k of the ids pairs with entry k of the indexes. A
        // field that fails two conditions appears twice, once with each condition index.
        LinkedList xdocDataDataInvalidateIds = new LinkedList();
        LinkedList errorConditionIndexs = new LinkedList(); 
        
        // 返回消息抑制标志：当前字段只取第一条modal校验出错提示
        boolean modalPending = true;
        
        // 全数据校验，确定所有出错字段的id,及其校验条件编号（用域值校验条件结果区别条件来源）
        List errorConditions = serviceForm.getXsnContainer().getErrorConditions();
        for(int i=0;i<errorConditions.size();i++){
        	ErrorCondition errorCondition = (ErrorCondition)errorConditions.get(i);
        	NodeList nodelist = null;
        	
        	// 根据出错条件，用xsl处理，生成条件校验结果文档
        	XMLDocument validatedDocument = FieldValueValidateUtil.validate(serviceForm,errorCondition.getXslDocument());
        	
        	// 从域值校验结果文档，取出错的域名（即当前校验条件下出错的字段全集）
        	XMLElement rootElement = (XMLElement)validatedDocument.getDocumentElement();
        	// The path is absolute from the result document's root. The root element itself serves
        	// as the namespace resolver.
        	nodelist = XmlDocumentUtil.selectNodes(rootElement, "/result/field", 0,rootElement);
           
            if(nodelist.getLength()>0){
            	for(int j=0;j<nodelist.getLength();j++){
            		
            		// 检查出错标志，结构应为<result><field>true</field></result>
            		XMLElement fieldElement = (XMLElement)nodelist.item(j);
            		// Trimming and lower-casing make " TRUE " count. Any other text, such as
            		// "false" or an empty string, is not an error.
            		if(fieldElement.getTextContent().trim().toLowerCase().equals("true")){
            			
            			// 处理出错控件的id,及其attribute属性
            			String eformId = fieldElement.getAttribute("EFormId");
            			String attribute = fieldElement.getAttribute("attribute");
            			String resultId=null;
            			// For example, EFormId "CTRL5" with attribute "value" gives "CTRL5@value".
            			// An empty attribute gives plain "CTRL5".
            			if(attribute!=null && attribute.length()>0){
            				StringBuffer sBuffer = new StringBuffer(String.valueOf(eformId));
            				sBuffer.append("@").append(attribute);
            				resultId = sBuffer.toString();
            			}else{
            				resultId=eformId;
            			}
            			
            			// 将出错的控件，及其出错条件编号加入到列表
            			// 注：同一字段id若存在于来自不同条件的校验结果中，应以各自的条件编号反馈，以区别条件来源
        				xdocDataDataInvalidateIds.add(resultId);
                        errorConditionIndexs.add(errorCondition.getIndex());
                        
                        // 若有当前字段modal目的的校验要求，则写入serviceForm返回浏览器;
                        // 注：只返回最前面的一个出错域的一条modal提示
            			if(modalPending){
                        	if(errorCondition.getErrorMessageType().equals("modal")){
                            	// The comparison is exact, so a result "CTRL5@value" does not
                            	// match a current id of "CTRL5".
                            	if(resultId.equals(id)){
                                	serviceForm.setErrorMessageTextcontent(errorCondition.getErrorMessageTextcontent());
                                	
                                	modalPending = false;
                                }
                        	}
                        }
            		}
            	}
            }

        }
        // Any message set before this call is kept. Only null is replaced, so callers always read
        // a non-null string.
        if(serviceForm.getErrorMessageTextcontent()==null){
        	serviceForm.setErrorMessageTextcontent("");
        }
        // Both lists replace the earlier ones on every call, even when they are empty.
        serviceForm.setXDocDataDataInvalidateIds(xdocDataDataInvalidateIds);
        serviceForm.setXDocDataDataInvalidateIndexs(errorConditionIndexs);
    }

}
