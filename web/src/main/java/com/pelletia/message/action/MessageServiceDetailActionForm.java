/*
 * Form bean for viewing one message's detail: it holds the message id and a flag whose value
 * "issuer" selects the issuer's view in MessageServiceDetailQueryAction. Both setters trim their
 * input through StringUtil.trim, and reset and validate do nothing, so no validation errors are
 * raised.
 */
package com.pelletia.message.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MessageServiceDetailActionForm extends ActionForm {

  private String flag = "";
  private String messageId = "";

  public void reset(ActionMapping mapping,HttpServletRequest request) {
  }

  public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
    return null;
  }

  public String getFlag() {
    return flag;
  }

  public String getMessageId() {
    return messageId;
  }

  public void setFlag(String flag) {
    this.flag = StringUtil.trim(flag);
  }

  public void setMessageId(String messageId) {
    this.messageId = StringUtil.trim(messageId);
  }

}
