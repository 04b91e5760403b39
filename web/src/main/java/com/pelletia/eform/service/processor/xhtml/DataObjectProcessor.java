/*
 * Keeps the form's table of data objects keyed by name and turns entries into XML documents on
 * demand. The one-argument process fills that table with the DataObject definitions themselves.
 * The two-argument process treats only an XMLDocument entry as loaded. Otherwise it loads the
 * named object into the same table through its XML file adapter, its ADO adapter or both, and
 * returns the document, which later calls then get from the table.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.DataObject;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.AdoDataObjectElementUtil;

import java.util.Hashtable;
import java.util.Iterator;

import oracle.xml.parser.v2.XMLDocument;

/**
 * do not build all dataObjects, it will be build when needed
 */
public class DataObjectProcessor {
	public static void process(ServiceForm serviceForm) throws EFormException{
		Hashtable dataObjects = new Hashtable();
		Iterator iter = serviceForm.getXsnContainer().getDataObjects().iterator();
		while(iter.hasNext()){
			DataObject dataObject = (DataObject)iter.next();
			// A later data object with the same name replaces an earlier one in the table.
			dataObjects.put(dataObject.getName(), dataObject);
		}
		serviceForm.setDataObjects(dataObjects);
	}
	
	public static XMLDocument process(ServiceForm serviceForm, String dataObjectName) throws EFormException{
		if(serviceForm.getDataObjects() == null){
			serviceForm.setDataObjects(new Hashtable());
		}
		Hashtable dataObjects = serviceForm.getDataObjects();
		Object cached = dataObjects.get(dataObjectName);
		XMLDocument xmlDocument = cached instanceof XMLDocument ? (XMLDocument)cached : null;
		if(xmlDocument == null){
			Iterator iter = serviceForm.getXsnContainer().getDataObjects().iterator();
			while(iter.hasNext()){
				DataObject dataObject = (DataObject)iter.next();
				// Every data object with this name is loaded, not just the first. When one has
				// both adapters, the ADO step runs after the file document has been stored.
				if(dataObject.getName().equals(dataObjectName)){
					if(dataObject.getXmlFileAdapter() != null){
						dataObjects.put(dataObject.getName(), dataObject.getXmlFileAdapter().getXmlDocument());
					}
					if(dataObject.getAdoAdapter() != null){
						AdoDataObjectElementUtil.generateElement(dataObject, dataObjects, serviceForm);		
					}
				}
			}
			Object loaded = dataObjects.get(dataObjectName);
			// Null when no data object has this name or nothing stored an XMLDocument under it;
			// such a name is rescanned on every call.
			return loaded instanceof XMLDocument ? (XMLDocument)loaded : null;
		}
		else{
			return xmlDocument;
		}
	}
}
