/*
 * Parses the request body of a parameter query into an immutable value object. The root element's
 * six attributes give the parameter type, the query mode, the comma-separated data set codes, the
 * filter type, the filter value and the default value. Instances come only from fromXML, because
 * the constructor is private. Parse failures come back as ParameterException, and the getters then
 * expose the parsed text unchanged.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.param.ParameterException;

import java.io.InputStream;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ParameterQueryCondition {
    private String paramType;
    private String queryBy; // defaultValue
    private String condition;
    private String filterType;
    private String filterValue;
    private String defaultValue;

    /**
     * The argument order differs from the XML attribute order, so a new field must be placed
     * carefully in both the constructor and the call below.
     */
    private ParameterQueryCondition(
        String paramType, 
        String queryBy, 
        String condition, 
        String filterType, 
        String filterValue, 
        String defaultValue) {
        this.paramType = paramType;
        this.queryBy = queryBy;
        this.condition = condition;
        this.filterType = filterType;
        this.filterValue = filterValue;
        this.defaultValue = defaultValue;
    }

    public static ParameterQueryCondition fromXML(InputStream is) throws ParameterException {
        SAXReader reader = new SAXReader();
        try {
            // request XML must not resolve external entities or DTDs
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Stops the parser from fetching an external DTD named in a DOCTYPE.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document document = reader.read(is);
            
            Element root = document.getRootElement();
            // The root element's name is not checked. attribute returns null when an attribute is
            // absent, so each of the six must be present, or getText throws a NullPointerException
            // that is not wrapped.
            Attribute aParamType = root.attribute("paramType");
            Attribute aCondition = root.attribute("condition");
            Attribute aDefaultValue = root.attribute("defaultValue");
            Attribute aFilterValue = root.attribute("filterValue");
            Attribute aQueryBy = root.attribute("queryBy");
            Attribute aFilterType = root.attribute("filterType");
            
            return new ParameterQueryCondition(
                aParamType.getText(),
                aQueryBy.getText(),
                aCondition.getText(), 
                aFilterType.getText(), 
                aFilterValue.getText(), 
                aDefaultValue.getText());
        } catch (DocumentException e) {
            // Malformed or unreadable XML.
            throw new ParameterException(e);
        } catch (SAXException e) {
            // Thrown by setFeature when the parser does not support a feature.
            throw new ParameterException(e);
        }
    }

    public String getCondition() {
        return condition;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getFilterType() {
        return filterType;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public String getParamType() {
        return paramType;
    }

    public String getQueryBy() {
        return queryBy;
    }

}
