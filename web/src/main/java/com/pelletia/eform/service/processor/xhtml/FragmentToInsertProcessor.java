/*
 * Entry point for editing actions on repeating or optional form sections. It checks the request,
 * looks up the named xmlToEdit, and packs the request values with the form's XML document and
 * namespace resolver into one FragmentToInsert. It then dispatches on the xmlToEdit's component
 * and the action string to a handler for the exact operation. Each handler receives the same
 * FragmentToInsert and the form.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.ContainerProcessor;
import com.pelletia.eform.service.processor.ContainerProcessor2;
import com.pelletia.eform.service.processor.FragmentToInsertDeleteItemProcessor;
import com.pelletia.eform.service.processor.FragmentToInsertInsertProcessor;
import com.pelletia.eform.service.processor.FragmentToInsertNewItemProcessor;
import com.pelletia.eform.service.processor.FragmentToInsertRemoveAllProcessor;
import com.pelletia.eform.service.util.XmlToEditIdUtil;
import com.pelletia.eform.service.util.XmlToEditUtil;

public class FragmentToInsertProcessor {
	public static void process(ServiceForm serviceForm, 
			String xmlToEditName, String xmlToEditAction, String xtextlist_item, String xmlToEditAndContainerId) throws EFormException{
		// A missing name or action fails at once, with code XXE01 or XXE02, before any lookup.
		if(xmlToEditName == null){
			throw new EFormException("no xmlToEdit name", "XXE01");
		}
		if(xmlToEditAction == null){
			throw new EFormException("no xmlToEdit action", "XXE02");
		}
		
		XmlToEdit xmlToEdit = XmlToEditUtil.contains(serviceForm, xmlToEditName);
		
		//如果tagName == "container",component=="xOptional"
		//如果tagName =="input",则component为null
		String component = xmlToEdit.getComponent();
        // Only the component name routes the action, so an xmlToEdit without one fails with XXE03.
        if(component == null){
        	throw new EFormException("xmlToEdit no component", "XXE03");
        }
		
		// Every handler below receives this one object.
		FragmentToInsert fragmentToInsert = new FragmentToInsert();
		fragmentToInsert.setXmlToEditName(xmlToEditName);
		fragmentToInsert.setXmlToEditAction(xmlToEditAction);
		fragmentToInsert.setXtextlist_item(xtextlist_item);
		fragmentToInsert.setXmlToEdit(xmlToEdit);
		//解析xmlToEditAndContainerIds
		fragmentToInsert.setXmlToEditAndContainerIds(XmlToEditIdUtil.parseId(xmlToEditAndContainerId));

		fragmentToInsert.setXmlDocument(serviceForm.getXMLDocument());
		fragmentToInsert.setXmlNSResolver(serviceForm.getXMLNSResolver());
		
		//xctname="xOptional"
		if(component.equals("xOptional")){
			if(xmlToEditAction.equals("xOptional::remove")){
				ContainerProcessor.process(serviceForm, fragmentToInsert);
			}
			else{ //xOptional::insert
				ContainerProcessor2.process(serviceForm, fragmentToInsert);
			}
			
		}
		//xctname="xCollection"
		else if(component.equals("xCollection")){
			// The five xCollection actions are matched exactly; for example,
			// xCollection::insertAfter reaches FragmentToInsertInsertAfterProcessor. An unmatched
			// action does nothing.
			if(xmlToEditAction.equals("xCollection::insert")){
				FragmentToInsertInsertProcessor.process(serviceForm, fragmentToInsert);
			}
			else if(xmlToEditAction.equals("xCollection::insertBefore")){
				FragmentToInsertInsertBeforeProcessor.process(serviceForm, fragmentToInsert);
			}
			else if(xmlToEditAction.equals("xCollection::insertAfter")){
				FragmentToInsertInsertAfterProcessor.process(serviceForm, fragmentToInsert);
			}

			else if(xmlToEditAction.equals("xCollection::remove")){
				FragmentToInsertRemoveProcessor.process(serviceForm, fragmentToInsert);
			}
			else if(xmlToEditAction.equals("xCollection::removeAll")){
				FragmentToInsertRemoveAllProcessor.process(serviceForm, fragmentToInsert);
			}
		}
		//说明应该是xtextlist_item
		else if(component.equals("xTextList")){
			// xTextList handles only newItem and deleteItem. The xtextlist_item value reaches
			// these handlers only through fragmentToInsert.
			if(xmlToEditAction.equals("xTextList::newItem")){
				FragmentToInsertNewItemProcessor.process(serviceForm, fragmentToInsert);
			}
			else if(xmlToEditAction.equals("xTextList::deleteItem")){
				FragmentToInsertDeleteItemProcessor.process(serviceForm, fragmentToInsert);
			}
			
		}
		else if(component.equals("xReplace")){
			// A component outside xOptional, xCollection, xTextList and xReplace, or an unmatched
			// action, returns with no change and no error.
			if(xmlToEditAction.equals("xReplace::replace")){
				FragmentToInsertReplaceProcessor.process(serviceForm, fragmentToInsert);
			}
		}
	}
}
