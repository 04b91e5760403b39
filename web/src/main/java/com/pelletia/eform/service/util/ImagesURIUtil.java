package com.pelletia.eform.service.util;

import com.pelletia.eform.service.processor.XdocMenuBuilder;

/**
 * Builds the image URLs and inline style strings once from the web root. The setters store a value
 * verbatim, and nothing is rebuilt from the root afterwards.
 */
public class ImagesURIUtil {
	
	private String eform_separator_left = null;

	private String eform_separator_middle1 = null;

	private String eform_separator_middle2 = null;

	private String eform_menu_group = null;

	private String eform_transparent = null;
	
	private String eform_optional_arrow = null;

	private String infopach_collection_arrow = null;
	
	private String eform_calendar = null;
	
	private String eform_picture = null;	

	public ImagesURIUtil(String webContent) {
		if (webContent == null) {
			webContent = "";
		}
		
		webContent = webContent.trim();
		
		// An empty root stays empty, so the paths stay relative ("images/..."). A root already
		// ending in "\" is left as it is. For example, " /ctx " becomes
		// "/ctx/images/eform_calendar.gif".
		if(!webContent.endsWith("/") && !webContent.endsWith("\\") && webContent.length()>0){
			webContent = webContent + "/" ;//must end with "/"
		}		
		
		StringBuffer eform_separator_left_buffer=new StringBuffer();
		// The root sits inside single quotes in url('...'), so a root containing a quote ends the
		// URL early.
		eform_separator_left_buffer.append("background-image:url('");
		eform_separator_left_buffer.append(webContent);
		eform_separator_left_buffer.append("images/eform_separator_left.gif')");
		eform_separator_left_buffer.append(";height:7px;");
		// The width constant is appended as it is, after the height rule, so the three style
		// strings differ only in image and width.
		eform_separator_left_buffer.append(XdocMenuBuilder.INPUT_WIDTH1);
		eform_separator_left = eform_separator_left_buffer.toString();
		
		StringBuffer eform_separator_middle1_buffer
		         = new StringBuffer();
		eform_separator_middle1_buffer.append("background-image:url('");
		eform_separator_middle1_buffer.append(webContent);
		eform_separator_middle1_buffer.append("images/eform_separator_middle.gif')");
		eform_separator_middle1_buffer.append(";height:7px;");
		// This uses the same image as middle2; only the width constant differs (INPUT_WIDTH2 here,
		// INPUT_WIDTH1 there).
		eform_separator_middle1_buffer.append(XdocMenuBuilder.INPUT_WIDTH2);
		eform_separator_middle1 = eform_separator_middle1_buffer.toString();
		
		
		StringBuffer eform_separator_middle2_buffer=new StringBuffer();
		eform_separator_middle2_buffer.append("background-image:url('");
		eform_separator_middle2_buffer.append(webContent);
		eform_separator_middle2_buffer.append("images/eform_separator_middle.gif')");
		eform_separator_middle2_buffer.append(";height:7px;");
		eform_separator_middle2_buffer.append(XdocMenuBuilder.INPUT_WIDTH1);
		eform_separator_middle2 = eform_separator_middle2_buffer.toString();
		
		
		StringBuffer eform_menu_group_buffer=new StringBuffer();
		// From here on the values are plain URLs with no CSS wrapping.
		eform_menu_group_buffer.append(webContent);
		eform_menu_group_buffer.append("images/eform_menu_group.gif");
		eform_menu_group = eform_menu_group_buffer.toString();
		
		StringBuffer eform_transparent_buffer=new StringBuffer();
		eform_transparent_buffer.append(webContent);
		eform_transparent_buffer.append("images/eform_transparent.gif");
		eform_transparent = eform_transparent_buffer.toString();
		
		StringBuffer eform_optional_arrow_buffer=new StringBuffer();
		eform_optional_arrow_buffer.append(webContent);
		eform_optional_arrow_buffer.append("images/eform_optional_arrow.gif");
		eform_optional_arrow = eform_optional_arrow_buffer.toString();
		
		StringBuffer eform_collection_arrow_buffer=new StringBuffer();
		eform_collection_arrow_buffer.append(webContent);
		eform_collection_arrow_buffer.append("images/eform_collection_arrow.gif");
		// The field named infopach_collection_arrow holds the eform_collection_arrow.gif URL, and
		// its getter and setter use that name too.
		infopach_collection_arrow = eform_collection_arrow_buffer.toString();
		
		StringBuffer eform_calendar_buffer=new StringBuffer();
		eform_calendar_buffer.append(webContent);
		eform_calendar_buffer.append("images/eform_calendar.gif");
		eform_calendar = eform_calendar_buffer.toString();
		
		StringBuffer eform_picture_buffer=new StringBuffer();
		eform_picture_buffer.append(webContent);
		eform_picture_buffer.append("images/eform_picture.gif");
		eform_picture = eform_picture_buffer.toString();
				
	}
	
	/**
	 * Returns the eform_calendar.
	 * @return String
	 */
	public String getEForm_calendar() {
		return eform_calendar;
	}

	/**
	 * Sets the eform_calendar.
	 * @param eform_calendar The eform_calendar to set
	 */
	public void setEForm_calendar(String eform_calendar) {
		// The value is stored as given, without the web root prefix.
		this.eform_calendar = eform_calendar;
	}
	
	/**
	 * Returns the infopach_collection_arrow.
	 * @return String
	 */
	public String getInfopach_collection_arrow() {
		return infopach_collection_arrow;
	}

	/**
	 * Sets the infopach_collection_arrow.
	 * @param infopach_collection_arrow The infopach_collection_arrow to set
	 */
	public void setInfopach_collection_arrow(String infopach_collection_arrow) {
		this.infopach_collection_arrow = infopach_collection_arrow;
	}

	/**
	 * Returns the eform_menu_group.
	 * @return String
	 */
	public String getEForm_menu_group() {
		return eform_menu_group;
	}

	/**
	 * Sets the eform_menu_group.
	 * @param eform_menu_group The eform_menu_group to set
	 */
	public void setEForm_menu_group(String eform_menu_group) {
		this.eform_menu_group = eform_menu_group;
	}

	/**
	 * Returns the eform_separator_left.
	 * @return String
	 */
	public String getEForm_separator_left() {
		return eform_separator_left;
	}

	/**
	 * Sets the eform_separator_left.
	 * @param eform_separator_left The eform_separator_left to set
	 */
	public void setEForm_separator_left(String eform_separator_left) {
		this.eform_separator_left = eform_separator_left;
	}

	/**
	 * Returns the eform_separator_middle1.
	 * @return String
	 */
	public String getEForm_separator_middle1() {
		return eform_separator_middle1;
	}

	/**
	 * Sets the eform_separator_middle1.
	 * @param eform_separator_middle1 The eform_separator_middle1 to set
	 */
	public void setEForm_separator_middle1(String eform_separator_middle1) {
		this.eform_separator_middle1 = eform_separator_middle1;
	}

	/**
	 * Returns the eform_separator_middle2.
	 * @return String
	 */
	public String getEForm_separator_middle2() {
		return eform_separator_middle2;
	}

	/**
	 * Sets the eform_separator_middle2.
	 * @param eform_separator_middle2 The eform_separator_middle2 to set
	 */
	public void setEForm_separator_middle2(String eform_separator_middle2) {
		this.eform_separator_middle2 = eform_separator_middle2;
	}
	
	/**
	 * Returns the eform_optional_arrow.
	 * @return String
	 */
	public String getEForm_optional_arrow() {
		return eform_optional_arrow;
	}

	/**
	 * Sets the eform_optional_arrow.
	 * @param eform_optional_arrow The eform_optional_arrow to set
	 */
	public void setEForm_optional_arrow(String eform_optional_arrow) 
	{
		this.eform_optional_arrow = eform_optional_arrow;
	}
	
	/**
	 * Returns the eform_picture.
	 * @return String
	 */
	public String getEForm_picture() {
		return eform_picture;
	}

	/**
	 * Sets the eform_picture.
	 * @param eform_picture The eform_picture to set
	 */
	public void setEForm_picture(String eform_picture) 
	{
		this.eform_picture = eform_picture;
	}

	/**
	 * Returns the eform_transparent.
	 * @return String
	 */
	public String getEForm_transparent() {
		return eform_transparent;
	}

	/**
	 * Sets the eform_transparent.
	 * @param eform_transparent The eform_transparent to set
	 */
	public void setEForm_transparent(String eform_transparent) 
	{
		this.eform_transparent = eform_transparent;
	}

}
