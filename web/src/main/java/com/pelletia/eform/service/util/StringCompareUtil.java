/*
 * Compares the text of the first node in each of two NodeLists as strings and returns
 * String.compareTo's result. A RuntimeException is thrown when either argument is not a NodeList,
 * is empty, or has a null value.
 */
package com.pelletia.eform.service.util;

import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

public class StringCompareUtil {
	public static int compare(Object object1, Object object2)
			throws Exception {
		try {
			int result = -1;
			if (!(object1 instanceof NodeList) || !(object2 instanceof NodeList)) {
				RuntimeException ex = new RuntimeException("string-compare data not NodeList instance.");
				throw ex;
			}
			
			NodeList nodeList1 = (NodeList)object1;
			NodeList nodeList2 = (NodeList)object2;
			if (nodeList1.getLength() <= 0 || nodeList2.getLength() <= 0) {
				RuntimeException ex = new RuntimeException("string-compare data value is null.");
				throw ex;
			}
			
			XMLNode xmlNode1 = (XMLNode)nodeList1.item(0);
			XMLNode xmlNode2 = (XMLNode)nodeList2.item(0);
			
			String value1 = XmlDocumentUtil.getNodeValue(xmlNode1);
			String value2 = XmlDocumentUtil.getNodeValue(xmlNode2);
			
			if (value1 == null || value2 == null) {
				RuntimeException ex = new RuntimeException("string-compare no data to compare.");
				throw ex;
			}
			
			// The comparison is by character codes, so "10" sorts before "9" and uppercase letters
			// sort before lowercase ones.
			result = value1.compareTo(value2);
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
