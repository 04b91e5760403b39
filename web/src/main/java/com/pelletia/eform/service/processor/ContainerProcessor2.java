/*
 * Counterpart of ContainerProcessor that adds instead of removing. It runs
 * XmlToEditContainerProcessor, then FragmentToInsertParentProcessor, then
 * ChooseFragmentAddProcessor with INSERT_FIRST, in that order on the same fragment.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

public class ContainerProcessor2 {
	public static void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException {
		XmlToEditContainerProcessor.process(fragmentToInsert);
		
		FragmentToInsertParentProcessor.process(fragmentToInsert);

		ChooseFragmentAddProcessor.process(serviceForm, fragmentToInsert, ChooseFragmentAddProcessor.INSERT_FIRST);
	}
}
