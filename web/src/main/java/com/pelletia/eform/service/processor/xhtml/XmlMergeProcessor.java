/*
 * Merges several XML documents, passed as request parameters, into one form document. process
 * reads xdoc_param_merge_xml_0, _1 and so on, parses the first as the form's base document with
 * its own namespace resolver, then folds in each remaining document in order. For every form
 * XmlToEdit entry, its item XPath selects nodes in both the base and the merged document. The
 * entry's component then picks the strategy: repeating components copy nodes over, optional and
 * replace components restore nodes the base lacks, and fields join their text.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.XmlDocumentRebuilder;
import com.pelletia.eform.service.util.ElementAbilityUtil;
import com.pelletia.eform.service.util.ElementCloneUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;

public class XmlMergeProcessor {
	public static void process(ServiceForm serviceForm, HashMap params)
			throws EFormException {
		LinkedList mergedDocs = new LinkedList();
		// Scanning stops at the first missing or empty parameter: with _0 and _2 present but _1
		// absent, only _0 is read.
		int i = 0;
		while (true) {
			String doc = (String)params.get("xdoc_param_merge_xml_" + i);
			if (doc != null && doc.length() > 0) {
				mergedDocs.add(doc);	
			}else{
				break;
			}
			i++;
		}
		
		// With no merge parameter at all, processing fails with code FBXDBMW01.
		if(mergedDocs.size() <= 0){
			throw new EFormException("No merge doc.", "FBXDBMW01");
		}

		String firstDocXml = (String)mergedDocs.get(0);

        /* 将string格式的xml解析为xmldocument */
		XMLDocument xmlDocument = XmlDocumentRebuilder.parseXMLDocumentByString(serviceForm, firstDocXml);
		// The base document and its resolver must be installed on the form before merging, because
		// every merge step selects and clones into serviceForm.getXMLDocument().
		serviceForm.setXMLDocument(xmlDocument);
		// the view's extension functions find the form through its document, as in the other builds
		xmlDocument.setProperty("form", serviceForm);
        serviceForm.setXMLNSResolver(new XmlNSResolver(xmlDocument));

		// The first document is dropped from the list so it is not merged into itself.
		mergedDocs.remove(0);
		
        /* 处理mergedDocs中的节点 */
		XmlMergeProcessor.processMergeXml(serviceForm, mergedDocs);
	}
	
	private static void processMergeXml(ServiceForm serviceForm, List mergedDocs)
			throws EFormException {
		for(int i=0; i<mergedDocs.size(); i++) {
			String docXml = (String)mergedDocs.get(i);
			
	        /* 将string格式的xml解析为xmldocument */
			XMLDocument xmlDocument = XmlDocumentRebuilder.parseXMLDocumentByString(serviceForm, docXml);
			
			XmlMergeProcessor.mergeXmlToEdit(serviceForm, xmlDocument);
		}
	}
	
	private static void mergeXmlToEdit(ServiceForm serviceForm, XMLDocument xmlDocument)
			throws EFormException {
        // Each merged document gets a resolver built from its own declarations, used only for
        // selecting source nodes.
        XmlNSResolver mergedResolver = new XmlNSResolver(xmlDocument);
		
		List xmlToEdits = serviceForm.getXsnContainer().getXmlToEdits();
		
		// 去除有交叉的xmltoedit
		xmlToEdits = removeOverlappingXmlToEdits(xmlToEdits);
		
		// Entries run in list order; a component other than the five handled here leaves the
		// document unchanged for that entry.
		for(int i=0; i<xmlToEdits.size(); i++) {
			XmlToEdit xmlToEdit = (XmlToEdit)xmlToEdits.get(i);
			
			NodeList nodes = XmlDocumentUtil.selectNodes(
					serviceForm.getXMLDocument(), 
					xmlToEdit.getItem(), 
					0, 
					serviceForm.getXMLNSResolver());
			
			NodeList sourceNodes = XmlDocumentUtil.selectNodes(
					xmlDocument, 
					xmlToEdit.getItem(), 
					0, 
					mergedResolver);
			
			if (xmlToEdit.getComponent().equals("xCollection")) {
				XmlMergeProcessor.mergeRepeatingNodes(serviceForm, nodes, sourceNodes);
			} else if (xmlToEdit.getComponent().equals("xTextList")) {
				XmlMergeProcessor.mergeRepeatingNodes(serviceForm, nodes, sourceNodes);
			} else if (xmlToEdit.getComponent().equals("xOptional")) {
				XmlMergeProcessor.mergeOptionalNodes(serviceForm, nodes, sourceNodes);
			} else if (xmlToEdit.getComponent().equals("xReplace")) { // 直接将替换的Xml文档节点添加到主文档中，没有进行替换
				XmlMergeProcessor.mergeOptionalNodes(serviceForm, nodes, sourceNodes);
			} else if (xmlToEdit.getComponent().equals("xField")) {
				XmlMergeProcessor.mergeFieldText(serviceForm, nodes, sourceNodes);
			} 
		}
	}
	
	/**
	 * Keeps only entries whose item path does not start with an already kept entry's item: after
	 * keeping "/a/b", "/a/b/c" is dropped. When a new item is a prefix of a kept one, the kept one
	 * is removed. The test is plain string prefixing, so "/a/bc" also counts as under "/a/b".
	 */
	private static List removeOverlappingXmlToEdits(List xmlToEdits) {
		LinkedList x = new LinkedList();
		for(int i=0; i<xmlToEdits.size(); i++) {
			XmlToEdit e = (XmlToEdit)xmlToEdits.get(i);
			boolean add = true;
			for(int j=0; j<x.size(); j++) {
				XmlToEdit rf = (XmlToEdit)x.get(j);
				if(e.getItem().startsWith(rf.getItem())) {
					add = false;					
					break;
				}
				
				if(rf.getItem().startsWith(e.getItem())) {
					x.remove(rf);
					i--;
				}
			}
			
			if(add) {
				x.add(e);
			}
		}
		
		return x;
	}
	
	/**
	 * Adds source matches only. When the base already has matches, each source element is cloned
	 * into the base and placed after the last base match. Inserting every clone before the same
	 * next sibling keeps the source order. When the base has none, the clones go into the base
	 * element at the source parent's path. Both document-order placements are skipped wherever the
	 * ElementAbilityUtil checks refuse them.
	 */
	private static void mergeRepeatingNodes(ServiceForm serviceForm, NodeList nodes, NodeList sourceNodes) 
			throws DOMException, EFormException {
		if(nodes.getLength() > 0 && sourceNodes.getLength() > 0) {
			// 获取最后一个集合节点，在它后面插入新的集合生产的节点
			XMLNode n = (XMLNode)nodes.item(nodes.getLength()-1);
			
			if (n instanceof XMLElement) {
				XMLElement node = (XMLElement) n;
				XMLElement parentEle = (XMLElement) node.getParentNode();
				XMLElement nextSibling = ElementAbilityUtil.nextSibling(n);
				for (int i = 0; i < sourceNodes.getLength(); i++) {
					XMLNode nn = (XMLNode)sourceNodes.item(i);
					if (nn instanceof XMLElement) {
						XMLElement sourceNode = (XMLElement) nn;
						XMLElement childNode = ElementCloneUtil.clone(serviceForm.getXMLDocument(), sourceNode);
						// Without a next sibling element the last match ends its parent, so clones
						// are appended instead.
						if (nextSibling != null) {
							if (ElementAbilityUtil.canInsertBefore(parentEle, childNode, nextSibling)) {
								parentEle.insertBefore(childNode, nextSibling);									
							}
						} else {
							if (ElementAbilityUtil.canAppendChild(parentEle, childNode)) {
								parentEle.appendChild(childNode);
							}
						}
						
					}
				}
			}
		}else if(nodes.getLength() <= 0 && sourceNodes.getLength() > 0) {
			// 恢复在为xml文档中没有而在被合并文档中有的节点			
			
			// 恢复文档中被合并文档中对应节点的兄弟节点，兄弟节点存在的情况
			XMLNode ns = (XMLNode)sourceNodes.item(0);
			if (ns instanceof XMLElement) {
				XMLElement sourceNode = (XMLElement) ns;
				XMLElement sourceParent = (XMLElement) ns.getParentNode();
				String sourceXPath = getElementPath(sourceParent);
				
				XMLElement targetNode = (XMLElement) XmlDocumentUtil.selectSingleNode(
						serviceForm.getXMLDocument(), 
						sourceXPath, 
						serviceForm.getXMLNSResolver());
				if (targetNode != null) {
					XMLElement addNode = ElementCloneUtil.clone(serviceForm.getXMLDocument(), sourceNode);
					if (ElementAbilityUtil.childNodeCount(targetNode) > 0) {
						// Each element child is tried in turn as the insertion point for the first
						// clone, and the method returns after the first one allowed. The remaining
						// source matches then go before that same child without a further check.
						// If no child is allowed, nothing is added.
						for(int i=0; i<targetNode.getChildNodes().getLength(); i++) {
							XMLNode _n = (XMLNode)targetNode.getChildNodes().item(i);
							if (_n instanceof XMLElement) {
								XMLElement before = (XMLElement) _n;
								if (ElementAbilityUtil.canInsertBefore(targetNode, addNode, before)) {
									targetNode.insertBefore(addNode, before);
									for(int j=1; j<sourceNodes.getLength(); j++) {
										XMLNode sN = (XMLNode)sourceNodes.item(j);
										if (sN instanceof XMLElement) {
											XMLElement _sNode = (XMLElement) sN;
											XMLElement _sNodeClone = ElementCloneUtil.clone(serviceForm.getXMLDocument(), _sNode);											
											targetNode.insertBefore(_sNodeClone, before);
										}
									}
									return;
								}
							}
						}
					} else {
						// Only the first clone is checked; the other source matches are appended
						// after it unchecked.
						if (ElementAbilityUtil.canAppendChild(targetNode, addNode)) {
							targetNode.appendChild(addNode);
							for(int i=1; i<sourceNodes.getLength(); i++) {
								XMLNode n = (XMLNode)sourceNodes.item(i);
								if (n instanceof XMLElement) {
									XMLElement addN = (XMLElement) n;
									XMLElement _addN = ElementCloneUtil.clone(serviceForm.getXMLDocument(), addN);
									targetNode.appendChild(_addN);
								}
							}
						}
					}
				}
			}			
		}
	}
	
	/**
	 * Acts only when the base lacks the item and the merged document has it; an item already in
	 * the base is left untouched. Only the first source match is restored, placed the same way as
	 * in mergeRepeatingNodes.
	 */
	private static void mergeOptionalNodes(ServiceForm serviceForm, NodeList nodes, NodeList sourceNodes) 
			throws EFormException {
		if(nodes.getLength() <= 0 && sourceNodes.getLength() > 0) {
			// 恢复在为xml文档中没有而在被合并文档中有的节点	
			
			// 恢复文档中被合并文档中对应节点的兄弟节点，兄弟节点存在的情况
			XMLNode ns = (XMLNode)sourceNodes.item(0);
			if (ns instanceof XMLElement) {
				XMLElement sourceNode = (XMLElement) ns;
				XMLElement sourceParent = (XMLElement) ns.getParentNode();
				String sourceXPath = getElementPath(sourceParent);
				
				XMLElement targetNode = (XMLElement) XmlDocumentUtil.selectSingleNode(serviceForm.getXMLDocument(), sourceXPath, 
						serviceForm.getXMLNSResolver());
				if (targetNode != null) {
					XMLElement addNode = ElementCloneUtil.clone(serviceForm.getXMLDocument(), sourceNode);
					if (ElementAbilityUtil.childNodeCount(targetNode) > 0) {
						for(int i=0; i<targetNode.getChildNodes().getLength(); i++) {
							XMLNode _n = (XMLNode)targetNode.getChildNodes().item(i);
							if (_n instanceof XMLElement) {
								XMLElement before = (XMLElement) _n;
								if (ElementAbilityUtil.canInsertBefore(targetNode, addNode, before)) {
									targetNode.insertBefore(addNode, before);
									return;
								}
							}
						}
					} else {
						if (ElementAbilityUtil.canAppendChild(targetNode, addNode)) {
							targetNode.appendChild(addNode);
						}
					}
				}
			}			
		}
	}
	
	/**
	 * Builds an absolute path from node names, stopping at the document node: element c under b
	 * under root a gives "/a/b/c". It has no positional predicates, so it names a location only by
	 * element names, prefixes included.
	 */
	private static String getElementPath(XMLElement node) {
		StringBuffer sb = new StringBuffer();
		sb.append("/" + node.getNodeName());
		XMLNode parent = (XMLNode) node.getParentNode();
		while(parent != null && parent instanceof XMLElement && !(parent instanceof XMLDocument)) {
			XMLElement ele = (XMLElement) parent;
			sb.insert(0, "/" + ele.getNodeName());
			parent = (XMLNode) ele.getParentNode();
		}
		
		return sb.toString();
	}
	
	/**
	 * Only the first match on each side is used; nothing happens unless both sides have an element
	 * match.
	 */
	private static void mergeFieldText(ServiceForm serviceForm, NodeList nodes, NodeList sourceNodes) {
		if(nodes.getLength() > 0 && sourceNodes.getLength() > 0) {
			XMLNode _node = (XMLNode)nodes.item(0);
			XMLNode _sourceNode = (XMLNode)sourceNodes.item(0);
			if (_node instanceof XMLElement && _sourceNode instanceof XMLElement) {
				XMLElement node = (XMLElement) _node;
				XMLElement sourceNode = (XMLElement) _sourceNode;
				
				// 合并文本
				String text = node.getTextContent();
				// With base text "A" and merged text "B" the result is "A", CRLF, nine dashes,
				// CRLF, "B"; each further merged document appends another such block.
				text += ("\r\n---------\r\n" + sourceNode.getTextContent());
				XmlDocumentUtil.setXMLElementTextContent(node, text);
				
			}
		}
	}
}
