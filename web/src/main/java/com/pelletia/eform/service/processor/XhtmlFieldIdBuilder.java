/*
 * Walks the form's XML document depth-first and appends one XhtmlField per element, attribute and
 * text child to the form's valid-fields list, the list the rebuilder reads back. An element's id
 * is "_" plus its index path plus its node name: the root html gives "_0_html", and its second
 * counted child body gives "_0_1_body". Attributes become id@name entries. Every element is given
 * an EFormId attribute equal to its id, replacing any existing one. After the walk, the
 * document-level processing instructions are recorded with the mso-infoPathSolution href pointed
 * at the xsn file name.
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

/**
 * 创建xdoc的主要业务id
 */
public class XhtmlFieldIdBuilder {
	/**
	 * 遍历生成id
	 * @param eform ServiceForm对象
	 * @throws EFormException 如果ServiceForm对象出错，则创建失败
	 */
	public static void build(ServiceForm eform) throws EFormException {
		XMLElement xmlDocumentElement = (XMLElement) eform.getXMLDocument().getDocumentElement();
		List list = new LinkedList();
		// The root path is [0], so every generated id begins "_0_".
		list.add(new Integer(0));
		build(eform, xmlDocumentElement, list);
		buildMsoInfoPathSolutionAttrsId(eform);
	}
	private static void build(ServiceForm eform, XMLElement xmlElement, List list) throws EFormException
	{
		String id = generateFieldId(xmlElement, list);
		// A leaf keeps its text as its value; any other element gets an empty value and its
		// children are visited instead.
		boolean isLeaf = XmlDocumentUtil.isLeafNode(xmlElement);
		String value = null;
		if(isLeaf)
			value = xmlElement.getText();
		else
			value = "";
		eform.getXdocFormValidFields().add(new XhtmlField(id, value));
		// The old EFormId is removed before the attribute loop so that it is not recorded as an
		// ordinary attribute; the current id is set again after the loop.
		XMLAttr eformId = (XMLAttr)xmlElement.getAttributeNode("EFormId");
		if(eformId != null)
			xmlElement.removeAttributeNode(eformId);
		for(int i = 0; i < xmlElement.getAttributes().getLength(); i++)
		{
			XMLAttr attr = (XMLAttr)xmlElement.getAttributes().item(i);
			String strID = (new StringBuffer(String.valueOf(id))).append("@").append(attr.getName()).toString();
			eform.getXdocFormValidFields().add(new XhtmlField(strID, attr.getValue()));
		}

		xmlElement.setAttribute("EFormId", id);
		// Because setAttribute runs after the loop, the EFormId entry has to be added to the list
		// explicitly.
		eform.getXdocFormValidFields().add(new XhtmlField((new StringBuffer(String.valueOf(id))).append("@").append("EFormId").toString(), id));
		if(isLeaf)
			return;
		NodeList nodelist = xmlElement.getChildNodes();
		// k counts only the element and text children, so comments and other skipped nodes leave
		// no gaps in sibling indexes, which the rebuilder reads from 0 up to the first missing one.
		int k = 0;
		for(int j = 0; j < nodelist.getLength(); j++)
		{
			XMLNode node = (XMLNode)nodelist.item(j);
			if(node instanceof XMLElement)
			{
				XMLElement e = (XMLElement)node;
				// Each child gets its own copy of the path, so siblings and deeper levels do not
				// share one list.
				List tmpList = appendList(list);
				tmpList.add(new Integer(k++));
				build(eform, e, tmpList);
			} else
			if(node instanceof XMLText)
			{
				XMLText xmlText = (XMLText)node;
				List tmpList = appendList(list);
				tmpList.add(new Integer(k++));
				buildField(eform, xmlText, tmpList);
			}
		}

	}
	/**
	 * 创建编辑mso-infoPathSolution的id，保存从eform中的xml的mso-infoPathSolution的属性
	 * @param eform ServiceForm对象
	 * @throws EFormException 如果ServiceForm对象出错，则创建失败
	 */
	private static void buildMsoInfoPathSolutionAttrsId(ServiceForm eform) throws EFormException
	{
		List list = new LinkedList();
		XMLDocument xmlDocument = eform.getXMLDocument();
		NodeList nodelist = xmlDocument.getChildNodes();
		for(int i = 0; i < nodelist.getLength(); i++)
		{			
			XMLNode node = (XMLNode)nodelist.item(i);
			// Every processing instruction is recorded, but only mso-infoPathSolution has its href
			// rewritten.
			if(node instanceof XMLPI)
			{
				XMLPI xmlPI = (XMLPI)node;
				String nodeName = xmlPI.getNodeName();
				String nodeValue = xmlPI.getNodeValue();
				if(nodeName.equals("mso-infoPathSolution"))
				{
					// With no href, one is appended that names the xsn file. An href of
					// manifest.xsf in double or single quotes is replaced, keeping its quote
					// style. Any other href is kept as it is.
					if(nodeValue.indexOf("href=") < 0)
					{	
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append(nodeValue);
						stringBuffer.append(" href=\"");
						stringBuffer.append(eform.getXsnContainer().getXsnFileName());
						stringBuffer.append("\"");
						nodeValue = stringBuffer.toString();
					} else
					if(nodeValue.indexOf("href=\"manifest.xsf\"") >= 0)
					{
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("href=\"");
						stringBuffer.append(eform.getXsnContainer().getXsnFileName());
						stringBuffer.append("\"");
						nodeValue = nodeValue.replace("href=\"manifest.xsf\"", stringBuffer.toString());
					} else
					if(nodeValue.indexOf("href='manifest.xsf'") >= 0)
					{
						StringBuffer stringBuffer = new StringBuffer();
						stringBuffer.append("href='");
						stringBuffer.append(eform.getXsnContainer().getXsnFileName());
						stringBuffer.append("'");
						nodeValue = nodeValue.replace("href='manifest.xsf'", stringBuffer.toString());
					}
				}
				list.add(new XhtmlField(nodeName, nodeValue));
			}
		}
		eform.setMsoInfoPathSolutionAttributes(list);
	}
	private static void buildField(ServiceForm eform,
			XMLText xmlText, List list) {
		String id = generateFieldId(list);
		String value = xmlText.getText();	
		eform.getXdocFormValidFields().add(new XhtmlField(id,value));
		
	}
	
	/**
	 * Text id: path [0, 1, 2] gives "_0_1_2_:".
	 */
	private static String generateFieldId(List list)
	{
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("_");
		for(int i = 0; i < list.size(); i++)
		{
			Integer integer = (Integer)list.get(i);
			stringBuffer.append(integer.toString());
			stringBuffer.append("_");
		}

		stringBuffer.append(":");
		return stringBuffer.toString();
	}
	private static String generateFieldId(XMLElement xmlElement, List list)
	{
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("_");
		for(int i = 0; i < list.size(); i++)
		{
			Integer integer = (Integer)list.get(i);
			stringBuffer.append(integer.toString());
			stringBuffer.append("_");
		}

		stringBuffer.append(xmlElement.getNodeName());
		return stringBuffer.toString();
	}
	/**
	 * Shallow copy; the Integer entries are shared but never changed.
	 */
	private static List appendList(List list)
	{
		List tmplist = new LinkedList();
		for(int i = 0; i < list.size(); i++)
			tmplist.add(list.get(i));
		return tmplist;
	}
}
