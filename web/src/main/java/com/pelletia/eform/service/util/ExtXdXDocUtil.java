/*
 * XPath extension functions that reach form state through the ServiceForm stored as the form
 * property of the owner document of the first node passed in. GetDOM returns the root of a named
 * data object's XML document as a node list, or an empty document's root when there is no data.
 * GetNamedNodeProperty resolves a row index through the form's master-detail setting, and getRole
 * returns the form's user role.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.DataObject;
import com.pelletia.eform.service.controls.ServiceForm;

import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLNodeList;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NodeList;

/**
 * <p>事件执行时如果表达式为/my:Data/my:GroupReimbursment/substring-before(my:hidenURL,'#folder=')
 * 则表达式中的第一个参数与正常的xpath路径不相同</p>
 * <p>类/my:Data/my:GroupReimbursment/url就是dom类型的节点集</p>
 * <p/>
 */
public class ExtXdXDocUtil {

    public static Object GetDOM(Object parameter1, Object parameter2) throws
            XSLException {
        return getDom(parameter1, parameter2);
    }

    public static String GetNamedNodeProperty(Object parameter1,
                                              Object parameter2, Object parameter3) {
        // This calls the private three-argument GetDOM overload, not the public two-argument
        // GetDOM above.
        return GetDOM(parameter1, parameter2, parameter3);
    }

    public static String getRole(Object parameter1) {
        return getUserRole(parameter1);
    }


    private static String GetDOM(Object parameter1, Object parameter2,
                                 Object parameter3) {
        NodeList nodes = (NodeList) parameter1;
        String nodeName = (String) parameter2;
        // XPath numbers arrive as Double, so a non-numeric third argument fails this cast.
        Double row = (Double) parameter3;

        //取的参数1的对应的源节点
        if (nodes.getLength() > 0) {
            XMLNode dataObjectTargetNode = (XMLNode) nodes.item(0);

            //根据节点取得表单信息
            XMLDocument doc = (XMLDocument) dataObjectTargetNode.getOwnerDocument();
            ServiceForm form = (ServiceForm) doc.getProperty("form");

            String masterDetail = form.getMasterDetail();

            if (masterDetail == null) {

                // With no master-detail setting, the row number is truncated. For example, 2.0
                // gives "2".
                return row.intValue() + "";

            } else {
                // The setting is a ;-separated list of name,index pairs. Example: items,3;lines,1
                // with nodeName lines returns "1". The first matching name wins, and an entry
                // without a comma throws NoSuchElementException.
                StringTokenizer st = new StringTokenizer(masterDetail, ";");
                while (st.hasMoreTokens()) {
                    String sub = st.nextToken();
                    StringTokenizer st2 = new StringTokenizer(sub, ",");
                    String name = st2.nextToken();
                    String index = st2.nextToken();
                    if (name.equals(nodeName)) {
                        return index;
                    }
                }
                return row.intValue() + "";
            }
        }

        // An empty node list gives "1" without reading the form.
        return "1";
    }

    private static String getUserRole(Object parameter1) {
        NodeList nodes = (NodeList) parameter1;

        //取的参数1的对应的源节点
        if (nodes.getLength() > 0) {
            XMLNode dataObjectTargetNode = (XMLNode) nodes.item(0);

            //根据节点取得表单信息
            XMLDocument doc = (XMLDocument) dataObjectTargetNode.getOwnerDocument();
            ServiceForm form = (ServiceForm) doc.getProperty("form");
            return form.getUserRole();
        }

        // An empty node list gives null.
        return null;
    }


    private static XMLNodeList getDom(Object parameter1, Object parameter2) throws XSLException {
        NodeList nodes = (NodeList) parameter1;

        //取的参数1的对应的源节点
        if (nodes.getLength() > 0) {
            XMLNode dataObjectTargetNode = (XMLNode) nodes.item(0);

            //根据节点取得表单信息
            XMLDocument doc = (XMLDocument) dataObjectTargetNode.getOwnerDocument();
            ServiceForm form = (ServiceForm) doc.getProperty("form");

            String dataObjectName = (String) parameter2;

            //根据数据对象的名字得到数据对象
            if (form.getDataObjects() != null) {
                // The data object is looked up by the name passed as the second argument.
                DataObject dataObject = (DataObject) form.getDataObjects().get(dataObjectName);
                if (dataObject == null || dataObject.getXmlFileAdapter() == null
                        || dataObject.getXmlFileAdapter().getXmlDocument() == null) {
                    // A missing data object, adapter or document yields an empty document's root,
                    // not null.
                    return (XMLNodeList) new XMLDocument().selectNodes("/");
                }

                //判断是否为schema文档
                XMLElement rootNode = (XMLElement) dataObject.getXmlFileAdapter().
                        getXmlDocument().getDocumentElement();
                String type = rootNode.getAttribute("type");
                type = com.pelletia.util.StringUtil.trim(type);
                // A root element with a non-blank type attribute is treated as a schema document,
                // and its content is not returned.
                if (!type.equals("")) {
                    return (XMLNodeList) new XMLDocument().selectNodes("/");
                }

                XMLDocument xmlDoc = dataObject.getXmlFileAdapter().getXmlDocument();
                if (xmlDoc != null) {
                    //把xmlDoc转换成NodeList类型
                    return (XMLNodeList) xmlDoc.selectNodes("/");
                }
            }
        }


        // Paths without data get an empty document's root, never null.
        return (XMLNodeList) new XMLDocument().selectNodes("/");

    }


}
