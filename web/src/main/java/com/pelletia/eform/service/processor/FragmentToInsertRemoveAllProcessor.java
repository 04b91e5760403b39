/*
 * Clears every item of the container tied to the fragment. First XmlToEditContainerProcessor
 * clears the xmlToEdit ids held in the chooseFragments, then
 * ChooseFragmentRemoveProcessor.removeXmlToEditNodes deletes the item nodes themselves.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

/**
 * 从待插入片段对应的unchooseFragment(ItemContainer)中删除全部项目（如choose控件删除ItemContainer时，需要删除全部内容（nodeSet中的值全部十字划掉）)
 * 
 * 
 */
public class FragmentToInsertRemoveAllProcessor {

    static public void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException {

        // 清除全部chooseFragment中xmlToEdit的id(as xpath)
        XmlToEditContainerProcessor.process(fragmentToInsert);

        // 删除全部项目
        ChooseFragmentRemoveProcessor.removeXmlToEditNodes(serviceForm, fragmentToInsert);

    }

}
