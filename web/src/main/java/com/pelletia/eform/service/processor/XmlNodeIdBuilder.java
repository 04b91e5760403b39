/*
 * Walks the form's document depth first and gives each element an id built from its path of
 * sibling indexes, such as _0_2_my:field, and each text child an id ending in a colon. Each id is
 * recorded with its value as an XhtmlField in the form's valid-field list, and each attribute is
 * recorded as id@name. Every element's EFormId attribute is rewritten to its generated id.
 * Afterwards the document's top-level processing instructions are collected into the form, with
 * the mso-infoPathSolution href pointed at the container's XSN file name.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLPI;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.NodeList;

/*
 * 依据实体的XmlDocument中的节点构建XmlElement的NodeID
 */
public class XmlNodeIdBuilder {
	public static void build(ServiceForm serviceForm) throws EFormException {
		XMLDocument xmlDocument = serviceForm.getXMLDocument();
		XMLElement root = (XMLElement)xmlDocument.getDocumentElement();
		List<Integer> ids = new LinkedList<Integer>();
		// The root's path is [0], so the root id is _0_ followed by the root's name.
		ids.add(new Integer(0));
		buildElement(serviceForm, root, ids);
		
		buildMsoInfoPathSolutionAttrsId(serviceForm);
	}
	
	private static void buildElement(ServiceForm serviceForm, XMLElement xmlElement, List<Integer> ids) throws EFormException {
		List<Integer> copyIds = null;
		boolean isLeaf = false;
		
		//为元素设定ID
		String nodeID = generateElementId(xmlElement, ids);
		// A leaf records its text; any other element records an empty value.
		isLeaf = XmlDocumentUtil.isLeafNode(xmlElement);
		String value = null;
		if(isLeaf) {
			value = xmlElement.getText();
		} else {
			value = "";
		}
		serviceForm.getXdocFormValidFields().add(new XhtmlField(nodeID, value));
		
		//为元素的属性设定ID
		
		/*
		 * “EFormId”属性不属于提交数据，先删除，再以生成的元素ID重新写入
		 */
		XMLAttr xEformIdAttr = (XMLAttr)xmlElement.getAttributeNode("EFormId");
		// Removing it first keeps a stale submitted EFormId out of the attribute loop, so only the
		// generated value is recorded.
		if(xEformIdAttr != null) {
			xmlElement.removeAttributeNode(xEformIdAttr);
		}
		
		for(int i = 0; i < xmlElement.getAttributes().getLength(); i++) {
			XMLAttr xmlAttr = (XMLAttr)xmlElement.getAttributes().item(i);
			
			String attrId = new StringBuffer(nodeID).append("@").append(xmlAttr.getName()).toString();
			serviceForm.getXdocFormValidFields().add(new XhtmlField(attrId, xmlAttr.getValue()));
		}
		//所有元素都加上ID属性，
		xmlElement.setAttribute("EFormId", nodeID);
		// Example: a root named my:myFields records _0_my:myFields@EFormId with the value
		// _0_my:myFields.
		serviceForm.getXdocFormValidFields().add(new XhtmlField(new StringBuffer(nodeID).append("@").append("EFormId").toString(), nodeID));
		
		//如果是终结点，则结束
		if(isLeaf) {
			// A leaf's children are never visited.
			return;
		}
		
		NodeList childList = xmlElement.getChildNodes();
		// k counts only the element and text children, so comments and processing instructions
		// leave no gaps in the sibling indexes that the rebuilder reads from 0.
		int k = 0;
		for(int i = 0; i < childList.getLength(); i++) {	
			XMLNode child = (XMLNode)childList.item(i);
			if(child instanceof XMLElement) {
				XMLElement childElement = (XMLElement)child;
				
				//依据该元素的层次计算该子元素的ID
				copyIds = appendList(ids);
				copyIds.add(new Integer(k++));
				
				buildElement(serviceForm, childElement, copyIds);
			} else if(child instanceof XMLText) {
				XMLText text = (XMLText)child;
				
			    //依据该元素的层次计算该子元素的ID
				copyIds = appendList(ids);
				copyIds.add(new Integer(k++));

				buildTextElement(serviceForm, text, copyIds);
			}
		}
	}
	
	/**
	 * Records every top-level processing instruction as a name and value pair, but changes only
	 * mso-infoPathSolution. A value without href= gets href="<xsn file name>" appended. An href of
	 * exactly "manifest.xsf" in double or single quotes is replaced with the XSN file name in the
	 * same quotes. Any other href is kept.
	 */
	private static void buildMsoInfoPathSolutionAttrsId(ServiceForm serviceForm) throws EFormException {
		List<XhtmlField> msoInfoPathSolutionAttrs = new LinkedList<XhtmlField>();
		
		XMLDocument xmlDocument = serviceForm.getXMLDocument();
		NodeList childList = xmlDocument.getChildNodes();
		
		StringBuffer strBuffer = null;
		for(int i = 0; i < childList.getLength(); i++) {	
			XMLNode child = (XMLNode)childList.item(i);
			if(child instanceof XMLPI) {
				XMLPI xmlpi = (XMLPI)child;
				
				String msoInfoPathSolutionNodeName = xmlpi.getNodeName();
				String msoInfoPathSolutionNodeValue = xmlpi.getNodeValue();;
				
				if(msoInfoPathSolutionNodeName.equals("mso-infoPathSolution")) {
					//如果处理指令中不包含href指出的XSN文件引用
					if(msoInfoPathSolutionNodeValue.indexOf("href=") < 0) {
						strBuffer = new StringBuffer();
						strBuffer.append(msoInfoPathSolutionNodeValue);
						strBuffer.append(" href=\"");
						strBuffer.append(serviceForm.getXsnContainer().getXsnFileName());
						strBuffer.append("\"");
						msoInfoPathSolutionNodeValue = strBuffer.toString();
					}
					//如果包含href，且路径为manifest.xsf，则对路径进行修改
					else if(msoInfoPathSolutionNodeValue.indexOf("href=\"manifest.xsf\"") >= 0) {
						strBuffer = new StringBuffer();
						strBuffer.append("href=\"");
						strBuffer.append(serviceForm.getXsnContainer().getXsnFileName());
						strBuffer.append("\"");;
						
						msoInfoPathSolutionNodeValue = msoInfoPathSolutionNodeValue.replace("href=\"manifest.xsf\"", strBuffer.toString());
					} 
					//如果包含href（单引号），且路径为manifest.xsf，则对路径进行修改
					else if(msoInfoPathSolutionNodeValue.indexOf("href='manifest.xsf'") >= 0){
						strBuffer = new StringBuffer();
						strBuffer.append("href='");
						strBuffer.append(serviceForm.getXsnContainer().getXsnFileName());
						strBuffer.append("'");
						
						msoInfoPathSolutionNodeValue = msoInfoPathSolutionNodeValue.replace("href='manifest.xsf'", strBuffer.toString());
					}
							
				}

				msoInfoPathSolutionAttrs.add(new XhtmlField(msoInfoPathSolutionNodeName, msoInfoPathSolutionNodeValue));
			}
		}

		// The new list replaces the form's instruction attributes, even when it is empty.
		serviceForm.setMsoInfoPathSolutionAttributes(msoInfoPathSolutionAttrs);
	}
	
	private static void buildTextElement(ServiceForm serviceForm, XMLText xmlTextElement, List<Integer> ids) {
		String nodeID = generateTextElementId(ids);
		String value = xmlTextElement.getText();
		
		serviceForm.getXdocFormValidFields().add(new XhtmlField(nodeID, value));
	}
	
	/**
	 * Example: path [0,2,1] gives _0_2_1_: whereas an element on the same path named my:f gets
	 * _0_2_1_my:f, so the trailing colon keeps text ids apart from element ids.
	 */
	private static String generateTextElementId(List<Integer> ids) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append('_');
		for(int i = 0; i < ids.size(); i++) {
			Integer oID = ids.get(i);
			strBuffer.append(oID.toString());
			strBuffer.append('_');
		}
		strBuffer.append(":");
		
		return strBuffer.toString();
	}
	
	private static String generateElementId(XMLElement xmlElement, List<Integer> ids) {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append('_');
		for(int i = 0; i < ids.size(); i++) {
			Integer oID = ids.get(i);
			strBuffer.append(oID.toString());
			strBuffer.append('_');
		}
		strBuffer.append(xmlElement.getNodeName());
		
		return strBuffer.toString();
	}

	/**
	 * Copies the list so that a child's appended index does not change its parent's path.
	 */
	private static List<Integer> appendList(List<Integer> oldList) {
		List<Integer> newList = new LinkedList<Integer>();
		for(int i = 0; i < oldList.size(); i++) {
			newList.add(oldList.get(i));
		}
		return newList;
	}
}
