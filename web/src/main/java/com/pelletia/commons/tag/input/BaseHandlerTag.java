/*
 * Extends the Struts HTML tag base with a form-bean name, property, input name, label, validation
 * rule and required flag. Subclasses call generateNotEmptyFlag to write a red asterisk, and
 * prepareValidatorStr to append the control to the form's validator script buffer kept by
 * FormTagUtil. getUserInputName decides the submitted name. release puts every added field back to
 * its initial value, so a reused instance keeps nothing from its last use.
 */
package com.pelletia.commons.tag.input;

import com.pelletia.commons.tag.form.FormTagUtil;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

/**
 * 控件标签处理基类，在Struts的BaseHandlerTag上增加了Form bean属性、输入名称、label、
 * 验证规则及非空标记的支持
 */
public abstract class BaseHandlerTag extends
        org.apache.struts.taglib.html.BaseHandlerTag {

    /**
     * 字段中Form bean的名称，"#"表示不查找bean
     */
    protected String name = "org.apache.struts.taglib.html.BEAN";

    /**
     * Form bean的属性名
     */
    protected String property = null;

    /**
     * 提交时使用的输入名称，未设置时使用property
     */
    protected String inputName = null;

    /**
     * 字段的标签文字，用于输出错误提示信息
     */
    protected String label = null;

    /**
     * 验证规则，如"text(0,1024)"、"decimal(6,3)"
     */
    protected String validator = null;

    /**
     * 是否不允许为空
     */
    protected boolean notEmpty = false;

    /**
     * 生成非空标记，即红色的*
     * 
     * @throws JspException
     *             页面输出异常时
     */
    protected void generateNotEmptyFlag() throws JspException {
        // Goes through isNotEmpty rather than the field, so a subclass that overrides isNotEmpty
        // decides whether the asterisk appears.
        generateNotEmptyFlag(isNotEmpty());
    }

    /**
     * 当notEmpty为true且form要求显示非空标记时，输出红色的*
     * 
     * @param notEmpty
     *            是否不允许为空
     * @throws JspException
     *             页面输出异常时
     */
    protected void generateNotEmptyFlag(boolean notEmpty) throws JspException {
        if (notEmpty && FormTagUtil.isNotEmptyFlagDisplay(pageContext))
            ResponseUtils.write(pageContext, "<font color=\"red\">*</font>");
    }

    /**
     * @return 页面元素的id，即styleId，可能为null
     */
    public String getInputId() throws JspException {
        return getStyleId();
    }

    /**
     * @return 输入元素的name，子类可以改写
     */
    protected String getInputName() throws JspException {
        return getUserInputName();
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }

    /**
     * @return 用户指定的输入名称inputName；未指定时为property，indexed时加上bean名称和序号
     */
    protected String getUserInputName() throws JspException {
        // An explicit inputName is returned as it is, with no index prefix even when indexed is
        // set.
        if (inputName != null)
            return inputName;
        StringBuffer result = new StringBuffer();
        // Struts prepareIndex appends the bean name and the current iteration index. So name
        // "items", row 2 and property "price" give "items[2].price".
        if (indexed)
            prepareIndex(result, getName());
        // With neither inputName nor property set, StringBuffer appends the text "null".
        result.append(getProperty());
        return result.toString();
    }

    public String getValidator() {
        return validator;
    }

    public boolean isNotEmpty() {
        return notEmpty;
    }

    /**
     * 在form的验证脚本中登记本控件，生成如
     * <code>_formvalidatorGroup.add(new TextValidator('id','label','true','0,1024','','false','false'));</code>
     * 的脚本；不在form中时不做处理
     * 
     * @param id
     *            页面元素的id或name
     * @throws JspException
     *             生成脚本时发生异常
     */
    protected void prepareValidatorStr(String id) throws JspException {
        // When FormTagUtil reports no validator group name, the control is not registered and
        // nothing is appended.
        String groupName = FormTagUtil.getValidatorGroupName(pageContext);
        if (groupName == null)
            return;
        String validator = getValidator();
        InputTagUtil.importJS(pageContext, validator);
        // The Struts title, when set, replaces label as the message text. With both null, an empty
        // string is written.
        String title = getTitle() == null ? getLabel() : getTitle();
        // The arguments, in order, are: the element id; the title; 'true' when blank input is
        // allowed, the negation of notEmpty; the format derived from the rule; an empty string;
        // 'false'; and the readonly flag. Example: id "f1", label "Name", notEmpty true and
        // readonly false give ('f1','Name','false',<format>,'','false','false').
        FormTagUtil.getValidatorStringBuffer(pageContext).append(groupName)
                .append(".add(new ")
                .append(InputTagUtil.getValidatorJSClassName(validator))
                .append("('").append(id)
                .append("','").append(title == null ? "" : title)
                .append("','").append(!isNotEmpty())
                .append("','").append(InputTagUtil.getValidatorFormat(validator))
                .append("','','false','").append(getReadonly())
                .append("'));\n");
    }

    /**
     * 释放资源
     */
    public void release() {
        // Struts clears its own attributes first. The fields below then return to their initial
        // values, with name again the default Struts form-bean key.
        super.release();
        name = "org.apache.struts.taglib.html.BEAN";
        property = null;
        inputName = null;
        label = null;
        validator = null;
        notEmpty = false;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotEmpty(boolean notEmpty) {
        this.notEmpty = notEmpty;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * @param readonly
     *            "true"表示只读
     */
    public void setReadonly(String readonly) {
        // Boolean.valueOf gives true only for "true" in any letter case. Null, "yes" or "1" all
        // set readonly to false.
        setReadonly(Boolean.valueOf(readonly).booleanValue());
    }

    public void setValidator(String validator) {
        this.validator = validator;
    }
}
