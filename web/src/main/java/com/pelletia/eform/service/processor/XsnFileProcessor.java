/*
 * Builds an XsnContainer from a registered template, runs the parser and then each processor on it
 * in a fixed order, and returns the filled container.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;

public class XsnFileProcessor {

	public static XsnContainer process(TemplateRegInfo xsnRegister)
			throws EFormException {

		XsnContainer xsn = new XsnContainer(xsnRegister);

		// 解析XSN文件
		XsnFileParser.process(xsn);

		// 通用处理
		ManifestProcessor.process(xsn);
		ViewsProcessor.process(xsn);
		InitialXmlDocProcessor.process(xsn);
		ErrorConditionXslDocumentProcessor.process(xsn);
		SchemaFileProcessor.process(xsn);
		RootSchemaProcessor.process(xsn);

		// Runs last, because it nulls the template file name and the schema file streams.
		XsnFileParser.clear(xsn);
		
		return xsn;
	}
}
