/*
 * Renders the parameters of a data set as a table of radio buttons bound to a bean property.
 * doStartTag looks up the current property value and fetches the data set for the resolved type
 * and condition. It writes one cell per parameter and checks the radio whose id equals the current
 * value; doEndTag then calls release to clear the attributes. cols controls how cells wrap into
 * rows, and withCode appends each parameter's code to its label.
 */
package com.pelletia.commons.param.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.tag.input.BaseHandlerTag;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 参数radio标签。
 */
public class ParameterRadioTag extends BaseHandlerTag {
    // 附值类型 属性
    protected String type = null;
    protected String condition = null;
    protected String notifier = null;
    protected boolean withCode = false;
    protected int cols = -1;

    public ParameterRadioTag() {
        condition = null;
        notifier = null;
        withCode = false;
        cols = -1;
    }

    /**
     * A missing property value becomes an empty string, so renderRadioElement can call equals
     * without a null check, and nothing is checked unless some id is itself empty.
     */
    private String lookupValue() throws JspException {
        Object valueObj = com.pelletia.commons.tag.util.TagUtil.lookup(pageContext, getName(), getProperty(), null);
        return valueObj == null ? "" : valueObj.toString();
    }

    public int doEndTag() throws JspException {
        // Clears the attributes right after rendering so a reused handler starts fresh; all output
        // was already written in doStartTag.
        release();
        return EVAL_PAGE;
    }

    /**
     * Renders the parameters of the configured type as a table of radio buttons.
     * @return SKIP_BODY
     * @throws JspException tag class's exception
     */
    public int doStartTag() throws JspException {
        String value = lookupValue();
        List conditionValues = ParamTagUtil.parseCondition(pageContext, getName(), getCondition());
        // A ParameterException from the data set lookup or rendering is swallowed: nothing more is
        // written and the tag still returns SKIP_BODY.
        try {
            ParameterDataSet parameterDataSets = ParameterDataSetFactory.getParameterDataSetFactory()
                    .getParamDataSet(
                            resolveTypeValue(),
                            conditionValues);
            Iterator entryIterator = parameterDataSets.getParameters();
            int count = 0;
            JspWriter out = pageContext.getOut();
            out.print("<table border='0' >");
            // cols of -1 keeps every cell in one row; any other value opens a row when count is 0
            // and closes it after cols cells, so cols 0 gives each cell its own row.
            if (getCols() == -1) {
                out.print("<tr>");
            }
            while (entryIterator.hasNext()) {
                if (getCols() > -1 && count == 0) {
                    out.print("<tr>");
                }
                out.print("<td  valign='top'>");

                Parameter entry = (Parameter) entryIterator.next();
                String label = entry.getName();
                // With withCode on and a code present, name A and code 01 give the label A|01.
                if (entry.getCode() != null && isWithCode()) {
                    label = entry.getName() + "|" + entry.getCode();
                }
                out.print(renderRadioElement(value, entry.getId(), label));
                count++;
                out.print("</td>");

                if (getCols() > -1 && count >= getCols()) {
                    out.print("</tr>");
                    count = 0;
                }
            }
            if (getCols() == -1) {
                out.print("</tr>");
            } else {
                // A partly filled last row is padded with empty cells: cols 3 and five parameters
                // give a second row of two cells plus one empty cell.
                if (count != 0) {
                    for (int i = 0; i < cols - count; i++) {
                        out.print("<td></td>");
                    }
                    out.print("</tr>");
                }
            }
            out.print("</table>");
            generateNotEmptyFlag(true);
            prepareValidatorStr(getInputName());
        } catch (ParameterException e) {
            // Simply ignore.
        } catch (IOException e) {
            throw new JspException(e.getMessage(), e);
        }
        return (SKIP_BODY);

    }

    public int getCols() {
        return cols;
    }

    public String getCondition() {
        return condition;
    }

    public String getNotifier() {
        return notifier;
    }

    public String getType() {
        return type;
    }

    private String resolveTypeValue() throws JspException {
        return ParamTagUtil.getTypeValue(pageContext, getType());
    }

    /**
     * Always radio, whatever validator attribute was set.
     */
    public String getValidator() {
        return "radio";
    }

    public boolean isWithCode() {
        return withCode;
    }

    public void release() {
        super.release();
        type = null;
        condition = null;
        notifier = null;
        withCode = false;
        cols = -1;
    }

    /**
     * Wraps the input and its label text in a label element so clicking the text selects the
     * button; accesskey and tabindex are written only when set, and the button is checked on an
     * exact string match.
     */
    protected String renderRadioElement(String selectedValue, String inputValue, String label) throws JspException {
        StringBuffer buffer = new StringBuffer("<label>");

        buffer.append("<input type=\"radio\"");
        buffer.append(" name=\"");
        buffer.append(getInputName());
        buffer.append("\"");

        if (accesskey != null) {
            buffer.append(" accesskey=\"");
            buffer.append(accesskey);
            buffer.append("\"");
        }
        // Send the tab index on if we have one
        if (tabindex != null) {
            buffer.append(" tabindex=\"");
            buffer.append(tabindex);
            buffer.append("\"");
        }
        buffer.append(" value=\"");
        buffer.append(inputValue);
        buffer.append("\"");
        // Do we need to render "checked"?
        if (selectedValue.equals(inputValue)) {
            buffer.append(" checked=\"checked\"");
        }
        buffer.append(prepareEventHandlers());
        buffer.append(prepareStyles());
        buffer.append(getElementClose());

        if (label != null) {
            buffer.append(label);
        }
        buffer.append("</label>");
        return buffer.toString();

    }

    /**
     * 设定每行显示的列数
     * @param cols 列数，-1表示不分行
     */
    public void setCols(int cols) {
        this.cols = cols;
    }

    /**
     * 指定参数值的分类
     * @param condition 对参数分类的要求
     */
    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * 设定通知的字段
     * @param notifier 设定通知字段
     */
    public void setNotifier(String notifier) {
        this.notifier = notifier;
    }

    /**
     * dt 附值类型 设定 ParamManager's 附值类型
     * @param dt 附值类型
     */
    public void setType(String dt) {
        type = dt;
    }

    public void setWithCode(boolean withCode) {
        this.withCode = withCode;
    }
}
