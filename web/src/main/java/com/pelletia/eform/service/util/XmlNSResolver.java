/*
 * Resolves XPath namespace prefixes from the xmlns declarations on a document's root element, kept
 * in one table from prefix to URI. The default namespace is stored under the empty-string key. A
 * fixed "msxsl" prefix is added unless the root already declares it. Reverse lookups scan the
 * table: findNamespace throws when nothing matches, while getNamespaceName returns null.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.xml.parser.v2.NSResolver;
import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NamedNodeMap;

/**
 * xml nsresolver 实现类.
 */
public class XmlNSResolver implements NSResolver {

    /**
     * Maps prefix to namespace URI; it is filled once in the constructor and only read afterwards.
     */
    private Hashtable namespaces = null;

    /**
     * 构造函数.
     * @param doc xml文档
     * @throws EFormException
     */
    public XmlNSResolver(XMLDocument doc) throws EFormException {

        namespaces = new Hashtable();

        // Only declarations on the root element are read; prefixes declared on descendant elements
        // are not known to this resolver.
        parseNSAttributes(doc, namespaces);

        // A root declaration of msxsl takes priority over the built-in mapping.
        if (!namespaces.containsKey("msxsl")) {
            namespaces.put("msxsl",
                           "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.DataFormattingUtil");
        }
    }

    private void parseNSAttributes(XMLDocument doc, Hashtable namespaces) throws EFormException {

        XMLElement root = (XMLElement) doc.getDocumentElement();
        NamedNodeMap atts = root.getAttributes();
        for (int i = 0; i < atts.getLength(); i++) {
            XMLAttr attr = (XMLAttr) atts.item(i);
            // Only attributes of the form xmlns:p are taken, mapped from p to their value; for
            // example, xmlns:my="u" adds "my"→"u". Other prefixed attributes are ignored.
            if (attr.getPrefix() != null) {
                if (attr.getPrefix().equals("xmlns")) {
                    namespaces.put(attr.getLocalName(), attr.getValue());
                }
            } else if (attr.getName().equals("xmlns")) {
                namespaces.put("", attr.getValue());
            }
        }
    }

    /**
     * override NSResolver.resolveNamespacePrefix.
     * 从名字空间前缀取名字空间值
     * @param namespaceName 名字空间前缀
     * @return 名字空间值
     */
    public String resolveNamespacePrefix(String namespaceName) {

        // An unknown prefix yields null, from Hashtable.get.
        return (String) namespaces.get(namespaceName);

    }

    /**
     * 在NSResolver中查找预先设置的名字空间.
     * @param nsValue 名字空间值
     * @return 名字空间名称
     * @throws EFormException
     */
    public String findNamespace(String nsValue) throws EFormException {
        // Hashtable key order is unspecified, so if two prefixes share a URI (for example "" and
        // "my"), either one may be returned.
        Enumeration e = namespaces.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) namespaces.get(key);
            if (value.equals(nsValue)) {
                return key;
            }
        }
        throw new EFormException("not found namespace " + nsValue, "NR01");
    }

    /**
     * 取名字空间名.
     * @param namespaceValue 名字空间值
     * @return 名字空间名
     */
    public String getNamespaceName(String namespaceValue) {
        
        // Same scan as findNamespace, but it returns null instead of throwing when no prefix has
        // the URI.
        Enumeration e = namespaces.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = (String) namespaces.get(key);
            if (value.equals(namespaceValue)) {
                return key;
            }
        }
        return null;
    }

    public String toString() {
        return namespaces.toString();
    }
}
