/*
 * Picks the ChooseFragment of the current XmlToEdit that applies. It evaluates each fragment's
 * parent XPath against the xmlToEdit container and takes the first fragment that matches anything.
 * The chosen fragment and the first matching node are stored on the FragmentToInsert. If no
 * fragment matches, an EFormException with code "XXEP01" is thrown and nothing is set.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ChooseFragment;
import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * 
 * 按各chooseFragment的parent路径，在xmlToEditContainer中查找fragmentToInsert的parent，找不到时抛出异常
 * 
 */
public class FragmentToInsertParentProcessor {

	static public void process(FragmentToInsert fragmentToInsert)
			throws EFormException {
		
		ChooseFragment chooseFragment = null;
		XMLNode parentNode = null;
		
		XmlToEdit xmlToEdit = fragmentToInsert.getXmlToEdit();
		List chooseFragments = xmlToEdit.getChooseFragments();
		
		for(int i=0;i<chooseFragments.size();i++){
			ChooseFragment cf = (ChooseFragment)chooseFragments.get(i);
			String parent = cf.getParent();
			NodeList matches = XmlDocumentUtil.selectNodes(fragmentToInsert.getXmlToEditContainer(), parent, 0,fragmentToInsert.getXmlNSResolver());
			// List order sets priority: the first fragment with a match wins even if later ones
			// also match, and only the first matched node is used.
			if( matches.getLength()>0){
				chooseFragment = cf;
				parentNode = (XMLNode)matches.item(0);
				break;
			}
		}
		
		// An empty chooseFragments list also ends here with the exception.
		if(chooseFragment == null || parentNode == null){
			throw new EFormException("not found parent", "XXEP01");
		}else{
			fragmentToInsert.setChooseFragment(chooseFragment);
			fragmentToInsert.setParent(parentNode);
		}
	}

}
