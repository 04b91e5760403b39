/*
 * Renders a JSP form field whose value is picked from a modal popup dialog, described by a popup
 * configuration looked up through the tag's type attribute. All output happens in doEndTag, which
 * writes either a read-only rendering or an editable field. In the editable case, an image or the
 * field's own onclick (added by getOnclick) calls openModalDialog. When displayType is set, the
 * bean property value is resolved to a parameter through a data set: its id goes into a hidden
 * input and its name is shown instead. Depending on clientCondition, the condition values are
 * either filled into the popup URL on the server or passed as a string to the client script.
 */
package com.pelletia.commons.param.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.param.config.PopupParameterConfig;
import com.pelletia.commons.param.config.PopupParametersConfig;
import com.pelletia.commons.param.config.RefPopupParameterConfig;
import com.pelletia.commons.tag.input.BaseFieldTag;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 参数弹出选择标签。
 */
public class ParameterPopupTag extends BaseFieldTag {
    
    // 值映射附值类型属性
    private String paramType = null;
    private String clickImg;
    private String popupMolal = null;
    private String condition = null;
    /**
     * Chooses whether condition values are resolved into the popup URL on the server (false) or
     * handed as a string to the client script (true).
     */
    private boolean clientCondition = false;
    private boolean clickPopup = false;
    
    private String displayType = null;
    private String displayCondition = null;
	private String displayStyleId = null;
    private boolean displayOnly = false;
    private String targets;
    public ParameterPopupTag() {
       	// This is the default trigger image, joined to the context path in writeEditable; release
       	// does not reset clickImg or targets, so a reused instance keeps their last values.
       	clickImg = "/js/calendar/images/calendar.gif";
		targets = null;
        // Sets the inherited input type field, which is separate from paramType: getType is
        // overridden to return paramType, the popup configuration key.
        type = "text"; // 设置默认属性值
    }

    /**
     * Replaces the five HTML-special characters with entities so values can sit inside the
     * single-quoted attributes and text written below, e.g. a<b'c becomes a&lt;b&#39;c; null stays
     * null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Converts the value with String.valueOf, so a null value becomes the text null, then
     * URL-encodes it in GBK; an unsupported charset is rethrown as IllegalStateException.
     */
    private static String encodeConditionValue(Object v) {
        try {
            return URLEncoder.encode(String.valueOf(v), "GBK");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Prefixes the context path, inserting a slash only when url does not already begin with a
     * forward or back slash: /app with img/a.gif gives /app/img/a.gif.
     */
    private String joinPath(String ctx, String url) {
        return url.startsWith("/") || url.startsWith("\\") ? ctx + url : ctx + "/" + url;
    }

    public String getClickImg() {
        return clickImg;
    }

    public String getCondition() {
        return condition;
    }

    public String getDisplayCondition() {
        return displayCondition;
    }

    public String getDisplayStyleId() {
		return displayStyleId;
	}

    public String getDisplayType() {
        return displayType;
    }

    public String getMaxlength() {
        return this.maxlength;
    }

    /**
     * With clickPopup on, the dialog call is appended after the superclass onclick so clicking the
     * input itself opens the popup; otherwise the image written in writeEditable does it.
     */
    public String getOnclick() {
        if (isClickPopup()) {
            String onclick = super.getOnclick();
            return onclick + ";" + buildOpenDialogScript();
        }
        return super.getOnclick();
    }

    public String getPopupMolal() {
        return popupMolal;
    }

    public String getTargets() {
        return this.targets;
    }

    /**
     * Returns the popup configuration key set through setType, not the inherited input type.
     */
    public String getType() {
        return paramType;
    }

    public boolean isClickPopup() {
        return clickPopup;
    }

    public boolean isClientCondition() {
        return clientCondition;
    }

    public boolean isDisplayOnly() {
        return displayOnly;
    }

    /**
     * Builds the JavaScript call that opens the modal dialog configured
     * for this popup's type.
     * 
     * @return The script to open a modal dialog.
     */
    private String buildOpenDialogScript() {
        PopupParameterConfig popup = PopupParametersConfig.getPopupParametersConfig().getPopupParameterConfig(getType());
        // If the popup is a RefPopupParameterConfig, resolve the referenced config.
        if (popup instanceof RefPopupParameterConfig) {
            RefPopupParameterConfig refPopup = ((RefPopupParameterConfig) popup);
            popup = PopupParametersConfig.getPopupParametersConfig().getPopupParameterConfig(refPopup.getType());
            // The referenced config must not be a RefPopupParameterConfig again.
            if (popup instanceof RefPopupParameterConfig) {
                throw new IllegalStateException("RefPopupParameterConfig identified by'" + getType() + "'" + "cannot reference another RefPopupParameterConfig!");
            }
        }
        StringBuffer buf = new StringBuffer();
        // Without clientCondition the condition values are substituted into the URL here and an
        // empty condition argument is passed; with it the raw URL goes out and the condition
        // string becomes the last argument.
        if (!isClientCondition()) {
            buf.append(" openModalDialog('").append(appendConditionValues(popup.getURL())).append("','");
        }else{
            buf.append(" openModalDialog('").append(popup.getURL()).append("','");
        }
        // Arguments in order: url, width, height, null, style, return-value separator or
        // properties, targets (empty when null), condition.
        buf.append(popup.getWidth()).append("','").append(popup.getHeight()).append("',null,'");
        buf.append(popup.getStyle()).append("','");
        buf.append(popup.getReturnValueSeperatorOrProperties()).append("','");
        buf.append((getTargets() == null ? "" : getTargets())).append("'");
        if (isClientCondition()) {
            buf.append(",'" + getCondition()).append("'");
        }else{
            buf.append(",''");
        }
        buf.append(")");
        return buf.toString();
    }

    /**
     * Appends values of the condition expression to the base URL.
     * @param url base url
     * @return  the appended URL
     */
    private String appendConditionValues(String url) {
        Iterator it = null;
        try {
            List conditionValues = ParamTagUtil.parseCondition(pageContext, getName(), getCondition());
            it = conditionValues.iterator();
        } catch (JspException e) {
            e.printStackTrace();
            return url;
        } 
        // Copies the URL up to its first question mark, then replaces each later question mark
        // with the next encoded value; a.jsp?x=?&y=? with values 1 and 2 gives a.jsp?x=1&y=2.
        int start = 0;
        int index = url.indexOf("?", start);
        // A URL with no question mark, or with one only at position 0, is returned unchanged.
        if (index > 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(url.substring(start, index));
            sb.append("?");
            while (it.hasNext()) {
                start = index + 1;
                index = url.indexOf("?", start);
                // Placeholders ran out before the values did, so the remaining values are dropped.
                if (index < 0) {
                    break;
                }
                sb.append(url.substring(start, index));
                sb.append(encodeConditionValue(it.next()));
            }
            // index below zero means placeholders ran out, so the rest from start is kept;
            // otherwise the values ran out and everything after the last replaced mark, unfilled
            // question marks included, is kept.
            sb.append(url.substring(index < 0 ? start : index + 1));
            return sb.toString();
        } else {
            return url;
        }
    }

    /**
     * Maps the bean property value to a parameter from the data set chosen by displayType and
     * displayCondition. A parse failure in displayCondition propagates, but any failure inside the
     * lookup is printed and swallowed.
     */
    private Parameter resolveDisplayParameter() throws JspException {
        List conditionValues = ParamTagUtil.parseCondition(pageContext, getName(), getDisplayCondition());
        String value = null;
        Parameter parameter = null;
        try {
            ParameterDataSet parameterDataSets = ParameterDataSetFactory.getParameterDataSetFactory()
                    .getParamDataSet(getDisplayType(), conditionValues);
            Object lookupValue = TagUtil.lookup(pageContext, getName(), getProperty(), null);
            // A missing property value becomes the empty-string key.
            value = lookupValue == null ? "" : "" + lookupValue;
            parameter = parameterDataSets.getParameter(value);
        } catch (Throwable t) {
            t.printStackTrace();

        }
        // When nothing matched or the lookup failed, a DefaultParameter repeating the raw value as
        // id, code and name is used so the stored value still shows; if the data set could not be
        // obtained, all three are null.
        if (parameter == null) {
            DefaultParameter p = new DefaultParameter();
            p.setId(value);
            p.setCode(value);
            p.setName(value);
            parameter = p;
        }
        return parameter;
    }

    public int doEndTag() throws JspException {
        if (isDisplayOnly()) {
            writeDisplayOnly();
        } else {
            writeEditable();
        }
        // Cleared here because writeDisplayOnly, unlike writeEditable, never calls release.
        displayOnly = false;
        return EVAL_PAGE;
    }

    public int doStartTag() throws JspException {
        // The body is skipped; all markup is written in doEndTag.
        return SKIP_BODY;
    }

    public void release() {
        super.release();
        paramType = null; // 附值类型属性
        popupMolal = null;
        condition = null;
        clientCondition = false;
        clickPopup = false;
        displayType = null;
        displayCondition = null;
		displayStyleId = null;
		displayOnly = false;
    }

    public void setClickImg(String clickImg) {
        this.clickImg = clickImg;
    }

    /**
     * When user clicked the <code>popImg</code>,he could select a value 
     *  from a popup dialog other than input the value himself.
     *  If it's set on,the popup would be triggered directly when 
     *  the input box is clicked. default off.
     * @param clickPopup   when set to true,the popup would be triggered when the input box
     *           is clicked,else it would be trigged when the corrlated img clicked.
     */
    public void setClickPopup(boolean clickPopup) {
        this.clickPopup = clickPopup;
    }

    public void setClientCondition(boolean clientCondition) {
        this.clientCondition = clientCondition;
    }

    /**
     * 指定参数值的分类
     * @param condition 对参数分类的要求
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDisplayCondition(String displayCondition) {
        this.displayCondition = displayCondition;
    }

    public void setDisplayOnly(boolean displayOnly) {
        this.displayOnly = displayOnly;
    }

    public void setDisplayStyleId(String displayStyleId) {
		this.displayStyleId = displayStyleId;
	}

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public void setPopupMolal(String popupMolal) {
        this.popupMolal = popupMolal;
    }

    public void setTargets(String targets) {
		this.targets = targets;
	}

    /**
     * dt 附值类型 设定 ParamManager's 附值类型
     * @param dt 附值类型
     */

    public void setType(String dt) {
        paramType = dt;
    }

    private void writeDisplayOnly() throws JspException {
        StringBuffer outStr = new StringBuffer();
        // With displayType set, a hidden input keeps the parameter id for submission and only the
        // escaped name is shown as plain text; otherwise the normal field markup is rendered.
        if (getDisplayType() != null) {
            Parameter parameter = resolveDisplayParameter();
            String inputName = getInputName();
            String inputId = getInputId();
            outStr.append("<input type='hidden' id='" + inputId + "'" + " name='" + inputName + "' value='" + escapeHtml(parameter.getId()) + "'/> ");
            outStr.append(escapeHtml(parameter.getName()));
        } else {
            prepareFieldTag(outStr);
        }
        // Print this field to our output writer
        try {
            pageContext.getOut().print(outStr);
        } catch (IOException e) {
           throw new JspException(e);
        }
    }

    private void writeEditable() throws JspException {

        try {
            ParamTagUtil.importPopupJs(pageContext);
            JspWriter out = pageContext.getOut();
            StringBuffer outStr = new StringBuffer();
            String inputName = getInputName();
            if (getDisplayType() != null) {
                Parameter parameter = resolveDisplayParameter();
                // The hidden input takes the bound name and id and carries the parameter id, while
                // the visible field is switched to displayStyleId, made read-only and filled with
                // the parameter name, so only the id is submitted under the bound name.
                String displayInputName = inputName;
                String inputId = getInputId();
                outStr.append("<input type='hidden' id='" + inputId + "'" + " name='" + displayInputName + "' value='" + escapeHtml(parameter.getId()) + "'/> ");
                setStyleId(getDisplayStyleId());
                setInputName(getDisplayStyleId());
                setReadonly("true");
                setValidator("text(0,1024)");
                setValue(parameter.getName());
            }
            prepareFieldTag(outStr);
            out.print(outStr);
            // Restores the bound name before the not-empty flag and validator string are
            // generated, so they refer to it rather than to displayStyleId.
            setInputName(inputName);
            // The trigger image is written only when clicking the input does not already open the
            // popup.
            if (!isClickPopup()) {
                String ctxRoot = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
                out.print("<img onclick=\"" + buildOpenDialogScript()
                        + "\" align='top' src='" + joinPath(ctxRoot, getClickImg()) + "' style='font-size:11px' >");
            }
            generateNotEmptyFlag();
            prepareValidatorStr(getInputId() == null ? getInputName() : getInputId());
        } catch (IOException e) {
            throw new JspException(e);
        } finally {
            // Runs even when writing fails, clearing the per-use attributes before the handler is
            // reused.
            release();
        }
    }
}
