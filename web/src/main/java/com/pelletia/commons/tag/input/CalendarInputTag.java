/*
 * Renders a date input field with a calendar popup on top of BaseFieldTag. doStartTag takes the
 * title from the label if none is set, imports the calendar script once per page, runs the
 * inherited start tag, then either writes a trigger image after the field or, with clickPopup on,
 * leaves the popup to the field's own onclick from getOnclick. doEndTag registers the field's
 * validator and clears the title for the next use.
 */
package com.pelletia.commons.tag.input;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class CalendarInputTag extends BaseFieldTag {
    
    
    /** 
     * 点击后是否弹出日期选择框
     */
    private boolean clickPopup   = false;
    
    /** 
     * 点击弹出图标
     */
    private String  clickImg     = "/js/calendar/images/calendar.gif";
    
    /** 
     * 是否显示时间选择
     */
    private boolean showSpinnerTimer = false;

	public CalendarInputTag() {
		super();
		// Sets the inherited input type so the field is a plain text input; the calendar only adds
		// a popup trigger.
		type = "text";
	}

    public int doEndTag() throws JspException {
        // The validator is keyed by the element id, falling back to the input name when no id is
        // set; the popup image in doStartTag uses the same rule so both point at one element.
        String id = getInputId() == null ? getInputName() : getInputId();
        prepareValidatorStr( id );
        // Clearing the title lets the next use of this tag instance take its title from its label
        // again, since doStartTag only copies the label when the title is null.
        setTitle( null );
    	return EVAL_PAGE;
    }


	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
    	if (getTitle() == null)                // 保存label内容，以便输出错误提示信息用
    		setTitle(getLabel());
        // The page-context key makes this import happen once per page, however many calendar
        // fields the page has.
        InputTagUtil.importJs( pageContext,
                "com.pelletia.tag.calendar.GeneratorScript",
              "/js/calendar/calendar.jsp" );
        
        // The inherited start tag runs before anything is written here, so its output comes ahead
        // of the trigger image.
        int rtn = super.doStartTag();
  
		JspWriter writer = pageContext.getOut();    

		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		String contextPath = request.getContextPath();
        try {
            // With clickPopup off, a separate image opens the calendar; it finds the field by the
            // same id-or-name rule and passes showSpinnerTimer as a JavaScript true or false
            // literal.
            if(!isClickPopup())
                writer.println( "<img onclick='javascript:popUpCalendar(this, document.getElementById(\"" + (getInputId() == null ? getInputName() : getInputId()) + "\")," 
                                 + (isShowSpinnerTimer()?"true":"false") +
                                ");' align='top' " + 
                                   "src='" + buildImagePath(contextPath,getClickImg()) + "' " + // 点击弹出图标
                                   "style='font-size:11px' >");
            generateNotEmptyFlag();
        } catch( IOException e ) {
            // Writer failures are wrapped so the container receives a JspException.
            throw new JspException(e);
        }

        return rtn;
    }
    
    /**
     * 生成img图片标签中src属性的值
     * @param contextPath contextPath
     * @param imagePath 图片路径
     * @return
     */
    private String buildImagePath(final String contextPath, final String imagePath) {
        // 以"/"开头，以"\"开头，则直接接在contextPath之后
        if((imagePath.startsWith("/")) || (imagePath.startsWith("\\"))) {
            // A leading slash or backslash is appended as is: contextPath "/app" with
            // "/js/calendar/images/calendar.gif" gives "/app/js/calendar/images/calendar.gif".
            return new StringBuffer(contextPath)
            .append(imagePath)
            .toString();
        } else {    // 在imagePath前加上"/"
            // A relative path gets a slash first: "/app" with "img/cal.gif" gives
            // "/app/img/cal.gif".
            return new StringBuffer(contextPath)
            .append("/")
            .append(imagePath)
            .toString();
        }
    }
    
    public String getClickImg() {
        return clickImg;
    }
    
    /**
     * 返回点击事件触发函数
     */
    public String getOnclick() {
        
        // With clickPopup on, the field itself opens the calendar: a user onclick of "check()"
        // with showSpinnerTimer false becomes "check(); popUpCalendar(this,this,false);".
        if (isClickPopup()) {
            
            StringBuffer b = new StringBuffer("");
            // 如果使用者自定了onclick事件，则附加在后面
            if (super.getOnclick() != null) {
                b.append(super.getOnclick()).append(";");
            }
            b.append(" popUpCalendar(this,this,")
             .append( isShowSpinnerTimer()?"true":"false")
             .append(");");
            
            return b.toString();
        } else {
            // Otherwise the user's handler, possibly null, is returned unchanged and the image
            // from doStartTag opens the popup.
            return super.getOnclick();
        }
    }

    public boolean isClickPopup() {
        return clickPopup;
    }
    
    public boolean isShowSpinnerTimer() {
        return showSpinnerTimer;
    }

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#release()
	 */
	public void release() {
		super.release();
		
	}
	
	public void setClickImg(String clickImg) {
        this.clickImg = clickImg;
    }

    public void setClickPopup(boolean clickPopup) {
        this.clickPopup = clickPopup;
    }

    public void setShowSpinnerTimer(boolean showSpinnerTimer) {
        this.showSpinnerTimer = showSpinnerTimer;
    }
}
