/*
 * Runs the collection insert-before action. It follows the same container, parent and node steps
 * as insert-after, then builds the fragment in INSERT_BEFORE mode.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.ChooseFragmentAddProcessor;
import com.pelletia.eform.service.processor.FragmentToInsertParentProcessor;
import com.pelletia.eform.service.processor.XmlToEditContainerProcessor;

public class FragmentToInsertInsertBeforeProcessor {
	/**
	 * Each preparation step leaves its result on fragmentToInsert for the later ones. Only the
	 * mode constant in the final call differs from the insert-after processor.
	 */
	public static void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException{
		//在这里获取xmlToEdit对应的IElement：xmlToEditElement。
		XmlToEditContainerProcessor.process(fragmentToInsert);
		//获取xmlToEdit对应的parentElement
		FragmentToInsertParentProcessor.process(fragmentToInsert);
		//xmlToEdit，确定出insertBefore的位置
		XmlToEditNodeProcessor.process(fragmentToInsert);
		//filedFormat，展开wofID，对包含表达式的组件填写值
        //后台构造XmlToEdit包括的节点模块,即process node
		ChooseFragmentAddProcessor.process(serviceForm, fragmentToInsert, ChooseFragmentAddProcessor.INSERT_BEFORE);
	}
}
