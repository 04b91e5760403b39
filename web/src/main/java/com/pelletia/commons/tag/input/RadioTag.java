package com.pelletia.commons.tag.input;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.MessageResources;
import org.apache.struts.util.ResponseUtils;

/**
 * Radio 标签渲染的是HTML的Input元素，当类型为radio，input元素将作为个单独的状态控制窗口。
 * <p/>
 * Input元素管理一个简单的boolean状态:
 * <p/>
 * <li>选中,当<code>value</code>属性的值和属性property的当前值相匹配。</li>
 * <p/>
 * <li>非选中,当两者不匹配时。</li>
 * <p/>
 * JSP 代码片段如下:<br/>
 * 
 * <pre>
 * &lt;html:form action=&quot;/foo.do&quot;&gt;
 *   Red&lt;html:radio property=&quot;color&quot; value=&quot;red&quot;&gt;
 *   Blue&lt;html:radio property=&quot;color&quot; value=&quot;blue&quot;&gt;
 * &lt;/html:form&gt;
 * </pre>
 * 
 * Action包含如下属性:
 * 
 * <pre>
 * public class ColorForm extends ActionForm ..
 * 	{
 * 		private String color = &quot;blue&quot;;
 * 		public String getColor() { return this.color; }
 * 		public void setColor(String color) { this.color = color; }
 * 	}
 * </pre>
 * 
 * 这个实例中，用户选中第一个Radio , 唯一添加到请求参数集的值将是:
 * 
 * <pre>
 * color=red
 * </pre>
 */
public class RadioTag extends BaseHandlerTag {
    
    /**
     * When set, the element value is read from the bean named idName, using value as that bean's
     * property name.
     */
    protected String idName;

    // ----------------------------------------------------- Instance Variables

    /**
     * 激活Message resources
     */
    protected static MessageResources messages = MessageResources
            .getMessageResources("org.apache.struts.taglib.html.LocalStrings");

    /**
     * 标签上Form bean的name属性
     */
    protected String name = "org.apache.struts.taglib.html.BEAN";

    /**
     * 标签上的property,当标签提交时,存放该标签的值
     */
    protected String property = null;

    /**
     * 从标签体取得的标签上的内容
     */
    protected String text = null;

    /**
     * 该radio元素的值
     */
    protected String value = null;

    // ------------------------------------------------------------- Properties
    
    public RadioTag() {
    	super();
    	idName = null;
    }

    /**
     * 取得描述标签属性用的字段bean属性的当前值
     * 
     * @exception JspException
     *                If a JSP exception has occurred
     */
    private String lookupCheckedValue() throws JspException {

        // A missing bean value becomes "", so only a radio whose own value is "" shows as checked.
        String result = lookupProperty(name, property);

        if (result == null) {

            result = "";
        }

        return (result);

    }

    // --------------------------------------------------------- Public Methods

    /**
     * 标签体的内容计算完成后，保存标签体内容
     * 
     * @throws JspException
     *             if the tag cannot be processed
     */
    public int doAfterBody() throws JspException {

        // Retrieve and store our body content for later use
        if (bodyContent != null) {
            // A blank body leaves text null, so no label is written in doEndTag.
            String body = bodyContent.getString().trim();
            if (body.length() > 0)
                text = body;
        }

        return (SKIP_BODY);

    }

    /**
     * 当标签体的内容计算完成后,调用doEndTag
     * 
     * @throws JspException
     *             if the tag cannot be processed
     */
    public int doEndTag() throws JspException {

        // 检测标签中的label内容并显示它
        generateNotEmptyFlag(); // 如果标签有效，输出hasnotempty＝'true'
        if (text != null) {
            ResponseUtils.write(pageContext, text);
        }

        // 设置Javascript验证string
        String id = getInputId() == null ? getInputName() : getInputId();
        // The id falls back to the input name when no inputId is given.
        prepareValidatorStr(id);

        return (EVAL_PAGE);

    }

    /**
     * Render the input element.
     * 
     * @exception JspException
     *                If a JSP exception has occurred
     */
    public int doStartTag() throws JspException {

        // 记录该tag提交的值
        String results = renderRadioElement(resolveElementValue(),lookupCheckedValue());
        // Render this element to our writer
        ResponseUtils.write(pageContext, results);

        // text is cleared because handler instances can be reused.
        text = null; // 释放文字，防止重复使用
        // The body is included directly after the input element, so any label text follows it on
        // the page.
        return (EVAL_BODY_INCLUDE);

    }

    /**
     * 当前标签属性id的Form Bean属性
     */
    public String getIdName() {
        return this.idName;
    }

    /**
     * 获得Form bean的字段name属性
     */
    public String getName() {

        return (this.name);

    }

    /**
     * 获得标签property属性的字段名
     */
    public String getProperty() {

        return (this.property);

    }

    /**
     * 获得radio元素的值
     */
    public String getValue() {

        return (this.value);

    }

    /**
     * 常规标签处理方法用来释放这些属性
     */
    public void release() {

        super.release();
        name = "org.apache.struts.taglib.html.BEAN";
        property = null;
        text = null;
        value = null;

    }

    /**
     * 返回Radio input 元素的String，值与当前值相同时设为选中。
     * 
     * @param elementValue
     *            Desired value to be rendered
     * @param checkedValue
     *            Currently checked value
     * 
     * @exception JspException
     *                if a JSP exception has occurred
     */
    protected String renderRadioElement(String elementValue,String checkedValue) throws JspException {

        StringBuffer results = new StringBuffer("<input type=\"radio\"");
        // Render the element value
        results.append(" name=\"");
        // For indexed use, the bean name and index go before the property in the field name.
        if (indexed)
            prepareIndex(results, name);
        results.append(property);
        results.append("\"");

        // Render the optional attributes
        if (accesskey != null) {
            results.append(" accesskey=\"");
            results.append(accesskey);
            results.append("\"");
        }

        if (tabindex != null) {
            results.append(" tabindex=\"");
            results.append(tabindex);
            results.append("\"");
        }

        results.append(" value=\"");
        // The value is escaped for the attribute, while the checked test below uses the raw value.
        results.append(ResponseUtils.filter(elementValue));
        results.append("\"");

        // An exact, case-sensitive comparison, unlike the checkbox. elementValue must not be null
        // here.
        if (elementValue.equals(checkedValue)) {

            results.append(" checked=\"checked\"");
        }

        results.append(prepareEventHandlers());
        results.append(prepareStyles());
        results.append(getElementClose());

        return (results.toString());

    }

    private String resolveElementValue() throws JspException {
        // Without idName, the tag's own value attribute is the submitted value.
        if (null == idName)
            return value;
        else {
            // Here value names a property of the idName bean rather than being the submitted
            // value. A missing property becomes "".
            String result = lookupProperty(idName, value);
            if (result == null) {
                result = "";
            }
            return result;
        }
    }

    /**
     * Form bean属性中的ID的name
     * 
     * @param idName
     *            The new idName
     */
    public void setIdName(String idName) {
        this.idName = idName;
    }

    /**
     * 设置Form bean字段的name,将被该控件使用
     * 
     * @param name
     *            The new name
     */
    public void setName(String name) {

        this.name = name;

    }

    /**
     * 设置控件的property
     * 
     * @param property
     *            The new property
     */
    public void setProperty(String property) {

        this.property = property;

    }

    /**
     * 设置radio元素的值
     * 
     * @param value
     *            The new value
     */
    public void setValue(String value) {

        this.value = value;

    }

}
