/*
 * Serialises parameters into an XML string with the root element ajax-param-result. Each parameter
 * becomes a param element carrying id, name, code and filter attributes. The source is one
 * iterator, held from construction and read to its end by toXML.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterException;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ParameterQueryResult {

	/**
	 * Read once: after the first toXML the iterator is exhausted, so a second call yields an empty
	 * root.
	 */
	Iterator parametersIterator = null;
	
    public ParameterQueryResult(Iterator parameterIterator) {
        this.parametersIterator = parameterIterator;
    }

    /**
     * A null list leaves the iterator null, and toXML then outputs only the empty root element.
     */
    public ParameterQueryResult(List parameters) {
        if (parameters != null)
            this.parametersIterator = parameters.iterator();
    }

	/**
	 * Format: <ajax-param-result>
	 * <param id="" name="" code="" filter=""/></ajax-param-result>
     * 
     * @return
     * @throws ParameterException
	 */
    public String toXML() throws ParameterException {
        DocumentFactory factory = DocumentFactory.getInstance();
        Document doc = factory.createDocument();

        Element root = doc.addElement("ajax-param-result");
        if (this.parametersIterator != null) {
        	while (this.parametersIterator.hasNext()) {
                Parameter param = (Parameter) this.parametersIterator.next();
                Element paramEle = root.addElement("param");
                paramEle.addAttribute("id", param.getId());
                paramEle.addAttribute("name", param.getName());
                paramEle.addAttribute("code", param.getCode());
                String filter = param.getFilterValue();
                // Mirrors the filter classes, so the client sees the code whenever no filter value
                // is set.
                if (filter == null || filter.length() == 0) {
                    filter = param.getCode();
                }
                paramEle.addAttribute("filter", filter);
            }
        }
        StringWriter writer = new StringWriter();
        // Compact format with a four-space indent and newlines turned back on, which gives one
        // element per indented line.
        OutputFormat format = OutputFormat.createCompactFormat();
        format.setIndent("    ");
        format.setNewlines(true);
        XMLWriter xmlwriter = new XMLWriter(writer, format);
        try {
            // Writing the root element rather than the document leaves out the XML declaration.
            xmlwriter.write(root);
            xmlwriter.close();
        } catch (IOException e) {
            throw new ParameterException(e);
        }
        return writer.toString();
    }
}
