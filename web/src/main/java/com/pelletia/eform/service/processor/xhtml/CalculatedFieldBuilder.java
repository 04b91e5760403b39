/*
 * Applies calculated-field results to the form's XML data for the current command. build chooses
 * which of the container's calculated fields to run from each field's refresh mode and the form's
 * command. It hands each chosen field to processOnInitCaculatedField, which runs the field's XSL
 * document through FieldValueValidateUtil.validate and copies every /result/field value onto the
 * element with the matching EFormId. It then recurses into the field's expression fields. One
 * list, made per build call, is shared along the whole recursion, so each calculated field is
 * applied at most once per call and cycles stop.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.CalculatedField;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExpressionUtil;
import com.pelletia.eform.service.util.FieldValueValidateUtil;
import com.pelletia.eform.service.util.IdIndexsUtil;
import com.pelletia.eform.service.util.XdocDataUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLNodeList;

public class CalculatedFieldBuilder {
	public static void build(ServiceForm serviceForm) throws EFormException{
		//设置的不是一卷票据的值，不setDataObject，前台修改值后，不build
		if(!notIsBuildByParametersAndUpdateByRefresh(serviceForm)){
			return;
		}
		List calculatedFieds = serviceForm.getXsnContainer().getCalculatedFields();
		// Fields are appended here once applied, so a field reached both directly and as another
		// field's expression field runs only once in this build.
		List onInitCalculatedFields = new LinkedList();
		for(int i=0; i<calculatedFieds.size(); i++){
			CalculatedField calculatedField = (CalculatedField)calculatedFieds.get(i);
			// A field whose refresh mode is neither ON_INIT nor ON_CHANGE is never run here.
			if(calculatedField.getRefresh().equals(CalculatedField.ON_INIT)){
				//第一次加载表单时，需要初始化计算域的值
				if(serviceForm.isBuildTemplateCommand()){
					processOnInitCaculatedField(serviceForm, calculatedField, onInitCalculatedFields);
				}
			}
			else if(calculatedField.getRefresh().equals(CalculatedField.ON_CHANGE)){
				//用户修改值后，需要初始化计算域的值
				if(serviceForm.isUpdateValueChangeCommand()){
					//判断客户端传来的修改值的字段表达式中是否包含了该计算域的expression
					String currentValuechangeFiledId = serviceForm.getCurrentValuechangeFiledId();
					String xPathResult = IdIndexsUtil.parseNodeName(currentValuechangeFiledId);
					// Only an ON_CHANGE field whose expression names the node parsed from the
					// changed field's id is recomputed; the rest keep their values.
					if(ExpressionUtil.containsNodeName(calculatedField.getExpression(), xPathResult)){
						processOnInitCaculatedField(serviceForm, calculatedField, onInitCalculatedFields);
					}
				}
				else if(notIsBuildByXmlAndUpdate_XmlToEdit(serviceForm))
				{	//第一次加载表单、修改某节点或增加/删除某节点后,需要初始化计算域的值
					// Reached for ON_CHANGE fields on any command other than a value change,
					// Build_XML or Update_XmlToEdit, and not on the two commands build returned
					// on.
					processOnInitCaculatedField(serviceForm, calculatedField, onInitCalculatedFields);	
				}
			}
		}
	}
	
	private static boolean notIsBuildByXmlAndUpdate_XmlToEdit(ServiceForm serviceForm){
		if(serviceForm.getCommand().equals("Build_XML") || serviceForm.getCommand().equals("Update_XmlToEdit")){
			return false;
		}else{
			return true;
		}
	}
	
	private static boolean notIsBuildByParametersAndUpdateByRefresh(ServiceForm serviceForm){
		if(serviceForm.getCommand().equals("Build_Parameters") || serviceForm.getCommand().equals("Update_Refresh")){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * A field already in the list returns at once. Otherwise the field is applied, added, and only
	 * then are its expression fields visited. So if A lists B and B lists A, A runs, then B runs,
	 * and B's visit to A stops.
	 */
	private static void processOnInitCaculatedField(ServiceForm serviceForm, CalculatedField calculatedField, List onInitCalculatedFields) throws EFormException{
		//避免环引用
		for(int n=0; n<onInitCalculatedFields.size(); n++){
			CalculatedField aOnInitCalculatedField = (CalculatedField)onInitCalculatedFields.get(n);
			if(aOnInitCalculatedField.equals(calculatedField)){
				return;	//返回
			}
		}
		
		// A null result skips the copying, but the field is still added to the list and its
		// expression fields are still visited.
		XMLDocument resultDocument = FieldValueValidateUtil.validate(serviceForm, calculatedField.getXslDocument());
		
		if(resultDocument != null){
			//2. 设置结果
			XMLElement resultRootXmlElement = (XMLElement)resultDocument.getDocumentElement();	
			XMLNodeList fieldNodes = (XMLNodeList)XmlDocumentUtil.selectNodes((XMLNode)resultRootXmlElement, "/result/field", 0,resultRootXmlElement);
			for(int j=0; j<fieldNodes.getLength(); j++){
				XMLElement fieldXmlElement = (XMLElement)fieldNodes.item(j);
				String eformId = fieldXmlElement.getAttribute("EFormId");
				String fieldAttributeName = fieldXmlElement.getAttribute("attribute");
				String textContent = fieldXmlElement.getTextContent();
				// An exception for one result field is swallowed, so the remaining result fields
				// are still applied.
				try{
					XMLElement element = (XMLElement)XmlDocumentUtil.selectSingleNodeReturnObject((XMLNode)serviceForm.getXMLDocument().getDocumentElement(), 
							new StringBuffer("//*[@EFormId='").append(eformId).append("']").toString(), 
							serviceForm.getXMLNSResolver());
					if(element != null){//由于任务阶段可能只读，所以包含表达式的字段不参与构建，导致该element为null。
						//设置节点值
						String elementId = null;
						// A non-empty attribute name writes the value to that attribute and
						// records the id as EFormId@attribute; for example, F12 and value give
						// F12@value. Otherwise the element's text is set and the bare EFormId is
						// recorded.
						if(fieldAttributeName != null && fieldAttributeName.length() > 0){
							elementId = new StringBuffer(String.valueOf(eformId)).append("@").append(fieldAttributeName).toString();
							element.setAttribute(fieldAttributeName, textContent);
						}else{
							elementId = eformId;
							XmlDocumentUtil.setXMLElementTextContent(element, textContent);
						}
						//保存计算域字段
						XdocDataUtil.processElementCalculatedFieldId(serviceForm, elementId);
					}
				}
				catch(Exception e){//忽略无法处理的字段
				}
			}
		}
		onInitCalculatedFields.add(calculatedField);
		processExpressionFields(serviceForm, calculatedField, onInitCalculatedFields);
	}
	
	/**
	 * Already-applied expression fields are skipped here. Because the list entry is added before
	 * this call, cycles cannot recurse again.
	 */
	private static void processExpressionFields(ServiceForm serviceForm, CalculatedField calculatedField, List onInitCalculatedFields) throws EFormException{
		for(int i=0; i<calculatedField.getExpressionFields().size(); i++){
			CalculatedField eCalculatedField = (CalculatedField)calculatedField.getExpressionFields().get(i);
			if(!onInitCalculatedFields.contains(eCalculatedField)){
				processOnInitCaculatedField(serviceForm, eCalculatedField, onInitCalculatedFields);
			}
		}
	}
}
