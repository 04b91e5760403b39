/*
 * Runs three steps on one fragment, in a fixed order: XmlToEditContainerProcessor, then
 * XmlToEditNodeProcessor, then ChooseFragmentRemoveProcessor.process. The last step removes the
 * fragment's edit node, so it sees whatever the two earlier steps set on the fragment.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.xhtml.XmlToEditNodeProcessor;

public class ContainerProcessor {
	public static void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException {
		XmlToEditContainerProcessor.process(fragmentToInsert);
		
		XmlToEditNodeProcessor.process(fragmentToInsert);
		
		ChooseFragmentRemoveProcessor.process(serviceForm, fragmentToInsert);
	}
}
