/*
 * Rebuilds a service form's XML document from the submitted XML text. rebuild parses the text as
 * UTF-8 through parseXMLDocumentByString. That method copies any missing mso-infoPathSolution and
 * mso-application processing instructions and root attributes from the container's initial
 * document. When the request's solutionVersion is older than the container's, it runs the
 * container's upgrade stylesheet and stamps the container version into the result. rebuild then
 * stores the document and a namespace resolver built on it in the form, and normalizes the text of
 * elements whose schema type is double or integer.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLDocumentFragment;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLPI;
import oracle.xml.parser.v2.XSLException;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * 依据请求的XML内容重建服务表单的XmlDocument
 */
public class XmlDocumentRebuilder {
	public static void rebuild(ServiceForm serviceForm, String requestXmlDocument) throws EFormException {
		// The text is encoded to UTF-8 bytes before parsing, so a declaration still naming gb2312
		// or GBK would have the parser decode those bytes with the wrong charset; replaceAll
		// matches only these exact spellings, anywhere in the text.
		requestXmlDocument = requestXmlDocument.replaceAll("gb2312", "UTF-8");
		requestXmlDocument = requestXmlDocument.replaceAll("GBK", "UTF-8");

		XMLDocument xmlDocument = parseXMLDocumentByString(serviceForm, requestXmlDocument);
		serviceForm.setXMLDocument(xmlDocument);

		XmlNSResolver xmlNSResolver = new XmlNSResolver(xmlDocument);
		serviceForm.setXMLNSResolver(xmlNSResolver);

		// processNumberValue reads the document back through serviceForm.getXMLDocument(), so it
		// must run after setXMLDocument.
		processNumberValue(serviceForm);

		xmlDocument.setProperty("form", serviceForm);
	}

	public static XMLDocument parseXMLDocumentByString(ServiceForm serviceForm, String requestXmlDocument)
			throws EFormException {
		XMLDocument document = null;
		// 编码为UTF-8
		try {
			// processXMLPI gets the raw text as well as the parsed document, because it decides by
			// a plain text search whether the request already carries the solution instruction.
			document = XmlDocumentUtil.pharseToXMLDocumentFromBytes(requestXmlDocument.getBytes("UTF-8"));

			// 补全请求中缺少的mso-infoPathSolution等处理指令及根元素属性
			processXMLPI(requestXmlDocument, document, serviceForm.getXsnContainer());
			// Root attributes are copied only when the request root has none at all.
			processDocumentElementAttrs(document, serviceForm.getXsnContainer());
		} catch (EFormException efe) {
			throw efe;
		} catch (UnsupportedEncodingException e) {
			throw new EFormException("Not support UTF-8 encoding.", "FBXDYXW01");
		}

		// Is "0" when the request has no usable version, so such a request always counts as older
		// than a positive container version. A container without a version upgrades nothing.
		String currentVersion = getSolutionVersion(document);
		String usingVersion = serviceForm.getXsnContainer().getSolutionVersion();

		if (usingVersion != null && compareSolutionVersions(currentVersion, usingVersion) < 0) {
			// With no upgrade stylesheet, the older document is returned unchanged, still carrying
			// its old solutionVersion.
			if (serviceForm.getXsnContainer().getUpgradeXslDocument() == null) {
				return document;
			}
			XMLDocument xslDocumentInput = serviceForm.getXsnContainer().getUpgradeXslDocument().getUpgradeXslDocument();
			XSLProcessor proc = new XSLProcessor();
			try {
				XSLStylesheet xslStyleSheet = proc.newXSLStylesheet(xslDocumentInput);
				XMLDocumentFragment xmldocFragRes = proc.processXSL(xslStyleSheet, document);
				// processXSL yields a fragment, so a fresh document is built with that fragment as
				// its content; any instructions the stylesheet emits become the new document's
				// top-level children.
				document = new XMLDocument();
				document.appendChild(xmldocFragRes);
				// Every top-level processing instruction is passed on, not only
				// mso-infoPathSolution; processSolutionVersion leaves those without a
				// solutionVersion value untouched.
				for (int i = 0; i < document.getChildNodes().getLength(); i++) {
					if (document.getChildNodes().item(i) instanceof XMLPI) {
						XMLPI xmlnode = (XMLPI) document.getChildNodes().item(i);
						processSolutionVersion(xmlnode, serviceForm.getXsnContainer().getSolutionVersion());
					}
				}
				return document;
			} catch (XSLException e) {
				e.printStackTrace();
				throw new EFormException(e, "FBXDYXW03");
			}
		}
		return document;
	}

	private static void processSolutionVersion(XMLPI xmlnode, String msoInfoPathSolutionVersionInXSN) {
		String nodeValue = xmlnode.getNodeValue();
		String targetStr = "solutionVersion=\"";
		String tailFlag = "\"";;
		int version1Index = nodeValue.indexOf(targetStr);
		if(version1Index < 0) {
			targetStr = "solutionVersion='";;
			version1Index = nodeValue.indexOf(targetStr);
			tailFlag = "'";
		}
		
		if(version1Index < 0) {
			return;
		}
		// The search starts just past the opening quote, so it finds the matching closing quote
		// rather than the opening one.
		int version2Index = nodeValue.indexOf(tailFlag, (version1Index + targetStr.length()));

		// Without a closing quote, version2Index is -1 and the value is left as it was.
		if(version1Index < version2Index) {
				String nodeValueHead = nodeValue.substring(0, version1Index + targetStr.length());
				String nodeValueTail = nodeValue.substring(version2Index);
				StringBuffer nodeValueBuff = (new StringBuffer(nodeValueHead)).append(msoInfoPathSolutionVersionInXSN).append(nodeValueTail);
				String finalNodeValue = nodeValueBuff.toString();
				xmlnode.setNodeValue(finalNodeValue);
		}
	}

	/**
	 * Returns at once if the text mentions mso-infoPathSolution anywhere, even outside an
	 * instruction. Otherwise it copies the mso-infoPathSolution and mso-application instructions
	 * of the initial document. Each is inserted just before the root, so they keep the order they
	 * have in the initial document.
	 */
	private static void processXMLPI(String requestXmlDocument, XMLDocument reqXMLDocument, XsnContainer xsnContainer)
			throws EFormException {
		XMLDocument xmlDocument = xsnContainer.getInitialXMLDocument().getXMLDocument();
		if (requestXmlDocument.indexOf("mso-infoPathSolution") >= 0) {
			return;
		}

		NodeList childNodes = xmlDocument.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			XMLNode item = (XMLNode) childNodes.item(i);
			if (item instanceof XMLPI) {
				XMLPI xmlpi = (XMLPI) item;
				String nodeName = xmlpi.getNodeName();
				String nodeValue = xmlpi.getNodeValue();
				if (nodeName.equals("mso-infoPathSolution")) {
					Node xmlpi2 = reqXMLDocument.createProcessingInstruction(nodeName, nodeValue);
					reqXMLDocument.insertBefore(xmlpi2, reqXMLDocument.getDocumentElement());
				} else if (nodeName.equals("mso-application")) {
					Node xmlpi2 = reqXMLDocument.createProcessingInstruction(nodeName, nodeValue);
					reqXMLDocument.insertBefore(xmlpi2, reqXMLDocument.getDocumentElement());
				}
			}
		}
	}

	/**
	 * Copies every attribute of the initial document's root onto the request root by plain name
	 * through createAttribute, and only when the request root has no attributes, so a single
	 * existing attribute blocks the whole copy.
	 */
	private static void processDocumentElementAttrs(XMLDocument reqXMLDocument, XsnContainer xsnContainer) {
		XMLDocument xmlDocument = xsnContainer.getInitialXMLDocument().getXMLDocument();
		Element element = xmlDocument.getDocumentElement();
		Element docElement = reqXMLDocument.getDocumentElement();
		if (docElement.getAttributes().getLength() > 0) {
			return;
		}
		NamedNodeMap attrMap = element.getAttributes();
		for (int i = 0; i < attrMap.getLength(); i++) {
			Node tempNode = attrMap.item(i);
			Attr docAttribute = reqXMLDocument.createAttribute(tempNode.getNodeName());
			docAttribute.setNodeValue(tempNode.getNodeValue());
			docElement.setAttributeNode(docAttribute);
		}
	}

	/**
	 * Scans the top-level instructions and returns the first mso-infoPathSolution version that
	 * compares greater than "0". A version of 0 or 0.0 compares equal, so the scan goes on to
	 * later instructions.
	 */
	private static String getSolutionVersion(XMLDocument xmldocument) throws EFormException {
		String currentVersion = "0";
		NodeList childNodes = xmldocument.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item instanceof XMLPI) {
				XMLPI xmlpi = (XMLPI) item;
				if (xmlpi.getNodeName().equals("mso-infoPathSolution")) {
					String msoInfoPathSolutionValue = xmlpi.getNodeValue();
					String indexElement = parseSolutionVersion(msoInfoPathSolutionValue);
					try {
						if (compareSolutionVersions(indexElement, currentVersion) > 0)
							return indexElement;
					} catch (NumberFormatException nfe) {
						return currentVersion;
					}
				}
			}
		}
		return currentVersion;
	}

	/**
	 * Compares two dotted versions part by part as numbers, a missing part counting as 0, so
	 * 1.0.0.100 is older than 1.0.1.5.
	 */
	private static int compareSolutionVersions(String version1, String version2) {
		// A trailing missing part counts as 0, so 1.0 and 1.0.0 compare equal (0); a non-numeric
		// or empty part throws NumberFormatException to the caller.
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < parts1.length || i < parts2.length; i++) {
			long part1 = i < parts1.length ? Long.parseLong(parts1[i]) : 0;
			long part2 = i < parts2.length ? Long.parseLong(parts2[i]) : 0;
			if (part1 != part2) {
				return part1 < part2 ? -1 : 1;
			}
		}
		return 0;
	}

	private static String parseSolutionVersion(String msoInfoPathSolutionValue) {
		String indexElement = "";
		StringTokenizer st = new StringTokenizer(msoInfoPathSolutionValue, " ");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.indexOf("solutionVersion=") == 0) {
				// 16 is the length of the prefix solutionVersion=.
				indexElement = token.substring(16);
				indexElement = indexElement.replaceAll("\"", "");
				indexElement = indexElement.replaceAll("'", "");
				break;
			}
			if (token.equals("solutionVersion"))
				break;
		}
		return indexElement;
	}

	/**
	 * Visits every element and looks up a schema element of the same local name. The lookup is
	 * always made in the schema's target namespace, whatever namespace the element has. Elements
	 * whose type reference is double or integer get their text rewritten.
	 */
	private static void processNumberValue(ServiceForm serviceForm) throws EFormException {
		XMLSchema xmlSchema = serviceForm.getXsnContainer().getXMLSchema();
		String xpath = "//*";
		int position = 0;
		NodeList nodes = XmlDocumentUtil.selectNodes(serviceForm.getXMLDocument(), xpath, position,
				serviceForm.getXhtmlNSResolver());
		XMLDocument doc = serviceForm.getXMLDocument();
		for (int i = 0; i < nodes.getLength(); i++) {
			XMLElement xmlElement = (XMLElement) nodes.item(i);
			String localName = xmlElement.getLocalName();
			String targetNameSpace = xmlSchema.getTargetNS();
			XSDElement xsdElement = xmlSchema.getElement(targetNameSpace, localName);
			if (xsdElement != null) {
				String refLocalname = xsdElement.getRefLocalname();
				if (refLocalname != null) {
					if (refLocalname.equals("double")) {
						String str = xmlElement.getTextContent();
						// A comma at position 0 leaves the value unchanged. The replacement
						// element is a copy of the element (namespace and attributes) that
						// carries only the text, and it takes the element's place.
						if (str.indexOf(",") > 0) {
							// Example: 1,234.5 becomes 1234.5.
							str = str.replaceAll(",", "");
							Node parentElement = xmlElement.getParentNode();
							XMLElement xmlNode = (XMLElement) xmlElement.cloneNode(false);
							xmlNode.addText(str);
							parentElement.replaceChild(xmlNode, xmlElement);
						}
					} else if (refLocalname.equals("integer")) {
						String str = xmlElement.getTextContent();
						// Commas always go; 1,234 becomes 1234.
						str = str.replaceAll(",", "");
						// An E after the first character is read as a double and printed with no
						// fraction, so 1.5E3 becomes 1500; text that does not parse throws
						// NumberFormatException.
						if (str.indexOf("E") > 0) {
							double number = Double.parseDouble(str);
							DecimalFormat df = new DecimalFormat("###");
							str = df.format(number);
						} else if (str.indexOf(".") > 0) {
							// Otherwise the fraction is cut, not rounded: 12.9 becomes 12.
							str = str.substring(0, str.indexOf("."));
						}
						// Unlike the double case, the element is replaced even when its text did
						// not change.
						Node parentElement = xmlElement.getParentNode();
						XMLElement xmlNode = (XMLElement) xmlElement.cloneNode(false);
						xmlNode.addText(str);
						parentElement.replaceChild(xmlNode, xmlElement);
					} 
				}
			}
		}
	}

}
