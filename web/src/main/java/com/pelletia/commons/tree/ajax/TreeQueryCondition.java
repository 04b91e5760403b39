/*
 * Parses the XML body of a tree request into a tree type, a condition string and a parent id, each
 * read from an attribute of the root element. Instances come only from fromXML, which refuses
 * DOCTYPE declarations and wraps parser setup and read errors in TreeException. The fields are set
 * once and have only getters.
 */
package com.pelletia.commons.tree.ajax;

import com.pelletia.commons.tree.TreeException;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class TreeQueryCondition
{

  private String treeType;

  private String condition;
  
  private String parentId;
  
  private TreeQueryCondition(String treeType, String condition, String parentId)
  {
    this.treeType = treeType;
    this.condition = condition;
    this.parentId = parentId;
  }

  public static TreeQueryCondition fromXML(InputStream in) throws TreeException
  {
    SAXReader reader = new SAXReader();
    try
    {
      // 请求内容来自客户端，不允许DOCTYPE声明以防止外部实体注入
      reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);//$NON-NLS-1$
    }
    catch(SAXException ex)
    {
      throw new TreeException(ex);
    }
    try
    {
      Document d = reader.read(in);
      Element elem = d.getRootElement();
      // Each attribute is required: dom4j returns null for a missing attribute, so getText() then
      // throws NullPointerException rather than TreeException.
      String treeType = elem.attribute("treeType").getText();
      String condition = elem.attribute("condition").getText();
      String parentId = elem.attribute("parentId").getText();
      return new TreeQueryCondition(treeType, condition, parentId);
    }
    catch(DocumentException ex)
    {
      throw new TreeException(ex);
    }
  }

  public String getCondition()
  {
    return condition;
  }

  public String getParentId()
  {
    return parentId;
  }

  public String getTreeType()
  {
    return treeType;
  }


}
