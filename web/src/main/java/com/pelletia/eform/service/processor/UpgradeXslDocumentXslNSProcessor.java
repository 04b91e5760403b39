/*
 * Points the XSLT document's msxsl extension prefix at MSXSL_NAMESPACE instead of the Microsoft
 * XSLT URI, changing the document held by the UpgradeXslDocument in place. process drops a null
 * argument and hands the rest to processXslAttr, which rewrites or adds a namespace attribute on
 * the root element only; declarations on nested elements are left as they are.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.UpgradeXslDocument;
import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NamedNodeMap;

/**
 * 描 述 : UpgradeXslDocument的xsl命名空间处理类
 *  
 */
public class UpgradeXslDocumentXslNSProcessor {
    
    public static final String MSXSL_NAMESPACE = "http://www.oracle.com/XSL/Transform/java";
    
    /**
     * 功能描述:处理xsl命名空间
     * 
     * @param   upgradeXslDocument UpgradeXslDocument
     * @return  void
     * @throws  EFormException
     */
    public static void process(UpgradeXslDocument upgradeXslDocument) throws EFormException {

        if (upgradeXslDocument == null)
            return;
        
        processXslAttr(upgradeXslDocument);
        
    }
    
    /**
     * 功能描述:处理xsl节点属性
     * 
     * @param   upgradeXslDocument UpgradeXslDocument
     * @return  void
     * @throws  EFormException
     */    
    private static void processXslAttr(UpgradeXslDocument upgradeXslDocument) throws EFormException{
        
        XMLDocument xslDocument = upgradeXslDocument.getUpgradeXslDocument();
        XMLElement root = (XMLElement)xslDocument.getDocumentElement();
        NamedNodeMap attrs = root.getAttributes();
        boolean isExists = false;
        if( attrs != null){
            for( int i=0;i<attrs.getLength();i++){
                XMLAttr attr = (XMLAttr)attrs.item( i );
                // Every root attribute whose value is exactly this URI is rewritten, whatever its
                // name, and the loop does not stop at the first match.
                if( attr.getValue().equals("urn:schemas-microsoft-com:xslt") ){
                    attr.setValue(MSXSL_NAMESPACE);
                    isExists = true;
                }
            }
        }
        //没有xmlns:msxsl的情况下，新建一个xmlns:msxsl属性节点
        if( isExists == false ){
            // DOM requires the xmlns namespace URI for an xmlns-prefixed attribute; any other URI
            // makes createAttributeNS fail with a namespace error.
            XMLAttr newAttr = (XMLAttr)xslDocument.createAttributeNS("http://www.w3.org/2000/xmlns/","xmlns:msxsl");
            newAttr.setValue(MSXSL_NAMESPACE);
            root.setAttributeNode(newAttr);
        }
        
    }
    
}
