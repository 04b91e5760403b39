package com.pelletia.commons.tree.base;

import com.pelletia.commons.tree.TreeNode;
import com.pelletia.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Plain tree node. Id, code and name are trimmed when set, while the icon uri is stored exactly as
 * given.
 */
public class DefaultTreeNode implements TreeNode
{

  /**
   * Node id
   */
  private String id = "";

  /**
   * Node code
   */
  private String code = "";

  /**
   * Node name
   */
  private String name = "";

  /**
   * Is leaf or not
   */
  private boolean leaf = false;

  /**
   * If <code>true</code> node is show check
   */
  private boolean showCheck = false;

  /**
   * Node icon uri
   */
  private String iconUri = "";


  /**
   * Node attributes, created lazily
   */
  Map attributes = null;


  /**
   * Default construstor
   */
  public DefaultTreeNode()
  {
  }


  /**
   * Default construstor with parameters
   * @param id String
   * @param code String
   * @param name String
   */
  public DefaultTreeNode(String id, String code, String name)
  {
    setId(id);
    setCode(code);
    setName(name);
  }


  /**
   * Set node attribute
   * @param key String
   * @param value Object
   */
  public void setAttribute(String key, Object value)
  {
    // Goes through getAttributes, so the map is created before the first put.
    getAttributes().put(key, value);
  }


  /**
   * Get node attribute
   * @param key String
   * @return Object
   */
  public Object getAttribute(String key)
  {
    return getAttributes().get(key);
  }


  /**
   * Set node attributes;
   * if attributes is null do nothing
   * @param attributes Map
   */
  public void setAttributes(Map attributes)
  {
    // A null map is ignored rather than clearing the attributes. The given map is kept by
    // reference, so later changes to it show on the node.
    if (attributes != null)
    {
      this.attributes = attributes;
    }
  }


  /**
   * Get node attributes
   * @return Map
   */
  public Map getAttributes()
  {
    if (attributes == null)
    {
      // Created on first access, so getAttribute and getAttributesStr never see a null map.
      attributes = new HashMap();
    }

    return attributes;
  }


  /**
   * get node attribute string
   * @return String
   */
  public String getAttributesStr()
  {
    String name = "";
    String value = "";

    // Attributes are written in the map's iteration order, which for the default HashMap is
    // unspecified.
    Iterator iterator = getAttributes().keySet().iterator();
    StringBuffer sb = new StringBuffer();
    // Layout is CODE, then SHOWCHECK, then each attribute, joined by "$BSNODE$". For example, code
    // "A1" with attribute x=1 gives "CODE=A1$BSNODE$SHOWCHECK=false$BSNODE$x=1".
    sb.append("CODE=").append(this.getCode());
    sb.append("$BSNODE$");
    sb.append("SHOWCHECK=").append(isShowCheck());

    while (iterator.hasNext())
    {
      // Keys and values are cast to String, so any attribute stored with another type throws
      // ClassCastException here.
      name = (String) iterator.next();
      value = (String) getAttribute(name);

      sb.append("$BSNODE$");
      sb.append(name).append("=").append(value);
    }

    return sb.toString();
  }


  /**
   * Get code
   * @return String
   */
  public String getCode()
  {
    return code;
  }


  /**
   * Get icon uri
   * @return String
   */
  public String getIconUri()
  {
    return iconUri;
  }


  /**
   * Get node id
   * @return String
   */
  public String getId()
  {
    return id;
  }


  /**
   * Get name
   * @return String
   */
  public String getName()
  {
    return name;
  }


  /**
   * Is leaf
   * @return boolean
   */
  public boolean isLeaf()
  {
    return leaf;
  }

  /**
   * If <code>true</code> node is show check
   * @return boolean
   */
  public boolean isShowCheck()
  {
    return showCheck;
  }


  /**
   * Set code
   * @param code String
   */
  public void setCode(String code)
  {
    this.code = StringUtil.trim(code);
  }


  /**
   * Set icon uri
   * @param uri String
   */
  public void setIconUri(String uri)
  {
    this.iconUri = uri;
  }


  /**
   * Set node id
   * @param id String
   */
  public void setId(String id)
  {
    this.id = StringUtil.trim(id);
  }


  /**
   * Set is leaf
   * @param leaf boolean
   */
  public void setLeaf(boolean leaf)
  {
    this.leaf = leaf;
  }


  /**
   * Set name
   * @param name String
   */
  public void setName(String name)
  {
    this.name = StringUtil.trim(name);
  }


  /**
   * Set show check
   * @param showCheck boolean
   */
  public void setShowCheck(boolean showCheck)
  {
    this.showCheck = showCheck;
  }


  /**
   * toString
   * @return String
   */
  public String toString()
  {
    // A node renders as its name, for example in lists.
    return name;
  }
}
