package com.pelletia.eform;

import com.pelletia.eform.service.EFormXmlDataSource;
import com.pelletia.eform.service.exception.EFormException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * The application that embeds the form engine, as the tests play it (RunningProgram names it in the program's
 * eformXmlDataSourceClass): it keeps the XML of the last saved form in logs/eformPosted.xml of the program's home.
 */
public class RecordingXmlDataSource implements EFormXmlDataSource {
	public static final String FILE = "logs/eformPosted.xml";

	public String fetchTemplateName(Map parameters) {
		return null;
	}

	public String fetchXml(Map parameters) {
		return null;
	}

	public void processXml(Map parameters, String xmlContent) throws EFormException {
		try {
			FileOutputStream out = new FileOutputStream(new File(FILE));
			out.write(xmlContent.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			throw new EFormException(e.getMessage());
		}
	}
}
