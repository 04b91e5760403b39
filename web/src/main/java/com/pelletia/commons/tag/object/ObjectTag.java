/*
 * Renders an HTML OBJECT element for a configured object type. doEndTag looks up objectType in a
 * shared ObjectTagConfig and copies that entry's class id, codebase and description into this tag.
 * It then writes an optional description comment, the start tag from getStartHTML, the type's
 * alternate HTML, any non-blank body content and the closing tag. Each attribute setter only
 * stores a string, and getStartHTML emits the non-null ones in a fixed order.
 */
package com.pelletia.commons.tag.object;

import com.pelletia.commons.config.Config;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ObjectTag extends BodyTagSupport {
    
	/**
	 * Each of these holds a value from the page. Null leaves the attribute out of the start tag,
	 * and any other value, even an empty string, is emitted.
	 */
	private String align;
	private String archive;
	private String border;
	private String codeType;
	private String data;
	private String declare;
	private String dir;
	private String height;
	private String hspace;
	private String lang;
	private String name;
	private String onClick;
	private String onDbClick;
	private String onHelp;
	private String onKeyDown;
	private String onKeyPress;
	private String onKeyUp;
	private String onMouseDown;
	private String onMouseMove;
	private String onMouseOut;
	private String onMouseOver;
	private String onMouseUp;
	private String standby;
	private String style;
	private String styleClass;
	private String styleId;
	private String tabIndex;
	private String title;
	private String type;
	private String useMap;
	private String vspace;
	private String width;
	
	/**
	 * doEndTag overwrites these three from the configuration each time, so values given through
	 * setClassId or setCodeBase never reach the output.
	 */
	private String classId;
	private String codeBase;
	private String description;
	/**
	 * Key into the configured map; a key with no entry makes doEndTag throw JspException.
	 */
	private String objectType;
	
	private static final String HTML_OBJECTS_NAME = "htmlObjects";
	/**
	 * Resolved once when the class is initialised and shared by every instance. A bean of another
	 * type under this name makes class initialisation fail with a ClassCastException.
	 */
	private static final ObjectTagConfig HTML_OBJECTS_CONFIG = 
		(ObjectTagConfig) Config.getBean(HTML_OBJECTS_NAME);

	public int doEndTag() throws JspException {
		// The body content is buffered separately, so it is written to this writer explicitly
		// further down.
		JspWriter out = pageContext.getOut();
		try {
			ObjectConfig objectConfig = HTML_OBJECTS_CONFIG.getObjectConfig(objectType);
			if (objectConfig == null) throw new JspException("未知的对象类型：" 
					+ objectType);
			
			classId = objectConfig.getClassId();
			codeBase = objectConfig.getCodeBase();
			description = objectConfig.getDescription();
			// A null would be appended as the text "null" by StringBuffer, so both become empty,
			// giving classid="" and codebase="".
			if (classId == null) classId = "";
			if (codeBase == null) codeBase = "";
			
			// A description comment is written only when the description is neither null nor
			// empty.
			if (description != null && !description.equals(""))
				out.write("<!-- " + description + " -->\n");
			out.write(getStartHTML());
			String altHTML = objectConfig.getAltHTML();
			if (altHTML != null) out.write(altHTML);
			// Body content that is empty or whitespace-only is skipped, so a tag with only line
			// breaks inside adds nothing between the OBJECT tags.
			if(bodyContent != null) {
				String content = bodyContent.getString();
				// add content if body content is not a null format String
				if(content != null && !content.trim().equals("")) {
					out.write(content);
				}
			}
			out.write(getEndHTML());
		} catch (IOException e) {
			// A write failure is printed and not rethrown, so the page continues with whatever was
			// already written.
			e.printStackTrace();
		}
		// BodyTagSupport's doEndTag returns EVAL_PAGE, so the rest of the page is processed.
		return super.doEndTag();
	}

	public String getAlign() {
		return align;
	}

	public String getArchive() {
		return archive;
	}

	public String getBorder() {
		return border;
	}

	public String getClassId() {
		return classId;
	}

	public String getCodeBase() {
		return codeBase;
	}

	public String getCodeType() {
		return codeType;
	}

	public String getData() {
		return data;
	}

	public String getDeclare() {
		return declare;
	}

	public String getDir() {
		return dir;
	}
	
	String getEndHTML() {
		return "</OBJECT>";
	}

	public String getHeight() {
		return height;
	}

	public String getHspace() {
		return hspace;
	}

	public String getLang() {
		return lang;
	}

	public String getName() {
		return name;
	}

	public String getObjectType() {
		return objectType;
	}

	public String getOnClick() {
		return onClick;
	}

	public String getOnDbClick() {
		return onDbClick;
	}

	public String getOnHelp() {
		return onHelp;
	}

	public String getOnKeyDown() {
		return onKeyDown;
	}

	public String getOnKeyPress() {
		return onKeyPress;
	}

	public String getOnKeyUp() {
		return onKeyUp;
	}

	public String getOnMouseDown() {
		return onMouseDown;
	}

	public String getOnMouseMove() {
		return onMouseMove;
	}

	public String getOnMouseOut() {
		return onMouseOut;
	}

	public String getOnMouseOver() {
		return onMouseOver;
	}

	public String getOnMouseUp() {
		return onMouseUp;
	}

	public String getStandby() {
		return standby;
	}

	/**
	 * Example: classId "X", codeBase "" and width "10", with all else null, produce `<OBJECT
	 * classid="X"`, then a newline and a tab, then `codebase="" width="10">`. classid and codebase
	 * are always present, while the rest come from setAttribute.
	 */
	String getStartHTML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<OBJECT");
		sb.append(" classid=\"");
		sb.append(classId);
		sb.append("\"\n\tcodebase=\"");
		sb.append(codeBase);
		sb.append("\"");
		
		// Tag property names differ from HTML names here: styleId becomes id, styleClass becomes
		// class and onDbClick becomes ondblclick.
		setAttribute(sb, "id", styleId);        
		setAttribute(sb, "style", style);        
		setAttribute(sb, "align", align);        
		setAttribute(sb, "archive", archive);        
		setAttribute(sb, "border", border);        
		setAttribute(sb, "class", styleClass);        
		setAttribute(sb, "codetype", codeType);        
		setAttribute(sb, "data", data);        
		setAttribute(sb, "declare", declare);        
		setAttribute(sb, "dir", dir);        
		setAttribute(sb, "height", height);        
		setAttribute(sb, "hspace", hspace);        
		setAttribute(sb, "lang", lang);        
		setAttribute(sb, "name", name);        
		setAttribute(sb, "standby", standby);        
		setAttribute(sb, "tabindex", tabIndex);        
		setAttribute(sb, "title", title);        
		setAttribute(sb, "type", type);        
		setAttribute(sb, "usemap", useMap);        
		setAttribute(sb, "vspace", vspace);        
		setAttribute(sb, "width", width);        
		setAttribute(sb, "onclick", onClick);        
		setAttribute(sb, "ondblclick", onDbClick);        
		setAttribute(sb, "onhelp", onHelp);        
		setAttribute(sb, "onkeydown", onKeyDown);        
		setAttribute(sb, "onkeypress", onKeyPress);        
		setAttribute(sb, "onkeyup", onKeyUp);        
		setAttribute(sb, "onmousedown", onMouseDown);        
		setAttribute(sb, "onmousemove", onMouseMove);        
		setAttribute(sb, "onmouseout", onMouseOut);        
		setAttribute(sb, "onmouseover", onMouseOver);        
		setAttribute(sb, "onmouseup", onMouseUp);
		
		sb.append(">");
		return sb.toString();
	}

	public String getStyle() {
		return style;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public String getStyleId() {
		return styleId;
	}

	public String getTabIndex() {
		return tabIndex;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUseMap() {
		return useMap;
	}

	public String getVspace() {
		return vspace;
	}

	public String getWidth() {
		return width;
	}

	/**
	 * Only delegates to the superclass; the attribute fields keep their values.
	 */
	public void release() {
		super.release();
	}
	
	public void setAlign(String string) {
		align = string;
	}
	public void setArchive(String string) {
		archive = string;
	}
	/**
	 * Appends ` name="value"` with a leading space. The value is written as given, through its
	 * string form, and a null value adds nothing.
	 */
	void setAttribute(StringBuffer sb, String attributeName, Object value) {
		if (value == null) return;
		sb.append(" ");
		sb.append(attributeName);
		sb.append("=\"");
		sb.append(value);
		sb.append("\"");
	}
	
	public void setBorder(String string) {
		border = string;
	}
	
	public void setClassId(String string) {
		classId = string;
	}
	
	public void setCodeBase(String string) {
		codeBase = string;
	}

	public void setCodeType(String string) {
		codeType = string;
	}

	public void setData(String string) {
		data = string;
	}
	public void setDeclare(String string) {
		declare = string;
	}
	public void setDir(String string) {
		dir = string;
	}
	public void setHeight(String string) {
		height = string;
	}
	public void setHspace(String string) {
		hspace = string;
	}
	public void setLang(String string) {
		lang = string;
	}
	public void setName(String string) {
		name = string;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public void setOnClick(String string) {
		onClick = string;
	}
	public void setOnDbClick(String string) {
		onDbClick = string;
	}
	public void setOnHelp(String string) {
		onHelp = string;
	}
	public void setOnKeyDown(String string) {
		onKeyDown = string;
	}
	public void setOnKeyPress(String string) {
		onKeyPress = string;
	}
	public void setOnKeyUp(String string) {
		onKeyUp = string;
	}
	public void setOnMouseDown(String string) {
		onMouseDown = string;
	}
	public void setOnMouseMove(String string) {
		onMouseMove = string;
	}
	public void setOnMouseOut(String string) {
		onMouseOut = string;
	}
	public void setOnMouseOver(String string) {
		onMouseOver = string;
	}
	public void setOnMouseUp(String string) {
		onMouseUp = string;
	}
	public void setStandby(String string) {
		standby = string;
	}
	public void setStyle(String string) {
		style = string;
	}
	public void setStyleClass(String string) {
		styleClass = string;
	}
	public void setStyleId(String string) {
		styleId = string;
	}
	public void setTabIndex(String string) {
		tabIndex = string;
	}
	public void setTitle(String string) {
		title = string;
	}
	public void setType(String string) {
		type = string;
	}
	public void setUseMap(String string) {
		useMap = string;
	}
	public void setVspace(String string) {
		vspace = string;
	}
	public void setWidth(String string) {
		width = string;
	}
}
