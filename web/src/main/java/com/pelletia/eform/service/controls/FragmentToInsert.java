/*
 * Gathers the state used to insert an XML fragment: an Oracle XMLDocument and several XMLNode
 * positions (parent, container and node to edit), an XmlNSResolver, a ChooseFragment, an
 * XmlToEdit, and strings for the name, the action and an item. It does no XML work itself. Fields
 * are filled through setters and read back through getters. Every field starts null, so the getter
 * for any field not yet set returns null.
 */
package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

/*
 * Class for the fragment to insert and the related informations
 * 
 */
public class FragmentToInsert {
	private String xmlToEditName=null;
	private String xmlToEditAction=null;
	private String xtextlist_item=null;
	private XmlToEdit xmlToEdit=null;
	private XMLDocument xmldocument=null;
	private XmlNSResolver xmlNSResolver=null;
	/**
	 * Read through getXmlToEditIds and written through setXmlToEditAndContainerIds. The two
	 * methods have different names but work on this one list.
	 */
	private List xmlToEditAndContainerIds=null;
	private XMLNode xmlToEditContainer=null;
	private ChooseFragment chooseFragment=null;
	private XMLNode parent=null;
	private XMLNode xmlToEditNode=null;

	public String getXtextlist_item(){
		return this.xtextlist_item;
	}

	public void setXtextlist_item(String xtextlist_item){
		this.xtextlist_item=xtextlist_item;
	}

	public XMLNode getXmlToEditNode(){
		return this.xmlToEditNode;
	}

	public void setXmlToEditNode(XMLNode node){
		this.xmlToEditNode=node;
	}

	public XmlNSResolver getXmlNSResolver(){
		return this.xmlNSResolver;
	}

	public void setXmlNSResolver(XmlNSResolver xmlNSResolver){
		this.xmlNSResolver=xmlNSResolver;
	}

	public ChooseFragment getChooseFragment(){
		return this.chooseFragment;
	}

	public void setChooseFragment(ChooseFragment chooseFragment){
		this.chooseFragment=chooseFragment;
	}
	
    public XMLNode getParent(){
        return this.parent;
    }
    
    public void setParent(XMLNode node){
         parent = node;
    }
	
	public XMLNode getXmlToEditContainer(){
		return this.xmlToEditContainer;
	}
	
	public void setXmlToEditContainer(XMLNode container){
		this.xmlToEditContainer = container;
	}
	
	public XMLDocument getXmlDocument(){
		return this.xmldocument;
	}
	
	/**
	 * Keeps the caller's reference rather than a copy, so changes made to that document afterwards
	 * are visible through getXmlDocument.
	 */
	public void setXmlDocument(XMLDocument xmldocument){
		this.xmldocument = xmldocument;
	}
	
	public List getXmlToEditIds(){
		return this.xmlToEditAndContainerIds;
	}
	
	public void setXmlToEditAndContainerIds(List list){
		this.xmlToEditAndContainerIds  = list;
	}

	public XmlToEdit getXmlToEdit() {
		return xmlToEdit;
	}

	public void setXmlToEdit(XmlToEdit xmlToEdit) {
		this.xmlToEdit = xmlToEdit;
	}
	
	public String getXmlToEditAction(){
		return xmlToEditAction;		
	}
	
	public void setXmlToEditAction(String xmlToEditAction){
		this.xmlToEditAction = xmlToEditAction;
	}

	public String getXmlToEditName() {
		return xmlToEditName;
	}
	
	public void setXmlToEditName(String xmlToEditName) {
		this.xmlToEditName = xmlToEditName;
	}	
}
