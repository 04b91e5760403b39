/*
 * Builds the form's root XML Schema and stores it on the XSN container. The root XSD bytes are
 * first looked up among the extracted files by the schema file's name. They are then parsed by an
 * XSDBuilder whose entity resolver is bound to the same container. RuleActionsProcessor later
 * attaches the stored schema to the form data.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ExtractedSchemaFile;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExtractedFileUtil;
import com.pelletia.eform.service.util.XsnEntityResolver;

import java.io.ByteArrayInputStream;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDBuilder;
import oracle.xml.parser.schema.XSDException;

/**
 * XML schema处理/解析<br>
 * 
 */
public class RootSchemaProcessor {

	public static void process(XsnContainer xsnContainer) throws EFormException {

		ExtractedSchemaFile rootSchemaFile = xsnContainer.getRootSchemaFile();

		rootSchemaFile.setSchemaFileStream(ExtractedFileUtil.getExtractedFileByName(xsnContainer, rootSchemaFile.getXSDFileName()));

		XsnEntityResolver entityResolver = new XsnEntityResolver(xsnContainer);
		try {
			XSDBuilder builder = new XSDBuilder();
			builder.setEntityResolver(entityResolver);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(rootSchemaFile.getSchemaFileStream().getByteArrayOutputStream().toByteArray());

			XMLSchema schema = builder.build(inputStream, null);
			xsnContainer.setXMLSchema(schema);
		} catch (XSDException e) {
			e.printStackTrace();
			// Only schema build errors are wrapped, with code SPW03, after their stack trace is
			// printed; other exceptions pass through unchanged.
			throw new EFormException(e, "SPW03");
		}
	}
}
