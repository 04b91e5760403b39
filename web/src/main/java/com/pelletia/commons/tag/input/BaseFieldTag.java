/*
 * Abstract base that writes one HTML input element from doStartTag. prepareFieldTag builds the
 * markup in a fixed order: type and name, then accesskey, accept, maxlength, size and tabindex
 * only when non-null, then value, event handlers, styles, other attributes and the closing text.
 * The value comes from the explicit value attribute if set, otherwise from a bean property lookup,
 * which is skipped only for a password field with redisplay off. The type field has no default
 * here, so it is written exactly as it stands.
 */
package com.pelletia.commons.tag.input;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.util.RequestUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * 输入类的标签处理基类，该处理类主要主要提供了输入类标签的公用的基本属性输出支持
 */
public abstract class BaseFieldTag extends BaseInputTag {

    /**
     * form的输入字段可以接受的文件类型
     */
    protected String accept = null;

    /**
     * 表单重新显示时是否显示用户刚刚输入的值
     */
    protected boolean redisplay = true;

    /**
     * 表单输入的类型
     */
    protected String type = null;

    /**
     * 标签处理函数，主要对需要生成输出对基本但分输入框如正常输入、密码进行生成
     * 
     * @return {@link Tag#EVAL_BODY_INCLUDE EVAL_BODY_INCLUDE}
     * @throws JspException
     *             页面输入异常时
     */
    public int doStartTag() throws JspException {
        // The whole element is built in memory and written in one call.
        StringBuffer result = new StringBuffer();
        prepareFieldTag(result);
        ResponseUtils.write(pageContext, result.toString());
        // The tag body is still processed, so its output follows the input markup.
        return Tag.EVAL_BODY_INCLUDE;
    }

    /**
     * @return 表单类型指定输入的字段可以接受的文件类型
     */
    public String getAccept() {
        return this.accept;
    }

    /**
     * @return 表单重新显示时是否显示用户刚刚输入的值
     */
    public boolean getRedisplay() {
        return redisplay;
    }

    /**
     * 生成input标签的html脚本
     * 
     * @param result
     *            生产html脚本的StringBuffer对象
     * @throws JspException
     *             生成html脚本时发生异常
     */
    protected void prepareFieldTag(StringBuffer result) throws JspException {
        result.append("<input type=\"");
        // A null type is appended as the text "null", since StringBuffer.append does not reject
        // it.
        result.append(this.type);
        result.append("\" name=\"");
        result.append(getInputName());
        result.append("\"");
        if (getAccesskey() != null) {
            result.append(" accesskey=\"");
            result.append(getAccesskey());
            result.append("\"");
        }
        if (getAccept() != null) {
            result.append(" accept=\"");
            result.append(getAccept());
            result.append("\"");
        }
        if (getMaxlength() != null) {
            result.append(" maxlength=\"");
            result.append(getMaxlength());
            result.append("\"");
        }
        // The cols property is written as the HTML size attribute.
        if (getCols() != null) {
            result.append(" size=\"");
            result.append(getCols());
            result.append("\"");
        }
        if (getTabindex() != null) {
            result.append(" tabindex=\"");
            result.append(getTabindex());
            result.append("\"");
        }
        result.append(" value=\"");
        // An explicit value wins and is HTML-filtered; the bean is not consulted in that case.
        if (getValue() != null) {
            result.append(ResponseUtils.filter(getValue()));
        } else {
            // Next to last try to use the current value of our property
            if (this.redisplay || !"password".equals(type)) {
                // With a null scope the bean named by name is looked up across the scopes and its
                // property read; e.g. type "password" with redisplay false skips this and renders
                // value="", while type "text" with redisplay false still shows the stored value.
                Object value = RequestUtils.lookup(pageContext, getName(),
                        getProperty(), null);
                // A missing property value becomes an empty string, so the attribute renders as
                // value="".
                if (value == null) {
                    value = "";
                }
                result.append(ResponseUtils.filter(value.toString()));

            }
        }

        // Closes the value attribute on every branch, including the skipped password lookup.
        result.append("\"");
        result.append(prepareEventHandlers());
        result.append(prepareStyles());
        prepareOtherAttributes(result);
        result.append(getElementClose());
    }

    /**
     * 释放资源
     */
    public void release() {
        // Resets accept and redisplay to their defaults after the base class release; type is not
        // reset here.
        super.release();
        this.accept = null;
        this.redisplay = true;
    }

    /**
     * @param accept
     *            表单类型指定输入的字段可以接受的文件类型
     */
    public void setAccept(String accept) {
        this.accept = accept;
    }

    /**
     * @param redisplay
     *            表单重新显示时是否显示用户刚刚输入的值
     */
    public void setRedisplay(boolean redisplay) {
        this.redisplay = redisplay;
    }
}
