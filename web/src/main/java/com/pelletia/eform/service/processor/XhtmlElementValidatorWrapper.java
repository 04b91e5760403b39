/*
 * Runs XhtmlElementValidator over the form, collecting what it reports into a fresh list, then
 * stores that list on the form as its data-schema invalid ids, replacing any earlier list.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XhtmlElementValidator;

import java.util.LinkedList;
import java.util.List;

public class XhtmlElementValidatorWrapper {
	public static void validate(ServiceForm eform) throws EFormException {
		List invalidList = new LinkedList();
		XhtmlElementValidator.validate(eform, invalidList);
		eform.setXDocDataSchemaInvalidIds(invalidList);
	}
}
