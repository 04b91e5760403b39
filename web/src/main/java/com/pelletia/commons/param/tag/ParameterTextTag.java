/*
 * A JSP tag that renders a text input and joins it to the client-side notifier scheme. With a
 * parameter type, the script builds an _OptionGenerator seeded with the bound bean value and fills
 * it from the data set, or copies the parameters of a generator already registered on the page.
 * Without a type it builds a plain _EventListenerNotify. Keyup, or change when blurNotify is set,
 * calls on<id>Change, which notifies listeners with the current value, and a notifier attribute
 * registers this input as a listener of another control.
 */
package com.pelletia.commons.param.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.tag.input.BaseFieldTag;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

@SuppressWarnings("serial")
public class ParameterTextTag extends BaseFieldTag {
    
	/**
	 * When true, listeners are notified from onchange; when false, they are notified on every
	 * keyup.
	 */
	private boolean blurNotify;
	private String condition;
    private String maxlength;
	private String next;
	private String notifier;
	private String paramType;
	/**
	 * When false, the input name gets a Notifier suffix, so the field is not posted under the
	 * plain property name.
	 */
	private boolean submit;
	/**
	 * Passed as the last _OptionGenerator constructor argument; defaults to "id".
	 */
	private String valueField;
   
	public ParameterTextTag() {
		super();
		paramType = null;
		condition = null;
		next = null;
		notifier = null;
	    maxlength = null;
		blurNotify = false;
	    submit = false;
	    valueField = "id";
		// The inherited type field holds the HTML input type; getType is overridden to return the
		// parameter type instead.
		type = "text";
	}
	
	
	/**
	 * Writes the field markup, then the script that refers to it by input id, then the not-empty
	 * flag and validator string keyed by id, or by input name when the id is null.
	 */
	public int doEndTag() throws JspException {
		ParamTagUtil.importJs(pageContext);
		try {
			StringBuffer sb = new StringBuffer("");
			this.prepareFieldTag(sb);
			writeScript(sb);
			pageContext.getOut().println(sb);
			this.generateNotEmptyFlag();
		    prepareValidatorStr(this.getInputId() == null ? this.getInputName() : this.getInputId());
		} catch (IOException e) {
			throw new JspException(e);
		}
		return super.doEndTag();
	}
	
	
	public int doStartTag() throws JspException {
		return 0;
	}
	
	public String getCondition() {
		return condition;
	}
	
	/**
	 * The Notifier suffix is appended to the base name whenever submit is false.
	 */
	protected String getInputName() throws JspException {
	    if(isSubmit()) {
	        return super.getInputName();
	    } else {
	        return super.getInputName() + "Notifier";
	    }
	}
	
    public String getMaxlength() {
        return maxlength;
    }
	
	public String getNext() {
		return next;
	}
	
	public String getNotifier() {
		return notifier;
	}
	
	
	/**
	 * With blurNotify, any existing onchange runs first, then the change notification runs.
	 */
	public String getOnchange() {
		if(isBlurNotify()) {
			StringBuffer sb = new StringBuffer("");
			if(super.getOnchange()!=null)
				sb.append(super.getOnchange() +";");
			try {
				sb.append("on" + getInputId() + "Change();");
			} catch (JspException e) {
				e.printStackTrace();
			}
			return sb.toString();
		}
		return super.getOnchange();
	}

	
	/**
	 * With no next target, Enter is turned into Tab; when next is set, getOnkeyup handles Enter
	 * instead.
	 */
	public String getOnkeydown() {
		if(next==null){
			StringBuffer sb = new StringBuffer("");
			if(super.getOnkeydown()!=null)
				sb.append(super.getOnkeydown() +";");
			sb.append(" if(window.event.keyCode==13){window.event.keyCode=9;} ");
			return sb.toString();
		}
		return super.getOnkeydown();
	}
	
	
	/**
	 * Built in order: the existing onkeyup, the Enter jump to next, then the change notification,
	 * which is left out when blurNotify moves it to onchange.
	 */
	public String getOnkeyup() {
		StringBuffer sb = new StringBuffer("");
		if(super.getOnkeyup()!=null){
			sb.append(super.getOnkeyup()+";");
		}
		if(next!=null){
			sb.append("  if(window.event.keyCode==13){ window.event.returnValue=false;document.all['"+next+"'].focus();} ");
		}
		if(!isBlurNotify()){
			try {
				sb.append("on" + getInputId() + "Change();");
			} catch (JspException e) {
				e.printStackTrace();
			} 
		}
		return sb.toString();
	}
	
	public String getType() {
		return paramType;
	}
	
	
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
     * Returns empty when name is "#", when the lookup throws, or when the property is null.
     */
    public String getValue() {

        String value = "";
        if (!"#".equals(getName())) {
            Object o = null;
            try {
                o = com.pelletia.commons.tag.util.TagUtil.lookup(pageContext, getName(), getProperty(), null);
            } catch (JspException e) {
                o = null;
            }
            if (o == null)
                value = "";
            else
                value = o.toString();
        }
        return value;
    }
	
	public String getValueField() {
		return valueField;
	}
	
	public boolean isBlurNotify() {
		return blurNotify;
	}
	
	public boolean isSubmit() {
	    return submit;
	}
	
	private void writeScript(StringBuffer sb) throws JspException {
		sb.append("<script language='JavaScript'>\n");
		try {
			if(getType()!=null){
				sb.append("var "+getInputId() + " = new _OptionGenerator ("); 
			    sb.append("document.all['"+ getInputId()+"']");
			    sb.append(",null,null,'"+escapeJs(getValue())+"'");
			    if(getValueField() != null) 
					sb.append(",'" + getValueField() + "'");
				sb.append(");\n");
				String parameterOptionGeneratorName = ParamTagUtil.getParameterOptionGeneratorName(pageContext, getType(), getCondition());
				// Only the first tag for a given type and condition queries the data set; later
				// ones copy its parameters.
				if(parameterOptionGeneratorName == null) {
					List conds = ParamTagUtil.parseCondition(pageContext, getName(), getCondition());
					ParameterDataSetFactory factory = ParameterDataSetFactory.getParameterDataSetFactory();
					ParameterDataSet pds = factory.getParamDataSet(resolveTypeValue(), conds);
					for (Iterator it=pds.getParameters(); it.hasNext();) {
						Parameter param = (Parameter)it.next();
						String name = param.getName();
		                sb.append("" + getInputId() + ".add(new _Parameter('" + escapeJs(String.valueOf(param.getId())) + "','" + escapeJs(name) + "'");
		                if(param.getCode() != null)
		                    sb.append(",'" + escapeJs(String.valueOf(param.getCode())) + "'");
		                if(param.getFilterValue() != null)
		                    sb.append(",'" + escapeJs(String.valueOf(param.getFilterValue())) + "'");
						sb.append("));\n");
					}
					// Unlike the select tag, registration here happens even when the data set is
					// empty.
					ParamTagUtil.setParameterOptionGeneratorName(pageContext, getType(), getCondition(), getInputId() );
				}  else {
				    sb.append("" + getInputId() + ".setParameters(" + parameterOptionGeneratorName + ".getParameters());");
				}
			}else{
				// Without a type, the input only relays its value to listeners.
				sb.append(" var "+getInputId() +"= new _EventListenerNotify(document.all['"+getInputId()+"']);\n");
			}
		} catch (ParameterException e) {
		    
		}
		// Defined in both branches because the handlers from getOnkeyup and getOnchange call
		// on<id>Change.
		sb.append("function on" + getInputId() + "Change(){\n");
		sb.append(getInputId() + ".notify(document.all['" + getInputId() + "'].value);\n");
		sb.append("}\n");
		if (getNotifier() != null) {
			sb.append("" + getNotifier() + ".addListener("+getInputId()+");\n");
		}
		sb.append("</script>");
	}
	
	/**
	 * Also clears the inherited cols field before the superclass release.
	 */
	public void release() {
		paramType = null;
		condition = null;
		next = null;
		notifier = null;
	    maxlength = null;
	    cols = null;
		blurNotify = false;
	    submit = false;
	    valueField = "id";
		super.release();
	}
	
	public void setBlurNotify(boolean blurNotify) {
		this.blurNotify = blurNotify;
	}
	
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }
    
	public void setNext(String next) {
		this.next = next;
	}
	
	public void setNotifier(String notifier) {
		this.notifier = notifier;
	}
	
	public void setSubmit(boolean submit) {
        this.submit = submit;
    }
	
	public void setType(String paramType) {
		this.paramType = paramType;
	}
	
	public void setValueField(String valueField) {
		this.valueField = valueField;
	}
}
