/*
 * Runs the xReplace::replace action. It fills fragmentToInsert with the xmlToEdit container, the
 * target node and the parent element, then passes it to FragmentToInsertAddProcessor.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.FragmentToInsertAddProcessor;
import com.pelletia.eform.service.processor.FragmentToInsertParentProcessor;
import com.pelletia.eform.service.processor.XmlToEditContainerProcessor;

public class FragmentToInsertReplaceProcessor {
	/**
	 * Here the node step runs before the parent step, the reverse of the insert-before and
	 * insert-after actions. All three steps share their results through fragmentToInsert.
	 */
	public static void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException{
		//在这里获取xmlToEdit对应的IElement：xmlToEditElement。
		XmlToEditContainerProcessor.process(fragmentToInsert);
		//xmlToEdit，确定出节点
		XmlToEditNodeProcessor.process(fragmentToInsert);
		//获取xmlToEdit对应的parentElement
		FragmentToInsertParentProcessor.process(fragmentToInsert);
		//filedFormat，展开wofID，对包含表达式的组件填写值
        //后台构造XmlToEdit包括的节点模块,即process node
		FragmentToInsertAddProcessor.process(serviceForm, fragmentToInsert);
	}
}
