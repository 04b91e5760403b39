/*
 * Turns the flat list of XhtmlField entries on the form (the valid-fields list that
 * XhtmlFieldIdBuilder fills) back into XML text, parses it and installs it as the form's document.
 * rebuild writes the XML declaration and then one processing instruction per mso-infoPathSolution
 * entry. It then calls rebuildMainText recursively from index array {0}, which finds each element
 * by its index array, takes its attributes from fields named with the element's view id plus "@",
 * and probes child indexes 0, 1, 2… until one is missing. The valid-fields list is read before it
 * is replaced by an empty list, and DataFormatProcessor runs last.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.IdIndexsUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLDocument;

public class XhtmlDocumentRebuilder {
	public static void rebuild(ServiceForm eform) throws EFormException {
		StringBuffer xmlStringbuffer = new StringBuffer();

		xmlStringbuffer
				.append("<?xml version='1.0' encoding='UTF-8'?>");

		// Processing instructions are written ahead of the root element, in the order the
		// attribute list holds them.
		rebuildMsoInfoPathSolutionElement(eform, xmlStringbuffer);
		// A one-element array holding 0 addresses the root, the same starting path the id builder
		// uses.
		int[] idIndexs = new int[1];
		// False only when no non-attribute field carries the root indexes, for example when the
		// valid-fields list is empty.
		if (!rebuildMainText(eform, idIndexs, xmlStringbuffer)) {
			throw new EFormException("Build XML failure by paramters.",
			"FBXDBLW01");
		}

		XMLDocument xmldocument = null;
		try {
			//turn to xml document.
			xmldocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(xmlStringbuffer.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new EFormException("Not Support UTF-8 encoding.",
			"FBXDBLW02");
		}
		//set this xml to xsf form.
		eform.setXMLDocument(xmldocument);
		// An existing resolver is kept; one is built from the new document only when the form has
		// none.
		if(eform.getXMLNSResolver()==null)
			eform.setXMLNSResolver(new XmlNSResolver(xmldocument));
		// The fields were already consumed by rebuildMainText above, so clearing the list here
		// loses nothing the rebuild needs.
		eform.setXdocFormValidFields(new LinkedList());
		//set this form to xml property.
		xmldocument.setProperty("form", eform);
		//rebuild format is date and etc.
		DataFormatProcessor.process(eform);
	}
	
	
	private static void rebuildMsoInfoPathSolutionElement(ServiceForm eform, StringBuffer xmlStringBuffer)
	{
		List list = eform
		.getMsoInfoPathSolutionAttributes();
		for (int i = 0; i < list.size(); i++) {
			XhtmlField xhtmlField = (XhtmlField) list
			.get(i);
			xmlStringBuffer.append("<?");
			xmlStringBuffer.append(xhtmlField.getViewId());
			xmlStringBuffer.append(" ");
			xmlStringBuffer.append(xhtmlField.getValue());
			xmlStringBuffer.append("?>");
		}
	}
	
	
	/**
	 * 负责生成xhtml主体元素，不含xhtml的mso-infoPathSolution等信息。
	 * @param eform	本form。
	 * @param idIndexs	要查找的当前id的第index个孩子的index。
	 * @param xmlStringbuffer	转化结果，放入本对象中。
	 * @return	是否成功转化。成功为true，否则为false。
	 */
	private static boolean rebuildMainText(ServiceForm eform, int[] idIndexs, StringBuffer xmlStringbuffer) throws EFormException
	{
		//查找本field的对象。
		XhtmlField field = findFieldByIdIndexs(eform, idIndexs);
		//未找到。
		if(field == null) return false;
		String inputValue = null;
		// A view id of exactly ":" is written as escaped text with no tags; any other view id
		// becomes an element.
		if(!field.getViewId().equals(":")) {
			//当前id indexs对应的元素的开始
			xmlStringbuffer.append("<");
			xmlStringbuffer.append(field.getViewId());
			// This space is written even when there are no attributes, giving for example "<body
			// >", which is still well-formed.
			xmlStringbuffer.append(" ");
			//将属性生成到xml中。
			List childrenFields = findChildrenField(eform, field);
			rebuildFields(eform, childrenFields, xmlStringbuffer);
			xmlStringbuffer.append(">");
			inputValue = field.getValue();
			// "&" must be replaced first so the "&lt;" and "&gt;" added next are not escaped a
			// second time.
			inputValue = inputValue.replaceAll("&", "&amp;");
			inputValue = inputValue.replaceAll("<", "&lt;");
			inputValue = inputValue.replaceAll(">", "&gt;");
			//for the value.
			xmlStringbuffer.append(inputValue);
			//生成当前field的所有的孩子field。
			int i = 0;
			// Children are numbered from 0 with no gaps; the first index with no matching field
			// ends the loop, so any later siblings are not written.
			while(true){
				int[] childIndexs = IdIndexsUtil.getFirstChildrenIdIndexs(idIndexs, i);
				boolean result = rebuildMainText(eform, childIndexs, xmlStringbuffer);
				if(result) {
					i++;
				} else {
					break;
				}
			}
			//now the end element of the field
			xmlStringbuffer.append("</");
			xmlStringbuffer.append(field.getViewId());
			xmlStringbuffer.append(">");
			return true;
		}
		else {
			xmlStringbuffer.append(escapeXml(field.getValue(), false));
			return true;
		}
	}
	/**
	 * Returns null unchanged. With attribute true, "a<b&'" becomes "a&lt;b&amp;&apos;"; quotes are
	 * escaped only for attributes, because attribute values here are single-quoted.
	 */
	private static String escapeXml(String value, boolean attribute)
	{
		if(value == null) return value;
		String result = value.replace("&", "&amp;");
		result = result.replace("<", "&lt;");
		result = result.replace(">", "&gt;");
		if(attribute) {
			result = result.replace("'", "&apos;");
			result = result.replace("\"", "&quot;");
		}
		return result;
	}
	/**
	 * Writes name='value' pairs separated by single spaces, with none after the last. A view id
	 * such as "_0_html@lang" splits at "@" into two tokens, and the second one, "lang", becomes
	 * the name.
	 */
	private static void rebuildFields(ServiceForm eform, List list, StringBuffer attributesBuffer) throws EFormException
	{
		for(int i = 0; i < list.size(); i++)
		{
			XhtmlField f = (XhtmlField)list.get(i);
			StringTokenizer strtoknizer = new StringTokenizer(f.getViewId(), "@");
			String name = null;
			if(strtoknizer.countTokens() == 2)
			{
				name = strtoknizer.nextToken();
				name = strtoknizer.nextToken();
				attributesBuffer.append(name);
				attributesBuffer.append("='");
				attributesBuffer.append(escapeXml(f.getValue(), true));
				attributesBuffer.append("'");
				if(i < list.size() - 1)
					attributesBuffer.append(" ");
			} else
			{
				// Any view id that does not split into exactly two tokens aborts the whole
				// rebuild.
				throw new EFormException("", "");
			}
		}
	}
	/**
	 * Linear scan returning the first field whose index array equals the one given; fields with a
	 * null index array and attribute fields, whose view id contains "@", are skipped.
	 */
	private static XhtmlField findFieldByIdIndexs(ServiceForm eform, int idIndexs[]) throws EFormException
	{
		for(int i = 0; i < eform.getXdocFormValidFields().size(); i++)
		{
			XhtmlField f = (XhtmlField)eform.getXdocFormValidFields().get(i);
			int fIdIndexs[] = f.getIdIndexs();
			if(fIdIndexs == null) continue;
			if(idIsEqual(fIdIndexs, idIndexs) && f.getViewId().indexOf("@") < 0)
				return f;
		}

		return null;
	}
	/**
	 * Collects the element's attribute fields: same index array and a view id starting with the
	 * element's view id plus "@". List order follows the valid-fields list.
	 */
	private static List findChildrenField(ServiceForm eform, XhtmlField field) throws EFormException
	{
		int idIndexs[] = field.getIdIndexs();
		String id = (new StringBuffer(String.valueOf(field.getViewId()))).append("@").toString();
		List result = new LinkedList();
		for(int i = 0; i < eform.getXdocFormValidFields().size(); i++)
		{
			XhtmlField f = (XhtmlField)eform.getXdocFormValidFields().get(i);
			int tempIdIndexs[] = f.getIdIndexs();
			if(idIsEqual(idIndexs, tempIdIndexs) && f.getViewId().startsWith(id))
				result.add(f);
		}

		return result;
	}
	/**
	 * Joins the indexes, each followed by a space: {0, 2} gives "0 2 ".
	 */
	private static String idIndexsToString(int ids[])
	{
		StringBuffer idsBuffer = new StringBuffer();
		for(int i = 0; i < ids.length; i++)
			idsBuffer.append((new StringBuffer(String.valueOf(ids[i]))).append(" ").toString());

		return idsBuffer.toString();
	}
	/**
	 * An empty array never matches anything, not even another empty array; otherwise lengths and
	 * every position must agree.
	 */
	private static boolean idIsEqual(int fromIds[], int toIds[])
	{
		if(fromIds.length == 0 || toIds.length == 0)
			return false;
		if(fromIds.length != toIds.length)
			return false;
		for(int i = 0; i < fromIds.length; i++)
			if(fromIds[i] != toIds[i])
				return false;

		return true;
	}
}
