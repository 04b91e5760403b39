/*
 * Holds shared string and number constants. These cover URL and resource ids, XML namespace URIs,
 * request parameter names, control and template names, action names and common tag and value
 * strings. Each field is a compile-time constant, so Java copies its value into every class that
 * uses it. Changing a value therefore needs those classes to be recompiled as well.
 */
package com.pelletia.eform.service.util;

public class EFormConstant {
	// ================================================================================
	// Url parameter string definitions
	public static final String EFORM_ID = "EFormId";

	/**
	 * The resource ids below all start with this value followed by an underscore.
	 */
	public static final String XDOC = "xdoc";
	
	//////////////////////
	// eform resource ids
	//
	// form related Ids
	public static final String XDOC_FORM = "xdoc_form";

	public static final String XDOC_DATA = "xdoc_data";

	public static final String XDOC_FRAME = "xdoc_frame";

	public static final String XDOC_VIEW = "xdoc_view";

	public static final String XDOC_MENU = "xdoc_menu";

	public static final String XDOC_TIP = "xdoc_tip";

	public static final String XDOC_FIELDSTYLE = "xdoc_fieldstyle";

	public static final String XDOC_FOCUS_OVER = "xdoc_focusover";

	public static final String XDOC_ARROW = "xdoc_arrow";

	//////////////////////////////////////////////
	// URI and name space URI related definitions
	public static final String INFOPATH_2003_NS =
		"http://schemas.microsoft.com/office/infopath/2003";

	public static final String INFOPATH_SOLUTION_DEFINITION_NS =
		"http://schemas.microsoft.com/office/infopath/2003/solutionDefinition";

	/**
	 * INFOPATH_XSLT_FORMATTING_NS below holds the same URI, so either constant matches the same
	 * namespace.
	 */
	public static final String INFOPATH_FORMATTING_NS =
		"http://schemas.microsoft.com/office/infopath/2003/xslt/formatting";

	public static final String XSL_TRANSFORM_NS =
		"http://www.w3.org/1999/XSL/Transform";
	/**
	 * This is the reserved namespace URI for xmlns attributes in DOM namespace-aware calls.
	 */
	public static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";
	public static final String XML_SCHEMA_NS =
		"http://www.w3.org/2001/XMLSchema";
	public static final String XML_SCHEMA_INSTANCE_NS =
		"http://www.w3.org/2001/XMLSchema-instance";
	// oracle xsl's extension multiple namespace URIs definitions
	public static final String INFOPATH_XSLT_FORMATTING_NS =
		"http://schemas.microsoft.com/office/infopath/2003/xslt/formatting";
	public static final String INFOPATH_XIMAGE_NS =
		"http://schemas.microsoft.com/office/infopath/2003/xslt/xImage";
	public static final String INFOPATH_XDOCUMENT_NS =
		"http://schemas.microsoft.com/office/infopath/2003/xslt/xDocument";
	public static final String INFOPATH_DATE_NS =
		"http://schemas.microsoft.com/office/infopath/2003/xslt/Date";
	public static final String INFOPATH_UTIL_NS =
		"http://schemas.microsoft.com/office/infopath/2003/xslt/Util";
	public static final String INFOPATH_MATH_NS =
		"http://schemas.microsoft.com/office/infopath/2003/xslt/Math";

	public static final String MSXSL_NS = "urn:schemas-microsoft-com:xslt";
	public static final String ORACLE_XSL_JAVA_NS ="http://www.oracle.com/XSL/Transform/java";

	//////////////////////
	// prefix and parameter string definitions
	//
	// start with "xdoc"
	public static final String XDOC_PARAM_XSN_URI = "xdoc_param_xsn_uri";

	public static final String XDOC_PARAM_ACTION = "xdoc_param_action";

	public static final String XDOC_PARAM_COMMAND = "xdoc_param_command";

	public static final String XDOC_PARAM_XML = "xdoc_param_xml";

	public static final String XDOC_PARAM_XML_TO_EDIT_NAME =
		"xdoc_param_xml_to_edit_name";

	public static final String XDOC_PARAM_XML_TO_EDIT_ACTION =
		"xdoc_param_xml_to_edit_action";

	public static final String XDOC_PARAM_XTEXTLIST_ITEM =
		"xdoc_param_xtextlist_item";

	public static final String XDOC_PARAM_CONTEXT_ID_ARRAY =
		"xdoc_param_context_id_array";

	public static final String XDOC_PARAM_UPDATE_ID = "xdoc_param_update_id";

	public static final String XDOC_PARAM_VALIDATE_ID =
		"xdoc_param_validate_id";

	public static final String XDOC_PARAM_VALIDATE_FORMAT =
		"xdoc_param_validate_format";

	public static final String XDOC_PARAM_VIEW_ID = "xdoc_param_view_id";

	public static final String XDOC_PARAM_MASTER_DETIAL =
		"xdoc_param_master_detial";

	public static final String XDOC_PARAM_USER_ROLE = "xdoc_param_user_role";

	/**
	 * Ends in an underscore, so any suffix appended to it follows on directly.
	 */
	public static final String XDOC_PARAM_MERGE_XML_PREFIX =
		"xdoc_param_merge_xml_";

	// start with "xdoc_data"
	public static final String XDOC_DATA_LIST_ID_ARRAY =
		"xdoc_data_list_id_array";

	public static final String XDOC_DATA_NOBREAK_ID_ARRAY =
		"xdoc_data_nobreak_id_array";

	public static final String XDOC_DATA_MODAL_MESSAGE =
		"xdoc_data_modal_message";

	public static final String XDOC_DATA_SCHEMA_INVALIDATE_ID_ARRAY =
		"xdoc_data_schema_invalidate_id_array";

	public static final String XDOC_DATA_DATA_INVALIDATE_ID_ARRAY =
		"xdoc_data_data_invalidate_id_array";

	public static final String XDOC_DATA_DATA_INVALIDATE_MAP_ARRAY =
		"xdoc_data_data_invalidate_map_array";

	public static final String XDOC_DATA_XD_PREFIX = "xdoc_data_xd_prefix";

	public static final String XDOC_DATA_XMLTOEDIT_NAME_ARRAY =
		"xdoc_data_xmltoedit_name_array";
	
	public static final String XDOC_DATA_ROOT_ELEMENT_ID =
		"xdoc_data_root_element_id";

	public static final String XDOC_DATA_MAX_LENGTH_LIST =
		"xdoc_data_max_length_list";

	// start with "xdoc_pi"
	public static final String PI = "pi";

	/**
	 * Unlike PI, this ends in an underscore, so a suffix added to it reads as "xdoc_pi_" followed
	 * by that suffix.
	 */
	public static final String XDOC_PI = "xdoc_pi_";

	// string literal definitions
	public static final String SEMICOLON = ";";
	public static final String COMMA = ",";

	//////////////////////
	// xsl:choose attribute names
	public static final String XCT_NAME = "xctname";
	public static final String BINDING = "binding";
	public static final String ACTION = "action";

	//////////////////////
	// xct names
	public static final String PLAIN_TEXT = "PlainText";
	public static final String RICH_TEXT = "RichText";
	public static final String DROP_DOWN = "DropDown";
	public static final String LIST_BOX = "ListBox";
	public static final String DTPICKER_DTTEXT = "DTPicker_DTText";
	public static final String CHECKBOX = "CheckBox";
	public static final String OPTION_BUTTON = "OptionButton";
	public static final String LINKED_IMAGE = "LinkedImage";
	public static final String EXPRESSION_BOX = "ExpressionBox";
	public static final String LIST_ITEM_PLAIN = "ListItem_Plain";
	public static final String BULLETED_LIST = "BulletedList";
	public static final String NUMBERD_LIST = "NumberedList";
	public static final String PLAN_LIST = "PlainList";
	public static final String SECTION = "Section";
	public static final String REPEATING_SECTION = "RepeatingSection";
	public static final String CHOICE_GROUP = "choicegroup";
	public static final String FILE_ATTACHMENT = "FileAttachment";

	//////////////////////
	// JavaScript property names 
	public static final String DISABLED = "disabled";
	
	/**
	 * These are string values, not booleans, and are meant for comparing or writing text.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	//////////////////////
	// HTML attribute names
	public static final String ID = "id";
	public static final String NAME = "name";

	//////////////////////
	// HTML tag names
	public static final String SPAN = "span";
	public static final String DIV = "div";
	public static final String INPUT = "input";
	public static final String TEXTAREA = "textarea";
	public static final String SELECT = "select";
	public static final String VALUE = "value";


	//////////////////////////////////////
	// xsl:call-template name definitions
	public static final String XField = "xField";

	public static final String XTEXT_LIST = "xTextList";

	public static final String XOPTIONAL = "xOptional";

	public static final String XCOLLECTION = "xCollection";

	public static final String XREPLACE = "xReplace";

	public static final String XIMAGE = "xImage";

	/////////////////////////////////////////////
	// xField and xTextList's mode attribute values
	public static final String PLAIN = "plain";

	public static final String PLAIN_MUTI_LINE = "plainMultiline";

	public static final String FORMATED = "formatted";

	public static final String FORMATTED_MULTI_LINE = "formattedMultiline";

	public static final String RICH = "rich";

	//////////////////////
	// xdoc action names
	public static final String BUILD = "Build_";

	public static final String BUILD_TEMPLATE = BUILD + "Template";

	public static final String BUILD_XML = BUILD + "XML";

	public static final String BUILD_MERGER = BUILD + "MERGER";

	public static final String BUILD_PARAMETERS = BUILD + "Parameters";

	public static final String UPDATE_ = "Update_";

	/**
	 * Evaluates to "Update_Refresh", and the other UPDATE_ values follow the same pattern.
	 */
	public static final String UPDATE_REFRESH = UPDATE_ + "Refresh";

	public static final String UPDATE_XMLTOEDIT = UPDATE_ + "XmlToEdit";

	public static final String UPDATE_VALUECHANGE = UPDATE_ + "ValueChange";

	// action names for the xCollection
	public static final String REMOVE = "remove";
	
	public static final String INSERT = "insert";
	
	public static final String INSERT_BEFORE = "insertBefore";
	
	public static final String INSERT_AFTER = "insertAfter";
	
	public static final String REMOVE_ALL = "removeAll";
	//for the xReplace
	public static final String REPLACE = "replace";
	
	public static final String SPLIT = "split";
	
	public static final String MERGE = "merge";
	//for the xOptional
	public static final String NEW_ITEM = "newItem";

	public static final String DELETE_ITEM = "deleteItem";

	//////////////////////
	// Short codes
	public static final short SHORT_CODE_5 = 5;
	public static final short SHORT_CODE_7 = 7;
	
	//////////////////////
	// Common tag and value strings
	public static final String MENU = "menu";
	public static final String BUTTON ="button";
	public static final String SEPARATOR = "separator";
	public static final String SWITCH_VIEW = "switchView";
	public static final String NO_ERROR_FORMATING = "noErrorFormatting";
	public static final String NONE = "none";
	public static final String XDOC_CONTENT_MENU = "xdoc.contextmenu";
	public static final String REFRESH_AFTER_UPDATE = "refresh_after_update";
	public static final String CONDITION_FORMAT = "condition_format";
	public static final String YES = "yes";
	public static final String MODAL = "modal";
	public static final String FORM = "form";
	

	//////////////////////
	// Common numbers
	public static final int INT_MINUS_ONE = -1;
	public static final int INT_ZERO = 0;
	public static final int INT_ONE = 1;

	//////////////////////
	// eform related versions
	public static final String VERSION_1_0_0_0 = "1.0.0.0";
	public static final String VERSION_1_100_0_0 = "1.100.0.0";
	
	//////////////////////
	// infopath's
	public static final String ATTRIBUTE = "attribute";
}
