/*
 * Reads the calculatedField entries from an XSN manifest into CalculatedField objects and links
 * each field to the other fields that depend on it. It then stores the list on the container.
 * Parsing happens fully before linking, so every field is known when the dependencies are
 * computed.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.CalculatedField;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExpressionUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 计算字段的处理
 *
 */

public class CalculatedFieldProcessor {
    public CalculatedFieldProcessor() {
    }
    public static void process(XsnContainer xsnContainer) throws EFormException {
        XMLElement xmlDocumentElement = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
        // The container title is used here to qualify the element names in the XPath, and the same
        // variable is reused below for each field's target attribute.
        String target = xsnContainer.getTitle();

        LinkedList calculatedFieldList = new LinkedList();

        String matcher;
        NodeList nodeList;

        // The XPath selects calculatedField elements under any calculations element, and
        // StringUtil.addColon combines each name with the title.
        StringBuffer matcherBuffer= new StringBuffer();
        matcherBuffer.append("//");
        matcherBuffer.append(StringUtil.addColon(target,"calculations"));
        matcherBuffer.append("/");
        matcherBuffer.append(StringUtil.addColon(target,"calculatedField"));

        matcher = matcherBuffer.toString();
        nodeList = XmlDocumentUtil.selectNodes(xmlDocumentElement, matcher,
                                               0,
                                               xsnContainer.getXMLNSResolver());
        for (int i = 0; i < nodeList.getLength(); i++) {
            XMLElement item = (XMLElement)nodeList.item(i);
            CalculatedField calculatedField = new CalculatedField();

            target = item.getAttribute("target");
            // Target, expression and refresh are all required; a missing or empty one throws
            // EFormException with key XMCFP01, XMCFP02 or XMCFP03, and nothing is stored on the
            // container.
            if (target == null || target.length() <= 0) {
                throw new EFormException("No calculatedField target", "XMCFP01");
            }
            calculatedField.setTarget( target);
            // The node name parsed from the target is what the later pass searches for inside
            // other fields' expressions.
            calculatedField.setNodeName( ExpressionUtil.parseNodeName(calculatedField.getTarget()));

            String expression = item.getAttribute("expression");
            if (expression == null || expression.length() <= 0) {
                throw new EFormException("No calculatedField expression",
                                         "XMCFP02");
            }
            // The expression is kept as ExpressionUtil.process returns it, and the dependency
            // search runs on this processed form.
            calculatedField.setExpression( ExpressionUtil.process(expression) );

            String refresh = item.getAttribute("refresh");
            if (refresh == null || refresh.length() <= 0) {
                throw new EFormException("No calculatedField refresh",
                                         "XMCFP03");
            }
            calculatedField.setRefresh( refresh);

            calculatedFieldList.add(calculatedField);
        }

        // This pass compares every pair of fields. For each field it collects the other fields
        // whose expression contains its node name. For example, if A targets node a and B's
        // expression uses a, then A's expressionFields becomes [B].
        for (int i = 0; i < calculatedFieldList.size(); i++) {
            CalculatedField calculatedField = (CalculatedField)calculatedFieldList.get(i);

            LinkedList expressionFields = new LinkedList();

            for (int j = 0; j < calculatedFieldList.size(); j++) {
                CalculatedField calculatedField2 = (CalculatedField)calculatedFieldList.get(j);
                // This test keeps a field from being listed against itself.
                if (!calculatedField2.equals(calculatedField)) {
                    if (ExpressionUtil.containsNodeName(calculatedField2.getExpression(),
                                                        calculatedField.getNodeName())) {
                        expressionFields.add(calculatedField2);
                    }
                }
            }
            calculatedField.setExpressionFields(expressionFields);
        }

        xsnContainer.setCalculatedFields( calculatedFieldList);
    }

}
