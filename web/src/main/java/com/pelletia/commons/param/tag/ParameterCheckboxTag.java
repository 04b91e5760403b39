/*
 * JSP tag that renders one checkbox per parameter of a data set inside an HTML table. doStartTag
 * collects the selected values from the bound bean property and resolves the condition list and
 * type through ParamTagUtil. It then asks the data set factory for matching parameters and prints
 * each one as a labelled checkbox whose value is the parameter id. doEndTag resets this tag's own
 * attributes through release, so a reused instance starts from defaults.
 */
package com.pelletia.commons.param.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.tag.input.BaseHandlerTag;
import com.pelletia.commons.tag.util.TagUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

public class ParameterCheckboxTag extends BaseHandlerTag {

    protected String	type	= null;

    /**
     * condition 传入的条件值，逗号分割；以$开头直接取值，以&开头按name.property查找
     */
    protected String	condition;
    protected String	notifier;
    protected boolean	withCode;
    /**
     * A positive n wraps after n cells and pads the last row. A value of 0 puts each cell in its
     * own row, because the row closes after every cell.
     */
    protected int		cols;	//每行列数，-1表示全部输出在一行

    public ParameterCheckboxTag(){
        super();
        condition = null;
        notifier = null;
        withCode = false;
        cols = -1;
    }

    /**
     * Turns the bound value into a map whose keys are the selected ids as strings, with empty
     * values, so the checked test is a single map get. Collections, iterators and String arrays
     * add each element; any other non-null object adds its toString; null gives an empty map. An
     * iterator value is used up by this pass.
     */
    private Map getOptionValues() throws JspException {
        Object rawValues = TagUtil.lookup(pageContext, getName(), getProperty(), null);

        Map values = new HashMap();

        if (rawValues instanceof Collection) {
            for (Iterator iterator = ((Collection) rawValues).iterator(); iterator.hasNext();) {
                values.put(iterator.next().toString(), "");
            }
        } else if (rawValues instanceof Iterator) {
            for (Iterator iterator = ((Iterator) rawValues); iterator.hasNext();) {
                values.put(iterator.next().toString(), "");
            }
        } else if (rawValues instanceof String[]) {
            for (int i = 0; i < ((String[]) rawValues).length; i++) {
                values.put(((String[]) rawValues)[i], "");
            }
        } else if (rawValues != null) {
            values.put(rawValues.toString(), "");
        }
        return values;
    }

    public int doEndTag() throws JspException {
        // Calling release here clears the attributes after every use, not only when the container
        // releases the tag.
        release();
        return Tag.EVAL_PAGE;
    }

    public int doStartTag() throws JspException {
        Map selectedValues = getOptionValues();
        List conditionValues = ParamTagUtil.parseCondition(pageContext, getName(), getCondition());

        Parameter currParameter = null;

        try {
            // A ParameterException from this lookup is swallowed below, leaving no table and no
            // validator setup.
            ParameterDataSet dataSet = ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet(resolveType(), conditionValues);

            Iterator parameters = dataSet.getParameters();

            int i = 0;
            JspWriter out = pageContext.getOut();
            out.print("<table border='0' >");

            if (getCols() == -1) {
                out.print("<tr>"); //默认是1
            }

            while (parameters.hasNext()) {
                //一列一列的输出,一个cols换一行
                if (getCols() > -1 && i == 0) {
                    out.print("<tr>");
                }
                out.print("<td  valign='top'>"); //每次输出一个td
                currParameter = (Parameter) parameters.next();
                String displayStr = currParameter.getName();
                // With withCode on and a non-null code, the label becomes "name|code", e.g.
                // "Active|A".
                if (currParameter.getCode() != null && isWithCode()) {
                    displayStr = currParameter.getName() + "|" + currParameter.getCode();
                }
                out.print(renderCheckboxElemment(selectedValues, currParameter.getId(), displayStr));
                //每次输出一个checkbox,
                i++;
                out.print("</td>"); //每次输出一个td
                if (getCols() > -1 && i >= cols) { //getCols()如果没有指定为-1,就输出一个列
                    //一行的结束
                    out.print("</tr>");
                    i = 0;
                }
            }

            if (getCols() == -1) {
                out.print("</tr>"); //默认是1
            } else if (i != 0) { //一行的结束
                for (int j = 0; j < cols - i; j++)
                    out.print("<td></td>"); //补齐空的td
                out.print("</tr>");
            }

            out.print("</table>");

            // These calls run only after the whole table has been written without error.
            generateNotEmptyFlag(true);

            prepareValidatorStr(getInputName());

        } catch (ParameterException ex) {
        } catch (IOException ex) {
            throw new JspException(ex.getMessage(), ex);
        }

        return Tag.SKIP_BODY;
    }

    /**
     * @return Returns the cols.
     */
    public int getCols() {
        return cols;
    }

    /**
     * @return Returns the condition.
     */
    public String getCondition() {
        return condition;
    }

    /**
     * @return Returns the notifier.
     */
    public String getNotifier() {
        return notifier;
    }

    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }

    private String resolveType() throws JspException {
        return ParamTagUtil.getTypeValue(pageContext, getType());
    }

    /**
     * Always "checkbox", whatever the attributes.
     */
    public String getValidator() {
        return "checkbox";
    }

    /**
     * @return Returns the withCode.
     */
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
     * Builds one label element holding a checkbox input. The value attribute is the parameter id,
     * and checked is added when that id is a key of values. accesskey and tabindex appear only
     * when set, and event handlers, styles and the element close come from the base class.
     */
    protected String renderCheckboxElemment( Map values, String value, String name ) throws JspException {
        StringBuffer re = new StringBuffer("<label><input type=\"checkbox\"");
        re.append(" name=\"");
        re.append(getInputName());
        re.append("\"");
        if (this.accesskey != null) {
            re.append(" accesskey=\"");
            re.append(this.accesskey);
            re.append("\"");
        }
        if (this.tabindex != null) {
            re.append(" tabindex=\"");
            re.append(this.tabindex);
            re.append("\"");
        }
        re.append(" value=\"");
        re.append(value);
        re.append("\"");

        Object mapvalue = values.get(value);
        if (mapvalue != null) {
            re.append(" checked=\"checked\"");
        }
        re.append(prepareEventHandlers());
        re.append(prepareStyles());
        re.append(getElementClose());
        // A null label leaves the label text empty rather than printing "null".
        if (name != null) {
            re.append(name);
        }
        re.append("</label>");
        return re.toString();
    }

    /**
     * @param cols The cols to set.
     */
    public void setCols( int cols ) {
        this.cols = cols;
    }

    /**
     * @param condition The condition to set.
     */
    public void setCondition( String condition ) {
        this.condition = condition;
    }

    /**
     * @param notifier The notifier to set.
     */
    public void setNotifier( String notifier ) {
        this.notifier = notifier;
    }

    /**
     * @param type The type to set.
     */
    public void setType( String type ) {
        this.type = type;
    }

    /**
     * @param withCode The withCode to set.
     */
    public void setWithCode( boolean withCode ) {
        this.withCode = withCode;
    }
}
