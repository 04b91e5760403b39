/*
 * Runs the collection remove action. It resolves the xmlToEdit container and its context nodes on
 * fragmentToInsert, then passes the object to ChooseFragmentRemoveProcessor. No parent element is
 * resolved here.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.ChooseFragmentRemoveProcessor;
import com.pelletia.eform.service.processor.XmlToEditContainerProcessor;

public class FragmentToInsertRemoveProcessor {
	/**
	 * Both preparation steps work only through fragmentToInsert, so they must run before the final
	 * call.
	 */
	public static void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException{
		//在这里获取xmlToEdit对应的IElement：xmlToEditElement。
		XmlToEditContainerProcessor.process(fragmentToInsert);
		//xmlToEdit，确定出ContextNodes
		XmlToEditNodeProcessor.process(fragmentToInsert);
		//filedFormat，展开wofID，对包含表达式的组件填写值
        //后台构造XmlToEdit包括的节点模块,即process node
		ChooseFragmentRemoveProcessor.process(serviceForm, fragmentToInsert);
	}
}
