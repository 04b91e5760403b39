/*
 * Serialises tree nodes to an XML string with an ajax-tree-result root and one treeNode element
 * per node. Each element's attributes carry the node's id, name, code, leaf and showCheck flags,
 * icon URI and attribute string. toXML consumes the iterator, so a second call on the same
 * instance emits an empty root.
 */
package com.pelletia.commons.tree.ajax;

import com.pelletia.commons.tree.TreeException;
import com.pelletia.commons.tree.TreeNode;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class TreeQueryResult
{
  
  Iterator  treeNodesIterator = null;

  public TreeQueryResult(Iterator treenodesiterator)
  {
    treeNodesIterator = treenodesiterator;
  }
  
  public TreeQueryResult(List treenodelist){
    // A null list leaves the iterator null, which toXML renders as an empty root element.
    if (treenodelist != null) 
    {
      treeNodesIterator = treenodelist.iterator(); 
    }
  }

  public String toXML() throws TreeException
  {
    DocumentFactory factory = DocumentFactory.getInstance();
    Document doc = factory.createDocument();
    Element root = doc.addElement("ajax-tree-result");//$NON-NLS-1$
    if (treeNodesIterator != null)
    {
      while(treeNodesIterator.hasNext())
      {
        TreeNode node = (TreeNode) treeNodesIterator.next();
        Element elem = root.addElement("treeNode");//$NON-NLS-1$
        elem.addAttribute("id", node.getId());//$NON-NLS-1$
        elem.addAttribute("name", node.getName());//$NON-NLS-1$
        elem.addAttribute("code", node.getCode());//$NON-NLS-1$
        elem.addAttribute("leaf", node.isLeaf()?"true":"false");//$NON-NLS-1$//$NON-NLS-2$        
        elem.addAttribute("showCheck", node.isShowCheck()?"true":"false");//$NON-NLS-1$//$NON-NLS-2$        
        // A null icon URI is written as an empty string, so every node element has an iconUri
        // attribute.
        if(node.getIconUri() == null){
          elem.addAttribute("iconUri", "");//$NON-NLS-1$//$NON-NLS-2$        
        } else {
          elem.addAttribute("iconUri", node.getIconUri());//$NON-NLS-1$
        }
        elem.addAttribute("params", node.getAttributesStr());//$NON-NLS-1$
      }
    }
    StringWriter writer = new StringWriter();
    // The compact format with four-space indent and newlines turned back on puts one element per
    // line. The encoding matches the GBK charset declared by TreeQueryServlet.
    OutputFormat format = OutputFormat.createCompactFormat();
    format.setIndent("    ");//$NON-NLS-1$
    format.setNewlines(true);
    format.setEncoding("GBK");//$NON-NLS-1$
    XMLWriter xmlWriter = new XMLWriter(writer, format);
    try
    {
      xmlWriter.write(root);
      xmlWriter.close();
    }
    catch(IOException e)
    {
      throw new TreeException(e);
    }
    return writer.toString();
  }
}
