/*
 * Inserts the chosen fragment into the instance XML by running three steps in order. First it
 * clears same-named xmlToEdit markers in the container. Next, FragmentToInsertParentProcessor
 * selects the chooseFragment and its parent node. Finally, ChooseFragmentAddProcessor adds the
 * fragment after the same-named nodes.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

/**
 * choose片段的结构和内容插入(增加）到xml文档中；
 * 同时，insert时，需要将unchooseFragment中nodeSet内所有同名的xmlToEdit标志清掉，
 * 
 *
 */
public class FragmentToInsertInsertProcessor {

    static public void process(ServiceForm serviceForm, 
			FragmentToInsert fragmentToInsert) throws EFormException {

   	 //清除unchooseFragment中所有同名的xmlToEdit标志
		XmlToEditContainerProcessor.process(fragmentToInsert);
		
		// 确定父节点（选中的片段中的根节点是什么大类型的，以它作为父节点将来insert）
		FragmentToInsertParentProcessor.process(fragmentToInsert);
		
       // copy choose fragment         
		//按同名字段，在新增空间后插入
		 ChooseFragmentAddProcessor.process(serviceForm, 
	     					fragmentToInsert,
	     	                ChooseFragmentAddProcessor.INSERT_AFTER_SAME_NAME);
    }

}
