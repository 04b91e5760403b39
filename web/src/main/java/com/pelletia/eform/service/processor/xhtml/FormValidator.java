/*
 * Reports a form invalid when any one of four error signals is set, and valid only when none is.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;

public class FormValidator {
	public static boolean formIsValid(ServiceForm serviceForm){
		//检查valueChangeResult
		if(serviceForm.getValueChangeFieldValidateResult() == 0){
			return false;
		}
		//检查是否有hideMessage信息
		String hideMessage = serviceForm.getErrorMessageTextcontent();
		if(hideMessage != null && hideMessage.length() > 0){
			return false;
		}
		//检查z:invalid
		if(serviceForm.getXDocDataSchemaInvalidIds() != null 
				&& serviceForm.getXDocDataSchemaInvalidIds().size() > 0){
			return false;
		}
		//检查z:dataInvalidate
		if(serviceForm.getXDocDataDataInvalidateIds() != null 
				&& serviceForm.getXDocDataDataInvalidateIds().size() > 0){
			return false;
		}
		
		return true;
	}
}
