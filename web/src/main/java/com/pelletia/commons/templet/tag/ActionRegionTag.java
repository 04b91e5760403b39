/*
 * Shows its body only when the page has no action state, or when that state appears somewhere in
 * the upper-cased type attribute.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.util.TempletValueUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

public class ActionRegionTag extends BodyTagSupport {
  private String type = null;

  public ActionRegionTag() {
  }

  public int doStartTag() throws JspException {

    final String actionState = TempletValueUtil.getActionState(pageContext);
    if(actionState == null || "".equals(actionState))
      return Tag.EVAL_BODY_INCLUDE;
    else
      return type.toUpperCase().indexOf(actionState) >= 0 ? Tag.EVAL_BODY_INCLUDE
          : Tag.SKIP_BODY;
  }

  public String getType() {
    return type;
  }

  public void setType(String value) {
    type = value;
  }
}
