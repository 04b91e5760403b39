/*
 * A JSP tag that renders an HTML select with no options, plus a script block that fills the
 * options in the browser. doEndTag writes the select first, then an optional keyboard text input,
 * then the options script, because the script finds the select through document.all by input id.
 * Options come from one of three sources: copied from an option generator that an earlier tag on
 * the same page registered for the same type and condition, emitted one by one from
 * ParameterDataSetFactory, or loaded through an ajax URL. A notifier name ties this select to
 * another control's JavaScript notifier, which re-filters it.
 */
package com.pelletia.commons.param.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterDataSetExt;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.param.config.AjaxParameterConfig;
import com.pelletia.commons.param.config.ParametersConfig;
import com.pelletia.commons.tag.input.BaseHandlerTag;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

@SuppressWarnings("serial")
public class ParameterSelectTag extends BaseHandlerTag {

	public static final String CURRENT_USER_ID_CONDITION_KEY = "currentuser";   // 当前用户
	public static final String CURRENT_GROUP_ID_CONDITION_KEY = "currentgroup"; // 当前组
		
	/**
	 * Filter type names; the chosen one goes to _OptionGenerator.getOptionGenerator in the script
	 * to pick the generator constructor, with equal as the default.
	 */
	public static final String FILTERTYPE_EQUAL = "equal";
	public static final String FILTERTYPE_FOCUS = "focus";
	public static final String FILTERTYPE_SHUNK = "shrink";
	/**
	 * When true, options are loaded through ajaxInitParam and ajaxLoadParameters instead of being
	 * written into the page.
	 */
	private boolean ajax;
	private boolean auto;
	private String condition = null;
	private String filter = FILTERTYPE_EQUAL;
	/**
	 * When non-null, generatorKeyboardInput renders a text box of this size whose typing is pushed
	 * to the notifier.
	 */
	private String keyboardInputSize;
	private String multiple = null;
	/**
	 * Id of the element that gets focus when Enter is pressed; see getOnkeypress.
	 */
	private String next = null;
	/**
	 * Name of a JavaScript notifier variable: this select listens to it and takes its defaultValue
	 * as the first filter value, and the keyboard input uses it as its name and id.
	 */
	private String notifier = null;
	/**
	 * Label of an extra first option with an empty id.
	 */
	private String nullStr;

	private String paramType = null;
	private String size = null;
	private String tabIndex = null;
	
	/**
	 * When false and the data set is a ParameterDataSetExt, getParameters2 supplies the options
	 * instead of getParameters.
	 */
	private boolean uniqueId;
	private boolean withCode = false;
	
	public ParameterSelectTag() {
		super();
		condition = null;
		multiple = null;
		size = null;
		tabIndex = null;
		withCode = false;
		auto = true;
		next = null;
		nullStr = null;
		keyboardInputSize = null;
		uniqueId = true;
		ajax = false;
	}

	/**
	 * Steps run in this order: select markup, optional keyboard input, options script, then the
	 * not-empty flag and validator string keyed by input id, or by user input name when the id is
	 * null. release runs in finally, before super.doEndTag.
	 */
	public int doEndTag() throws JspException {
		try {
			StringBuffer sb = new StringBuffer();
			generatorSelect(sb);
			generatorKeyboardInput(sb);
			generatorOptions(sb);
			pageContext.getOut().print(sb.toString());
			generateNotEmptyFlag();
		    prepareValidatorStr(this.getInputId() == null ? this.getUserInputName() : this.getInputId());
		} catch (IOException e) {
			throw new JspException(e);
		} finally {
			release();
		}
		return (super.doEndTag());
	}

	/**
	 * Returns 0 (SKIP_BODY), so the body is not evaluated; only the shared script import happens
	 * here.
	 */
	public int doStartTag() throws JspException {
		ParamTagUtil.importJs(pageContext) ;
		return 0;
	}
	
	/**
	 * 增加键盘输入控件
	 * @param sb
	 * @throws JspException
	 */
	protected void generatorKeyboardInput(StringBuffer sb) throws JspException {
	    // 不需要键盘输入
	    if(getKeyboardInputSize() == null)
	        return;
	    // The text box's name and id are both the notifier name, and Enter is rewritten to the Tab
	    // key code so it moves focus instead of submitting.
	    sb.append("<input type='text' name='" + getNotifier() + "' id='" + getNotifier() + "' ");
	    sb.append(" size='" + getKeyboardInputSize() + "' ");
	    sb.append(" onkeydown='if(window.event.keyCode==13){window.event.keyCode=9;}' ");
	    sb.append(" onkeyup='on" + getNotifier() + "Change();'");
	    sb.append(" />");
	    sb.append("<script language='JavaScript'>\n");
	    // Creates the notifier object around the select; each keyup calls on<notifier>Change,
	    // which notifies with the typed text.
	    sb.append(" var " +getNotifier()+"= new _EventListenerNotify(document.all['"+getInputId()+"']);\n");
	    sb.append("function on" + getNotifier() + "Change(){\n");
	    sb.append(getNotifier() + ".notify(document.all['" + getNotifier() + "'].value);\n");
	    sb.append("}\n");
	    sb.append("</script>");
	}
	
	protected void generatorOptions(StringBuffer sb) throws JspException {


	    // The initial selected value is empty when name is "#" or the bean property is null;
	    // otherwise it is the property's toString.
	    String defaultValue = "";
		if (!"#".equals(getName())) {
		  Object defaultValueObj = com.pelletia.commons.tag.util.TagUtil.lookup(pageContext, getName(), getProperty(), null);
	      if(defaultValueObj == null)
	        defaultValue = "";
	      else 
	        defaultValue = defaultValueObj.toString();
		}
		
	    sb.append("<script language='JavaScript'>\n");
		sb.append("var " + getInputId()+ " = new (_OptionGenerator.getOptionGenerator('" + getFilter() + "'))(");
		sb.append("document.all['"+ getInputId() +"']");
		sb.append(",null,null,'"+ escapeJs(defaultValue) +"'");
		sb.append(");\n");
		// A non-null result means an earlier tag on this page already built options for the same
		// type and condition, so its parameters are copied and the data set is not queried again.
		String parameterOptionGeneratorName = ParamTagUtil.getParameterOptionGeneratorName(pageContext, getType(), getCondition());
		if(parameterOptionGeneratorName != null) {
		    if (getNullStr() != null){
		        sb.append("" + getInputId() + ".setParameters(" + parameterOptionGeneratorName + ".getParameters(),'"+getNullStr()+"');");
		    }else{
		        sb.append("" + getInputId() + ".setParameters(" + parameterOptionGeneratorName + ".getParameters());");
		    }
		} else {
		    try {
		        if (getNullStr() != null){
		            // The null option is added before the data set entries, so it comes first.
		            sb.append("" + getInputId() + ".add(new _Parameter('','" + getNullStr() + "'));");
		        }
		        
                List conds = ParamTagUtil.parseCondition(pageContext, getName(), getCondition());

                if(!isAjax()) {
                    ParameterDataSetFactory factory = ParameterDataSetFactory.getParameterDataSetFactory();
                    ParameterDataSet pds = factory.getParamDataSet(resolveTypeValue(), conds);
                    Iterator it = null;
                    if (!isUniqueId()) {
						if (pds instanceof ParameterDataSetExt)
                        	it = ((ParameterDataSetExt)pds).getParameters2();
						else
							it = pds.getParameters();
                    }
                    else
                        it = pds.getParameters();
                    // Each parameter becomes an _Parameter(id, name[, code][, filterValue]) call
                    // with every value escaped; with withCode, code "01" and name "North" give the
                    // label "01|North".
                    while (it.hasNext()) {
                        Parameter param = (Parameter) it.next();
                        String name = param.getName();
                        if (param.getCode() != null && this.isWithCode()) {
                            name = param.getCode() + "|" + param.getName();
                        }
                        sb.append("" + getInputId() + ".add(new _Parameter('" + escapeJs(String.valueOf(param.getId())) + "','" + escapeJs(name) + "'");
                        if(param.getCode() != null)
                            sb.append(",'" + escapeJs(String.valueOf(param.getCode())) + "'");
                        
                        if(param.getFilterValue() != null)
                            sb.append(",'" + escapeJs(String.valueOf(param.getFilterValue())) + "'");
                        
                        sb.append("));\n");
                        // Registration sits inside the loop, so this select becomes the reusable
                        // generator only when the data set returned at least one parameter.
                        ParamTagUtil.setParameterOptionGeneratorName(pageContext, getType(), getCondition(), getInputId());
                    }
                } else {
                    com.pelletia.commons.tag.util.TagUtil.importAjaxJs(pageContext);
                    String ajaxURL = "";
                    // With no ajax config the URL stays empty; otherwise the configured URL is
                    // made absolute against the page.
                    AjaxParameterConfig config = ParametersConfig.getParametersConfig(null).getAjax();
                    if(config != null) {
                        ajaxURL = com.pelletia.commons.tag.util.TagUtil.getAbsoluteURI(pageContext, config.getAjaxURL());
                    }
                    String condStr = "";
                    if(conds != null) {
                        // Conditions are joined by their toString with commas, so two conditions a
                        // and b give "a,b".
                        for(Iterator it = conds.iterator(); it.hasNext();) {
                            condStr += it.next().toString();
                            if(it.hasNext())
                                condStr += ",";
                        }
                    }
                    sb.append("" + getInputId() + ".ajaxInitParam('"+ajaxURL+"','" + getType() + "','" + getFilter() + "','" + condStr +"');");
                }
            } catch (ParameterException e) {
            }
		}
		// The generation call passes the notifier's defaultValue as the first filter value, or
		// null when there is no notifier.
		if (ajax == false) {
			if (getNotifier() == null) {
				sb.append("" + getInputId() + ".generatorSelectOptions(null);\n");
			} else {
				sb.append("" + getInputId() + ".generatorSelectOptions(" + getNotifier() + ".defaultValue);\n");
			}
		} else {
			if (getNotifier() == null) {
				sb.append("" + getInputId() + ".ajaxLoadParameters(null);\n");
			} else {
				sb.append("" + getInputId() + ".ajaxLoadParameters(" + getNotifier() + ".defaultValue);\n");
			}
		}
		// Registering as listener lets later notify calls on the notifier re-filter this select.
		if (getNotifier() != null) {
			sb.append("" + getNotifier() + ".addListener("+getInputId()+");\n");
		}
		sb.append("</script>");
	}

	/**
	 * The select is written empty and closed at once; all options are added by the script from
	 * generatorOptions.
	 */
	protected void generatorSelect(StringBuffer sb) throws JspException {
		
	   sb.append("<select");
	   sb.append(" name='" + getInputName() + "' ");
	   // Generate the accesskey attribute if needed
		if (accesskey != null) {
			sb.append(" accesskey=\"");
			sb.append(accesskey);
			sb.append("\"");
		}
	   if (multiple != null)
	        sb.append(" multiple=\"multiple\"");
	    if (size != null) {
		    sb.append(" size=\"");
		    sb.append(size);
		    sb.append("\""); 
		}
	    // Generate the tabindex attribute if needed
		if (tabIndex != null) {
			sb.append(" tabindex=\"");
			sb.append(tabIndex);
			sb.append("\"");
		}
	    try {
	        sb.append(prepareStyles());
	    } catch (JspException e) {
	    }
		sb.append(prepareEventHandlers());
	    sb.append(">");
	    sb.append("</select>\n");
	}
	
	public String getCondition() {
		return condition;
	}

	public String getFilter() {
		return filter;
	}

	public String getKeyboardInputSize() {
		return keyboardInputSize;
	}
	
	public String getMultiple() {
		return multiple;
	}

	public String getNext() {
		return next;
	}

	public String getNotifier() {
		return notifier;
	}
	
	public String getNullStr() {
		return nullStr;
	}
	
	/**
	 * When next is set, any existing onkeypress runs first, then Enter is cancelled and focus
	 * jumps to the element with id next.
	 */
	public String getOnkeypress(){
		if(next!=null){
			StringBuffer sb = new StringBuffer("");
			if(super.getOnkeypress()!=null){
				sb.append(super.getOnkeypress()+";");
			}
			sb.append(" if(window.event.keyCode==13){window.event.returnValue=false;document.all['"+next+"'].focus();} ");
			return sb.toString();
		}
		return super.getOnkeypress();
	}
	
	public String getSize() {
		return size;
	}

	public String getType() {
		return paramType;
	}

	/**
	 * Maps the type attribute to the data set type through ParamTagUtil, using the page context.
	 */
	private String resolveTypeValue() throws JspException {		
		return ParamTagUtil.getTypeValue(pageContext, getType());		
	}

	private static String escapeJs(String s) {
		if (s == null)
			return null;
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c == '/' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				out.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					out.append('0');
				out.append(hex);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Validator name used when this tag builds its validator string.
	 */
	public String getValidator() {
		return "select";
	}
	
	public boolean isAjax() {
		return ajax;
	}
	
	public boolean isAuto() {
		return auto;
	}
	
	public boolean isUniqueId() {
		return uniqueId;
	}
	
	public boolean isWithCode() {
		return withCode;
	}

	/**
	 * Restores the constructor defaults for most attributes before the superclass release.
	 */
	public void release() {
		filter = FILTERTYPE_EQUAL;
		notifier = null;
		paramType = null;
		condition = null;
		multiple = null;
		size = null;
		tabIndex = null;
		withCode = false;
		auto = true;
		next = null;
		nullStr = null;
		uniqueId = true;
		super.release();

	}

	public void setAjax(boolean ajax) {
		this.ajax = ajax;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	public void setKeyboardInputSize(String keyboardInputSize) {
		this.keyboardInputSize = keyboardInputSize;
	}
	
	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public void setNotifier(String notifier) {
		this.notifier = notifier;
	}
	
	public void setNullStr(String nullStr) {
		this.nullStr = nullStr;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setType(String paramType) {
		this.paramType = paramType;
	}
	
	public void setUniqueId(boolean uniqueId) {
		this.uniqueId = uniqueId;
	}
	
	public void setWithCode(boolean withCode) {
		this.withCode = withCode;
	}
}
