/*
 * Builds the container's XML schema from its root schema file. The file's bytes are looked up by
 * name among the extracted XSN files and stored on the schema file. They are then parsed with
 * XSDBuilder and an entity resolver built on the container. The result is stored on the container,
 * and a parse failure becomes an EFormException with code SPW03.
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

/*
 * 依据XsnContainer内的xml schema文件分析得到该xsn的XmlSchema对象
 */
public class XmlSchemaBuilder {
	public static void build(XsnContainer xsnContainer) throws EFormException {
		//取得主要XmlSchemaFile的内容
		ExtractedSchemaFile rootSchemaFile = xsnContainer.getRootSchemaFile();
		// The stream must be stored here, because the builder below reads the bytes back from the
		// schema file.
		rootSchemaFile.setSchemaFileStream(ExtractedFileUtil.getExtractedFileByName(xsnContainer, rootSchemaFile.getXSDFileName()));
		XsnEntityResolver xsnEntityResolver = new XsnEntityResolver(xsnContainer); 
		//构建内容取得XmlSchema
		XMLSchema tmpXMLSchema = null;
		try {
			XSDBuilder builder = new XSDBuilder();
			builder.setEntityResolver(xsnEntityResolver);
			
			ByteArrayInputStream bis = new ByteArrayInputStream(rootSchemaFile.getSchemaFileStream().getByteArrayOutputStream().toByteArray());
			// The null second argument gives the builder no base URL, so references are left to
			// the entity resolver.
			tmpXMLSchema = builder.build(bis, null);
			xsnContainer.setXMLSchema(tmpXMLSchema);
		} catch(XSDException e) {
			e.printStackTrace();
			throw new EFormException(e, "SPW03");
		}
	}
}
