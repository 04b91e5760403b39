/*
 * Rewrites every extracted .xsd schema so that local element declarations become references to new
 * global elements. process parses all .xsd streams into a Hashtable keyed by their stream, then
 * runs processElement on each document and serializes the changed DOM back into that stream as
 * UTF-8. A local declaration with a type gets a global twin. For a built-in type the twin carries
 * the type, and for a user type it holds an anonymous copy of the named simpleType or complexType.
 * A declaration with neither ref nor type has its inline content moved to the twin, and in both
 * cases the local element is left with only ref. Because documents are changed in place, globals
 * appended while one schema is processed are seen by the duplicate check for later schemas.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ElementCloneUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLNodeList;

/**
 *<p>
 * schema文件处理器，
 * <li>将所有xsd文件中的非原生xsd数据类型的赋值element替换为ref=""属性的element
 */
public class SchemaFileProcessor {

 
    /**
     * 对schema文件进行所有处理
     * @param xsnContainer
     * @throws EFormException
     */
    public static void process(XsnContainer xsnContainer) throws EFormException {

        // 根据抽取文件类创建oracle文档解析对象
        Hashtable extractedFilesXmlDocuments = new Hashtable();

        // 解析所有xsd文件的XMLDocument
        for (int i = 0; i < xsnContainer.getExtractedFileStreams().size(); i++) {
            ExtractedFileStream extractedFileStream = (ExtractedFileStream) xsnContainer.getExtractedFileStreams().get(i);
            // The extension test is case-insensitive, so ".XSD" also qualifies; other extracted
            // files are neither parsed nor rewritten.
            if (extractedFileStream.getName().toLowerCase().endsWith(".xsd") == true) {
                byte[] xsdBytes = extractedFileStream.getByteArrayOutputStream().toByteArray();
                XMLDocument extractedFilesXmlDocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(xsdBytes);
                // Every schema must be parsed before any is processed, since elementExists and
                // clonePrimaryDateTypeElement search all documents in this table.
                extractedFilesXmlDocuments.put(extractedFileStream, extractedFilesXmlDocument);
            }
        }
        
        // Hashtable key order is unspecified, so the processing order is not fixed. If two schemas
        // declare a local element of the same name, which schema receives the new global element
        // is therefore not fixed either.
        Enumeration enumeration = extractedFilesXmlDocuments.keys();
        while (enumeration.hasMoreElements()) {
            ExtractedFileStream eExtractedFileStream = (ExtractedFileStream) enumeration.nextElement();
            XMLDocument schemaXmlDocument = (XMLDocument) extractedFilesXmlDocuments.get(eExtractedFileStream);
            // processElement mutates schemaXmlDocument in place; the DOM is then serialized so the
            // stream content matches the changed tree.
            processElement(schemaXmlDocument, extractedFilesXmlDocuments);

            //将内存字符串写会到起byteArrayOutputStream内部的数组中，以便eExtractedFileStream.getByteArrayOutputStream()函数返回对应的byteArrayOutputStream内容
            String shecmFileContent = XmlDocumentUtil.toString(schemaXmlDocument);
          
			try {
				// The stream is replaced with a fresh ByteArrayOutputStream holding the serialized
				// text, so later getByteArrayOutputStream calls return the rewritten schema.
				// write(byte[]) is inherited from OutputStream, which declares IOException, hence
				// the second catch.
				byte[] bytes = shecmFileContent.getBytes("UTF-8");
				ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
				contentStream.write(bytes);
				
				eExtractedFileStream.setByteArrayOutputStream(contentStream);
			} catch (UnsupportedEncodingException e) {
				// A missing UTF-8 charset surfaces as an EFormException with code "SFW01".
				throw new EFormException("Not support UTF-8 encoding.", "SFW01");
			} catch (IOException e) {
				e.printStackTrace();
			}

        }

    }
    
    /**
     * 
     * @param schemaXmlDocument : 当前处理的schema文件的xmlDocument
     * @param extractedFilesXmlDocuments 所有schema文件的xmlDocuments
     * @throws EFormException 
     */
    public static void processElement(XMLDocument schemaXmlDocument, Hashtable extractedFilesXmlDocuments) throws EFormException {
        
        // 得到所有element结点
        XMLElement schemXmlRootElement = (XMLElement) schemaXmlDocument.getDocumentElement();
        // The root prefix (for example "xs" on xs:schema) builds the XPath below, and
        // createElement uses it to tell built-in types from user types.
        String prefix = schemXmlRootElement.getPrefix();
        // This prefix is used to qualify the ref values written onto converted local elements; it
        // is "" when no prefix is bound to the target namespace.
        String targetNamespaceLocalname = getTargetNamespaceLocalname(schemaXmlDocument); //目标命名空间前辍
         
        XmlNSResolver xmlNSResolver = new XmlNSResolver(schemaXmlDocument);
        // "//" selects every element declaration at any depth, global ones included, in document
        // order; the list is selected before either loop runs.
        XMLNodeList elementNodeList = (XMLNodeList) XmlDocumentUtil.selectNodes(schemXmlRootElement, 
                                                                                        new StringBuffer("//")
                                                                                                      .append(StringUtil.addColon(prefix, "element"))
                                                                                                      .toString(), 
                                                                                        0,
                                                                                        xmlNSResolver);
        // 将所有非原生数据类型元素修改为ref型元素
        // 首先添加引用型元素
        for(int i =0 ; i < elementNodeList.getLength(); i ++) { 
            // First pass: typed local declarations. It must run before the inline pass, because
            // elements it converts end up with a ref attribute, which makes the second pass skip
            // them.
            XMLElement elementDeclaration = (XMLElement) elementNodeList.item(i);
            
            //跳过全局的结点
            if(elementDeclaration.getParentNode().equals(schemXmlRootElement)) {
                continue;
            }
            
            //当元素不是ref属性, 但有type属性时 
            String ref = elementDeclaration.getAttribute("ref");
            String type = elementDeclaration.getAttribute("type");
            // getAttribute yields "" for a missing attribute, so the length tests cover absence.
            // Declarations that already use ref, or have no type, are left to the second pass.
            if(ref.length() > 0 || type.length() <= 0) {
                continue;
            }
            
            // Example: a local element named city with type xs:string becomes a bare ref to a new
            // global city of type xs:string, unless a global city already exists.
            createElement(extractedFilesXmlDocuments, schemaXmlDocument, xmlNSResolver, elementDeclaration, targetNamespaceLocalname, type);
        }
        
        //然后添加inline型元素
        for(int i =0 ; i < elementNodeList.getLength(); i ++) { 
            XMLElement elementDeclaration = (XMLElement) elementNodeList.item(i);
            
            //跳过全局的结点
            if(elementDeclaration.getParentNode().equals(schemXmlRootElement)) {
                continue;
            }
            
            //当元素不是ref属性, 也没有type属性时
            String ref = elementDeclaration.getAttribute("ref");
            String type = elementDeclaration.getAttribute("type");
            // Only declarations with neither ref nor type reach createElement here, so their type
            // must come from child content.
            if(ref.length() > 0 || type.length() > 0) {
                continue;
            }
            
            //需根据元素中的数据类型来确定生成的元素
            createElement(extractedFilesXmlDocuments, schemaXmlDocument, xmlNSResolver, elementDeclaration, targetNamespaceLocalname);
        }
        
    }
    
    /**
     * 将type为非原生数据类型的element替换为ref="XXXX"属性的element
     * @param extractedXsdFilesXmlDocuments 
     * @param currentXmlDocument        需要处理的element所在的schema文件xmlDocument
     * @param xmlelement                需要处理的element
     * @param targetNamespaceLocalname  目标命名空间的前辍
     * @param type                    需要处理的element的type        
     * @throws EFormException 
     */
    private static void createElement(Hashtable extractedXsdFilesXmlDocuments, XMLDocument currentXmlDocument, XmlNSResolver xmlNSResolver, XMLElement xmlelement, String targetNamespaceLocalname, String type) throws EFormException {
        // The type counts as built-in only when its prefix equals the root prefix. With root
        // xs:schema, "xs:string" gives namespace "xs" and is copied as is, while "my:Address" or
        // an unprefixed "Address" goes to the type-lookup branch.
        XMLElement rootXmlelement = (XMLElement) currentXmlDocument.getDocumentElement();
        String prefix = rootXmlelement.getPrefix();
        
        //获取新的元素的type（为原生数据类型）
        String[] typeElements = processType(type);
        String namespace = typeElements[0];
        String basicElementType = typeElements[1];
        
        // If a global element with this name already exists in any parsed schema, neither branch
        // changes anything and the local declaration keeps its name and type.
        String nameValue = xmlelement.getAttribute("name");
        if(namespace.equals(prefix)) { //是原生数据类型，直接将对应的xmlelement的属性重新修改(ref, name属性) 
            
            //不存在该元素，否则不做任何将否则出现重复元素了
            if(!elementExists(extractedXsdFilesXmlDocuments, nameValue)) {
                
                //创建新建的元素结点
                XMLElement newXmlelement = createElement(currentXmlDocument, prefix, nameValue);
                // The global twin keeps the full prefixed type string, for example "xs:date".
                newXmlelement.setAttribute("type", type);
                
                // nillable, default, fixed, form and block move from the local declaration to the
                // global one.
                cloneAttributes2(xmlelement, newXmlelement);  //需复制属性到新结点之中
                
                changeOldElementAttributes(xmlelement, newXmlelement, StringUtil.addColon(targetNamespaceLocalname, nameValue));
                
                // 将新建的元素追加到根元素的最后
                rootXmlelement.appendChild(newXmlelement);

            }
        } else { //非原生数据类型，需要根据type type所表示的complexType或simpleType原元素所有的东西
            
            //不存在该元素，否则不做任何将否则出现重复元素了
            if(!elementExists(extractedXsdFilesXmlDocuments, nameValue)) {
                
                //根据type的值，从extractedXsdFilesXmlDocuments查找对应的type原元素,并clone到当前的currentXmlDocument中
                XMLElement clonedTypeXmlelement = clonePrimaryDateTypeElement(extractedXsdFilesXmlDocuments, currentXmlDocument, basicElementType);
                // null means no top-level simpleType or complexType with that name exists in any
                // parsed schema; the local declaration is then left unchanged.
                if(clonedTypeXmlelement != null) { 
                    //创建新建的元素结点，下面需要在其中插入原生数据类型
                    XMLElement newXmlelement = createElement(currentXmlDocument, prefix, nameValue);
                    // Here the anonymous type copy stands in for a type attribute, so no type is
                    // set on the new global element.
                    newXmlelement.appendChild(clonedTypeXmlelement);
                    
                    cloneAttributes2(xmlelement, newXmlelement);  //需复制属性到新结点之中
                    
                    changeOldElementAttributes(xmlelement, newXmlelement, StringUtil.addColon(targetNamespaceLocalname, nameValue));
                    
                    //将新建的元素追加到根元素的最后
                    rootXmlelement.appendChild(newXmlelement);
                  
                }
            }
        }
    }
    
    /**
     * 生成以inline数据类型型生成新的单个结点
     * @param extractedFilesXmlDocuments
     * @param schemaXmlDocument
     * @param xmlNSResolver
     * @param xmlelement
     * @param targetNamespaceLocalname
     * @throws EFormException 
     */
    private static void createElement(Hashtable extractedFilesXmlDocuments,         
                                                                 XMLDocument schemaXmlDocument,
                                                                 XmlNSResolver xmlNSResolver,
                                                                 XMLElement xmlelement,
                                                                 String targetNamespaceLocalname) throws EFormException { 
        // Handles declarations whose type comes only from child content, such as an anonymous
        // complexType.
        XMLElement rootXmlelement = (XMLElement) schemaXmlDocument.getDocumentElement();
        String prefix = rootXmlelement.getPrefix();
        
        String name = xmlelement.getAttribute("name");
        
        //不存在该元素，否则不做任何将否则出现重复元素了
        if(!elementExists(extractedFilesXmlDocuments, name)) {

            //创建新建的元素结点
            XMLElement newXmlelement = createElement(schemaXmlDocument, prefix, name);
            // cloneAttributes moves child nodes, not attributes. Attributes such as nillable are
            // not transferred on this path.
            cloneAttributes(xmlelement, newXmlelement);  //需将子结点移到新结点之中
            
            // The local element is left empty except for ref pointing at the new global.
            changeOldElementAttributes(xmlelement, newXmlelement, StringUtil.addColon(targetNamespaceLocalname, name));
            
            //将新建的元素追加到根元素的最后
            rootXmlelement.appendChild(newXmlelement);
        }
    }
    
    /**
     * 修改原xsd元素的属性
     * @param oldXmlelement
     * @param newXmlelement
     * @param refElementName
     */
    private static void changeOldElementAttributes(XMLElement oldXmlelement, XMLElement newXmlelement, String refElementName) {
        //将旧元素的属性去掉，代以新添加元素结点的ref="XXXX"属性（XXXX为前缀加上新增加元素的name值）以方便引用
        oldXmlelement.removeAttribute("type");
        // XML Schema forbids name and type alongside ref, so both are removed before ref is set.
        oldXmlelement.removeAttribute("name");
        oldXmlelement.setAttribute("ref", refElementName);
    }

    
    /**
     * 将原元素中的一些属性移到目标元素中
     * @param originXmlelement
     * @param targetXmlelement
     */
    private static void cloneAttributes2(XMLElement originXmlelement, XMLElement targetXmlelement) {
        
        //将之前的元素的属性复制到newXmlelement 中
        String nillable = originXmlelement.getAttribute("nillable");
        // Each attribute is copied only when non-empty, but always removed from the origin,
        // because a local element that uses ref may not carry them. minOccurs and maxOccurs are
        // not touched and stay on the local reference.
        String defaultAttr = originXmlelement.getAttribute("default");
        String fixed = originXmlelement.getAttribute("fixed");
        String form = originXmlelement.getAttribute("form");
        String blockAttr = originXmlelement.getAttribute("block");
        if (nillable.length() > 0) {
            targetXmlelement.setAttribute("nillable", nillable);
        }
        originXmlelement.removeAttribute("nillable");
        
        if (defaultAttr.length() > 0) {
            targetXmlelement.setAttribute("default", defaultAttr);
        }
        originXmlelement.removeAttribute("default");
        
        if (fixed.length() > 0) {
            targetXmlelement.setAttribute("fixed", fixed);
        }
        originXmlelement.removeAttribute("fixed");
        
        if (form.length() > 0) {
            targetXmlelement.setAttribute("form", form);
        }
        originXmlelement.removeAttribute("form");
        
        if (blockAttr.length() > 0) {
            targetXmlelement.setAttribute("block", blockAttr);
        }
        originXmlelement.removeAttribute("block");
    }

    
    /**
     * 将旧元素的所有子结点clone到新元素中，并从旧元素中移除
     * @param oldXmlelement
     * @param newXmlelement
     */
    private static void cloneAttributes(XMLElement oldXmlelement, XMLElement newXmlelement) {
        // Originals are collected and removed only after the copy loop, because getChildNodes is a
        // live list and removing during the loop would shift indices and skip nodes. Deep clones
        // are appended in order, so child order is kept.
        LinkedList oldChildNodes = new LinkedList();
        for(int j = 0; j < oldXmlelement.getChildNodes().getLength(); j++) {
            XMLNode childNode = (XMLNode) oldXmlelement.getChildNodes().item(j);
            oldChildNodes.add(childNode);
            XMLNode clonedChildNode = (XMLNode) childNode.cloneNode(true);
            newXmlelement.appendChild(clonedChildNode);
        }
        for(int k = 0; k < oldChildNodes.size(); k++) {
            XMLNode oldChildNode = (XMLNode) oldChildNodes.get(k);
            oldXmlelement.removeChild(oldChildNode);
        }
    }

    
    /**
     * 创建element的DOM结点
     * @param xmlDocument    当前XMLDocument对象
     * @param prefix        
     * @param nameValue
     * @return              新建的DOM结点
     */
    private static XMLElement createElement(XMLDocument xmlDocument, String prefix, String nameValue) {
        // The element is created in the XML Schema namespace and given the root's prefix, so it
        // serializes like the declarations already there.
        XMLElement xmlelement = (XMLElement) xmlDocument.createElementNS("http://www.w3.org/2001/XMLSchema",
                "element");
        xmlelement.setPrefix(prefix);
        xmlelement.setAttribute("name", nameValue);
        return xmlelement;
    }

    /**
     * 从extractedXsdFilesXmlDocuments中找到primaryDataType所表示的原元素，
     * 若该元素为simpleType或是complexType，则将其clone到currentXmlDocument
     * 中，并移除name属性，使其成为element的匿名元素（element的inline元素）
     * @param extractedXsdFilesXmlDocuments
     * @param currentXmlDocument
     * @param primaryDataType
     * @return
     * @throws EFormException 
     */
    private static XMLElement clonePrimaryDateTypeElement(Hashtable extractedXsdFilesXmlDocuments,
            XMLDocument currentXmlDocument, String primaryDataType) throws EFormException {
        
        // Searches every parsed schema in Hashtable order and returns the first match. If two
        // schemas define the same type name, which one is copied is not fixed.
        Enumeration enumeration = extractedXsdFilesXmlDocuments.keys();
        while(enumeration.hasMoreElements()) {
            ExtractedFileStream extractedFileStream = (ExtractedFileStream) enumeration.nextElement();
            XMLDocument xmlDocument = (XMLDocument) extractedXsdFilesXmlDocuments.get(extractedFileStream);
            XMLElement xmlRootElement = (XMLElement) xmlDocument.getDocumentElement();
            
            String matcher = new StringBuffer("*[@name='")
                                          .append(primaryDataType)
                                          .append("']").toString();
            // "*[@name='T']" from the root finds only top-level components named T, of any kind.
            // The loop keeps only simpleType and complexType, so a global element with that name
            // is ignored. The name arrives without its prefix, so namespaces are not compared.
            XMLNodeList namedNodeList = (XMLNodeList) XmlDocumentUtil.selectNodes(xmlRootElement, matcher, 0, xmlRootElement);
            for (int i = 0; i < namedNodeList.getLength(); i++) {
                XMLElement namedElement = (XMLElement) namedNodeList.item(i);
                
                if(namedElement.getLocalName().equals("simpleType") || namedElement.getLocalName().equals("complexType")) {
                    //深度clone结点到当前文档中
                    XMLElement clonedTypeElement = ElementCloneUtil.clone(currentXmlDocument, namedElement);
                    
                    //去掉name属性，使其成为element元素的插入元素
                    clonedTypeElement.removeAttribute("name");
                    
                    return clonedTypeElement;
                    
                }
            }
        }
        
        // null tells createElement to leave the declaration as it is.
        return null;
    }
    

    /**
     * 当前节点的全局element元素（非原生数据类型）是否已存在
     * @param extractedXsdFilesXmlDocuments
     * @param nameValue
     * @return
     * @throws EFormException 
     */
    private static boolean elementExists(Hashtable extractedXsdFilesXmlDocuments,
                                                                     String nameValue) throws EFormException {
        
        Enumeration enumeration = extractedXsdFilesXmlDocuments.keys();
        while(enumeration.hasMoreElements()) {
            ExtractedFileStream extractedFileStream = (ExtractedFileStream) enumeration.nextElement();
            XMLDocument xmlDocument = (XMLDocument) extractedXsdFilesXmlDocuments.get(extractedFileStream);
            XMLElement xmlRootElement = (XMLElement) xmlDocument.getDocumentElement();
            
            // The path is evaluated from each root and finds only global element declarations, not
            // local ones. Since converted locals lose their name and their globals are appended to
            // the root, a second local "city" in any schema finds the first one's global and is
            // left unchanged.
            String matcher = new StringBuffer(StringUtil.addColon(xmlRootElement.getPrefix(), "element"))
                                          .append("[@name='")
                                          .append(nameValue)
                                          .append("']").toString();
            XMLElement xmlelement = (XMLElement) XmlDocumentUtil.selectSingleNode(xmlRootElement, matcher, xmlRootElement);
            if(xmlelement != null) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 将类似as:string之类的字符串，进行处理为前辍和数据类型
     * @param type
     * @return
     */
    private static String[] processType(String type) {
        String namespace = null;  
        String basicElementType = null;
        
        // Splits at the first colon: "xs:string" gives {"xs","string"} and "Address" gives
        // {"","Address"}. A colon at position 0 fails the i > 0 test, so ":x" gives {"", ":x"}.
        int i = type.indexOf(":");
        if(i > 0) {
            namespace = type.substring(0, i);
            basicElementType = type.substring(i+1);
        } else {
            namespace = "";
            basicElementType = type;
        }
        
        return new String[] {namespace, basicElementType};
    }
    
    /**
     *  返回目标命名空间的localname（去掉前辍,没有前辍的默认命名空间返回空字符串）
     *  例如：返回XXX, 则前辍为XXX
     * @param xmlDocument
     * @return
     */
    private static String getTargetNamespaceLocalname(XMLDocument xmlDocument) {
        XMLElement xmlRootElement = (XMLElement) xmlDocument.getDocumentElement();
        String targetNamespace = xmlRootElement.getAttribute("targetNamespace");
        // Without targetNamespace there is no prefix to qualify refs with, so "" is returned.
        if(targetNamespace.length() <= 0) {
            return "";
        }
        
        // Scans the root's namespace declarations for one bound to targetNamespace. With
        // targetNamespace "urn:a", xmlns:my="urn:a" gives "my", while a default xmlns="urn:a" has
        // no attribute prefix and gives "". Only the first match in attribute order counts, and ""
        // is returned if none matches.
        for(int i = 0; i < xmlRootElement.getAttributes().getLength(); i++) {
            XMLAttr xmlattr = (XMLAttr)xmlRootElement.getAttributes().item(i);
            if(xmlattr.getNamespaceURI() != null && xmlattr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/")) {

                    if(xmlattr.getValue().equals(targetNamespace)) {
                        if(xmlattr.getPrefix() == null || xmlattr.getPrefix().length() <= 0) {
                            return "";
                        }
                        return xmlattr.getLocalName();
                    }
            }
        }
        
        return "";
    }
}
