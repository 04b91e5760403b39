/*
 * Renders one field of a templet record by handing the work to an input tag chosen from the
 * field's configured input type. doStartTag either prints the raw value (showValueOnly) or gets
 * the inner tag from getInnerTag. It then gives that tag the page context and parent, populates
 * its input properties, label, input name, style id and read-only overrides, and calls its
 * doStartTag. The later lifecycle calls are forwarded to the inner tag, and doEndTag releases it
 * and clears the cached field.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.tag.input.BaseHandlerTag;
import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.config.InnerTagConfig;
import com.pelletia.commons.templet.config.TempletGlobalConfig;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.InnerTagFactory;
import com.pelletia.commons.templet.util.TempletUtil;
import com.pelletia.commons.templet.util.TempletValueUtil;

import java.util.Collection;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class FieldTag extends BodyTagSupport {
  private String templet = null;

  private String table = null;

  private String record = null;

  private String field = null;

  /**
   * Created lazily by getInnerTag and kept until doEndTag or release clears it.
   */
  private transient Tag innerTag = null;

  /**
   * The field is looked up once per tag use by resolveField and cleared in doEndTag and release.
   */
  private transient Field cachedField = null;

  /**
   * Set by the overridden setPageContext, which does not call the superclass, so every page access
   * in this class goes through this field.
   */
  private transient PageContext pageContext_ = null;

  private transient Tag parent = null;

  private boolean showValueOnly = false;

  private boolean recordNotExistCopyFirst = true;

  public FieldTag() {
  }

  public int doAfterBody() throws JspException {
    if(innerTag instanceof IterationTag) {
      return((IterationTag) innerTag).doAfterBody();
    } else {
      return Tag.EVAL_PAGE;
    }
  }

  public int doEndTag() throws JspException {
    int ret = Tag.EVAL_PAGE;
    if(innerTag != null) {
      ret = innerTag.doEndTag();
      innerTag.release();
    }
    innerTag = null;
    cachedField = null;
    parent = null;
    return ret;
  }

  public void doInitBody() throws JspException {
    if(innerTag instanceof BodyTag) {
      ((BodyTag) innerTag).doInitBody();
    }
  }

  public int doStartTag() throws JspException {
    // Value-only mode bypasses the inner tag entirely: the looked-up value is printed and the body
    // is skipped.
    if(isShowValueOnly()) {
      try {
        Object ret = TempletValueUtil.getFieldValue(pageContext_, getField(), getRecord(),
            getTable(), getTemplet());
        pageContext_.getOut().print(ret);
        return Tag.SKIP_BODY;
      } catch(Throwable t) {
        t.printStackTrace();
        throw new JspException(t);
      }
    }
    Tag tag = null;
    try {
      tag = getInnerTag();
      if(tag == null) {
        return Tag.SKIP_BODY;
      }
    } catch(ConfigNoExistException e) {
      // A missing field configuration, or an input type that maps to no tag, renders nothing.
      return Tag.SKIP_BODY;
    }
    tag.setPageContext(pageContext_);

    tag.setParent(parent);

    try {
      final Object fieldValue = TempletValueUtil.getRecordValue(pageContext_, getRecord(),
          getTable(), getTemplet());
      // The field's input properties are applied first, so the label, name and read-only settings
      // set below override any properties of the same name.
      BeanUtils.populate(innerTag, resolveField().getInputPropertiesMap(fieldValue));

      if(innerTag instanceof BaseHandlerTag) {
        final Table table = resolveField().getRecord().getTable();
        final Object tableValue = TempletValueUtil.getTableValue(pageContext_, table.getName(),
            table.getTemplet().getName());
        ((BaseHandlerTag) innerTag).setLabel(resolveField().getLabelName());
        // The shape of the table value picks the input-name variant. A Collection uses index 0 and
        // a Map uses index 1. Anything else, including null, uses index 2.
        if(tableValue instanceof Collection) {
          ((BaseHandlerTag) innerTag).setInputName(cachedField.getInputName(0));
          ((BaseHandlerTag) innerTag).setStyleId(cachedField.getInputStyleId(0));
        } else if(tableValue instanceof Map) {
          ((BaseHandlerTag) innerTag).setInputName(cachedField.getInputName(1));
          ((BaseHandlerTag) innerTag).setStyleId(cachedField.getInputStyleId(1));
        } else {
          ((BaseHandlerTag) innerTag).setInputName(cachedField.getInputName(2));
          ((BaseHandlerTag) innerTag).setStyleId(cachedField.getInputStyleId(2));
        }
      }

      // The empty else binds to the inner if, so the read-only branch below belongs to the outer
      // test. In update state, only fields marked update-read-only get overrides. The read-only
      // overrides apply only outside update state.
      if(TempletValueUtil.inUpdateActionState(pageContext_))
        if(resolveField().isUpdateReadOnly()) {
          final InnerTagConfig tagConfig = TempletGlobalConfig.getTempletGlobalConfig()
              .getTagConfig(cachedField.getInputType());
          BeanUtils.populate(innerTag, tagConfig.getUpdateReadOnlyTagPropertiesMap());
        } else;
      else if(TempletValueUtil.inReadOnlyActionState(pageContext_)) {
        final InnerTagConfig tagConfig = TempletGlobalConfig.getTempletGlobalConfig().getTagConfig(
            cachedField.getInputType());
        BeanUtils.populate(innerTag, tagConfig.getReadOnlyTagPropertiesMap());
      }

      // The inner tag reads property fieldName of the record value, which is stored under this page
      // attribute key that name points to.
      pageContext_.setAttribute("com.pelletia.commons.templet.currentFieldValueKey", fieldValue);
      String fieldName = getField();
      if(fieldName == null) {
        fieldName = TempletValueUtil.getCurrentFieldName(pageContext_);
      }

      // Set after every populate call, so the inner tag reads property fieldName of the record
      // value stored under the key above.
      PropertyUtils.setProperty(innerTag, "property", fieldName);
      PropertyUtils.setProperty(innerTag, "name", "com.pelletia.commons.templet.currentFieldValueKey");
    } catch(Throwable e) {
      e.printStackTrace();
      throw new JspException(e);
    }
    return tag.doStartTag();
  }

  public String getField() {
    return field;
  }

  /**
   * Maps the input type to a tag name. In read-only state it swaps in the configured read-only
   * tag. In update state it does the same for update-read-only fields. A null or empty name yields
   * null and caches nothing. Otherwise InnerTagFactory supplies the tag, and release is called on
   * it before doStartTag populates it.
   */
  private Tag getInnerTag() throws JspException, ConfigNoExistException {
    if(innerTag == null) {
      final Field field = resolveField();
      String inputType = field.getInputType();
      if(TempletValueUtil.inUpdateActionState(pageContext_)) {
        if(field.isUpdateReadOnly())
          inputType = TempletGlobalConfig.getTempletGlobalConfig().getTagConfig(inputType)
              .getUpdateReadOnlyTag();
      } else if(TempletValueUtil.inReadOnlyActionState(pageContext_)) {
        inputType = TempletGlobalConfig.getTempletGlobalConfig().getTagConfig(inputType)
            .getReadOnlyTag();
      }
      if(inputType == null || inputType.equals(""))
        return null;
      else
        innerTag = InnerTagFactory.getInnerTagFactory().getInnerTag(pageContext_, inputType);
      innerTag.release();
    }
    return innerTag;
  }

  public Tag getParent() {
    return parent;
  }

  public String getRecord() {
    return record;
  }

  public String getTable() {
    return table;
  }

  public String getTemplet() {
    return templet;
  }

  /**
   * Looks the field up on the first call and caches it. Code in doStartTag that reads cachedField
   * directly depends on this having been called first.
   */
  private Field resolveField() throws ConfigNoExistException {
    if(cachedField == null) {
      cachedField = TempletUtil.getField(pageContext_, getField(), getRecord(), getTable(),
          getTemplet(), recordNotExistCopyFirst);
    }
    return cachedField;
  }

  public boolean isRecordNotExistCopyFirst() {
    return recordNotExistCopyFirst;
  }

  public boolean isShowValueOnly() {
    return showValueOnly;
  }

  /**
   * Clears the attributes and the per-use state; showValueOnly and recordNotExistCopyFirst keep
   * their values.
   */
  public void release() {
    templet = null;
    table = null;
    record = null;
    field = null;
    innerTag = null;
    cachedField = null;
    parent = null;
    super.release();
  }

  /**
   * Forwarded only to an inner tag that takes body content; the content is not kept here.
   */
  public void setBodyContent(BodyContent bodyContent) {
    if(innerTag instanceof BodyTag) {
      ((BodyTag) innerTag).setBodyContent(bodyContent);
    }
  }

  public void setField(String value) {
    field = value;
  }

  public void setPageContext(PageContext pageContext) {
    pageContext_ = pageContext;
  }

  public void setParent(Tag parent) {
    this.parent = parent;
  }

  public void setRecord(String value) {
    record = value;
  }

  public void setRecordNotExistCopyFirst(boolean flag) {
    recordNotExistCopyFirst = flag;
  }

  public void setShowValueOnly(boolean flag) {
    showValueOnly = flag;
  }

  public void setTable(String value) {
    table = value;
  }

  public void setTemplet(String value) {
    templet = value;
  }
}
