package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

/**
 * 用于基础表单数据的存储，包括视图视及相关
 */
public class ServiceForm {
	private String command;
	private String action;
	private String xsnFileName;
	private String defaultViewId;
	private XMLDocument xhtmlDocument;		//the style xhtml document of form 
	private XMLDocument xmldocument;			
	private List msoInfoPathSolutionAttributes;  //all attributes of infopath solution property. 
	private List xdocDataListIds;  //the list ids of xdocument data container
	private List xFieldComponentIds;
	private XsnContainer xsnContainer;
	private String xhtmlNamespacePrefix;
	private XmlNSResolver xhtmlNSResolver;
	private XmlNSResolver xmlNSResolver;
	private List xdocDataCollectionFields; //all of field in collection container
	private String currentValuechangeFiledId; //the field which have value change event trigger update policy updaging form.
	private String validateFormat;
	private XMLNode currentValueChangeField;
	/**
	 * Starts at -1 both here and in the constructor. clear() does not reset it, so it keeps
	 * whatever value was last set.
	 */
	private int valueChangeFieldValidateResult = -1;
    private String errorMessageTextcontent;		//error messsage
    private List xDocDataSchemaInvalidIds;		//list of schema invalid id
	private List xDocDataDataInvalidateIds;		//list of data invalid id
	private List xdocDataDataInvalidateIndex;	//list of data invalid index 
	private List expressionBoxs;
	private String masterDetail;
	/**
	 * Held as one string, not a List, despite the name.
	 */
	private String xdocDataMaxLengthList;
	private List ruleActions;	//list of  rule
	private String userRole;
	/**
	 * A Hashtable, so it can hold neither null keys nor null values.
	 */
	private Hashtable dataObjects;
	private List calculatedFieldIds;
	private List xdocFormValidFields;		//all of valid field 
	private List xdocViewFields;	//all of xdocument form field
	private List xhtmlFields;
	private List fieldAttributes;
	private Map extendsParameters = null;
	
	/**
	 * Every field is nulled here, and then two lists are replaced with empty LinkedLists. A fresh
	 * form therefore has only those two collections ready to add to without first calling a
	 * setter.
	 */
	public ServiceForm(){
		this.command = null;
		this.action = null;
		this.xsnFileName = null;
		this.defaultViewId = null;
		xhtmlDocument = null;
		xmldocument = null;
		msoInfoPathSolutionAttributes = null;
		xdocFormValidFields = null;
		xdocDataListIds = null;
        xFieldComponentIds = null;
		xsnContainer = null;
		xhtmlNamespacePrefix = null;
		xhtmlNSResolver = null;
		xmlNSResolver = null;
		xdocDataCollectionFields = null;
		currentValuechangeFiledId = null;
		validateFormat = null;
		currentValueChangeField = null;
		valueChangeFieldValidateResult = -1;
		errorMessageTextcontent = null;
		xDocDataSchemaInvalidIds = null;
		xDocDataDataInvalidateIds = null;
		xdocDataDataInvalidateIndex = null;
		expressionBoxs = null;
		masterDetail = null;
		xdocDataMaxLengthList = null;
		ruleActions = null;
		xhtmlFields = null;
		userRole = null;
		dataObjects = null;
		calculatedFieldIds = null;
		xdocViewFields = null;
		fieldAttributes = null;
    
		// These must follow the null assignments above, because moving them earlier would leave
		// both lists null again. On a new form, getXdocFormValidFields and
		// getMsoInfoPathSolutionAttributes never return null.
		xdocFormValidFields = new LinkedList();
		msoInfoPathSolutionAttributes = new LinkedList();
	}
    
    /**
     * @return Returns the calculatedFieldIds.
     */
    public List getCalculatedFieldIds() {
    	// Returns the stored list itself, not a copy. The same holds for every list, map and
    	// document accessor here, so changes made through a returned object change this form.
    	return calculatedFieldIds;
    }
    /**
     * @param calculatedFieldIds The calculatedFieldIds to set.
     */
    public void setCalculatedFieldIds(List calculatedFieldIds) {
    	// Keeps the caller's list by reference, so the caller's later changes show up here.
    	this.calculatedFieldIds = calculatedFieldIds;
    }
    /**
     * @return Returns the currentValueChangeField.
     */
    public XMLNode getCurrentValueChangeField() {
    	return currentValueChangeField;
    }
    /**
     * @param xmlNode The currentValueChangeField to set.
     */
    public void setCurrentValueChangeField(XMLNode xmlNode) {
    	// Independent of currentValuechangeFiledId; setting either one leaves the other as it was.
    	currentValueChangeField = xmlNode;
    }
    /**
     * @return Returns the validateFormat.
     */
    public String getValidateFormat() {
    	return validateFormat;
    }
    /**
     * @param validateFormat The validateFormat to set.
     */
    public void setValidateFormat(String validateFormat) {
    	this.validateFormat = validateFormat;
    }
    /**
     * @return Returns the fieldAttributes.
     */
    public List getFieldAttributes() {
    	return fieldAttributes;
    }
    /**
     * @param fieldAttributes The fieldAttributes to set.
     */
    public void setFieldAttributes(List fieldAttributes) {
    	this.fieldAttributes = fieldAttributes;
    }
	/**
	 * @return Returns the xdocViewFields.
	 */
	public List getXdocViewFields() {
		return xdocViewFields;
	}
	/**
	 * @param xdocViewFields The xdocViewFields to set.
	 */
	public void setXdocViewFields(List xdocViewFields) {
		this.xdocViewFields = xdocViewFields;
	}
	/**
	 * @return Returns the xhtmlFields.
	 */
	public List getXhtmlFields() {
		return xhtmlFields;
	}
	/**
	 * @param xhtmlFields The xhtmlFields to set.
	 */
	public void setXhtmlFields(List xhtmlFields) {
		this.xhtmlFields = xhtmlFields;
	}
	/**
	 * @return Returns the dataObjects.
	 */
	public Hashtable getDataObjects() {
		return dataObjects;
	}
	/**
	 * @param dataObjects The dataObjects to set.
	 */
	public void setDataObjects(Hashtable dataObjects) {
		this.dataObjects = dataObjects;
	}
	/**
	 * @return Returns the userRole.
	 */
	public String getUserRole() {
		return userRole;
	}
	/**
	 * @param userRole The userRole to set.
	 */
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}
	/**
	 * @return Returns the ruleActions.
	 */
	public List getRuleActions() {
		return ruleActions;
	}
	/**
	 * @param ruleActions The ruleActions to set.
	 */
	public void setRuleActions(List ruleActions) {
		this.ruleActions = ruleActions;
	}
	/**
	 * @return Returns the masterDetail.
	 */
	public String getMasterDetail() {
		return masterDetail;
	}
	/**
	 * @param masterDetail The masterDetail to set.
	 */
	public void setMasterDetail(String masterDetail) {
		this.masterDetail = masterDetail;
	}
	/**
	 * @return Returns the command.
	 */
	public String getCommand() {
		return command;
	}
	/**
	 * @param command The command to set.
	 */
	public void setCommand(String command) {
		this.command = command;
	}
	/**
	 * @return Returns the xDocDataDataInvalidateIndexs.
	 */
	public List getXDocDataDataInvalidateIndexs() {
		// The accessor name ends in "Indexs" but reads xdocDataDataInvalidateIndex.
		return xdocDataDataInvalidateIndex;
	}
	/**
	 * @param invalidateIndexs The xDocDataDataInvalidateIndexs to set.
	 */
	public void setXDocDataDataInvalidateIndexs(List invalidateIndexs) {
		xdocDataDataInvalidateIndex = invalidateIndexs;
	}
	/**
	 * @return Returns the expressionBoxs.
	 */
	public List getExpressionBoxs() {
		return expressionBoxs;
	}
	/**
	 * @param expressionBoxs The expressionBoxs to set.
	 */
	public void setExpressionBoxs(List expressionBoxs) {
		this.expressionBoxs = expressionBoxs;
	}
	/**
	 * @return Returns the xDocDataDataInvalidateIds.
	 */
	public List getXDocDataDataInvalidateIds() {
		return xDocDataDataInvalidateIds;
	}
	/**
	 * @param dataInvalidateIds The xDocDataDataInvalidateIds to set.
	 */
	public void setXDocDataDataInvalidateIds(List dataInvalidateIds) {
		xDocDataDataInvalidateIds = dataInvalidateIds;
	}
	/**
	 * @return Returns the xDocDataSchemaInvalidIds.
	 */
	public List getXDocDataSchemaInvalidIds() {
		return xDocDataSchemaInvalidIds;
	}
	/**
	 * @param docDataSchemaInvalidids The xDocDataSchemaInvalidIds to set.
	 */
	public void setXDocDataSchemaInvalidIds(List docDataSchemaInvalidids) {
		xDocDataSchemaInvalidIds = docDataSchemaInvalidids;
	}
	/**
	 * @return Returns the currentValuechangeFiledId.
	 */
	public String getCurrentValuechangeFiledId() {
		return currentValuechangeFiledId;
	}
	/**
	 * @param currentValueuechangeFiledId The currentValuechangeFiledId to set.
	 */
	public void setCurrentValuechangeFiledId(String currentValueuechangeFiledId) {
		currentValuechangeFiledId = currentValueuechangeFiledId;
	}
	/**
	 * @return Returns the valueChangeFieldValidateResult.
	 */
	public int getValueChangeFieldValidateResult() {
		return valueChangeFieldValidateResult;
	}
	/**
	 * @param valueChangeFieldValidateResult The valueChangeFieldValidateResult to set.
	 */
	public void setValueChangeFieldValidateResult(int valueChangeFieldValidateResult) {
		this.valueChangeFieldValidateResult = valueChangeFieldValidateResult;
	}
	/**
	 * @return Returns the xFieldComponentIds.
	 */
	public List getXFieldComponentIds() {
		return xFieldComponentIds;
	}
	/**
	 * @param fieldComponentIds The xFieldComponentIds to set.
	 */
	public void setXFieldComponentIds(List fieldComponentIds) {
		xFieldComponentIds = fieldComponentIds;
	}
	
	/**
	 * @return Returns the action.
	 */
	public String getAction() {
		return action;
	}
	/**
	 * @param action The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
    /**
     * @return Returns the errorMessageTextcontent.
     */
    public String getErrorMessageTextcontent() {
        return errorMessageTextcontent;
    }
    
    /**
     * @param errorMessageTextcontent The errorMessageTextcontent to set.
     */
    public void setErrorMessageTextcontent(String errorMessageTextcontent) {
        this.errorMessageTextcontent = errorMessageTextcontent;
    }
    
	/**
	 * @return Returns the xdocDataCollectionFields.
	 */
	public List getXdocDataCollectionFields() {
		return xdocDataCollectionFields;
	}
	/**
	 * @param xdocDataCollectionFields The xdocDataCollectionFields to set.
	 */
	public void setXdocDataCollectionFields(List xdocDataCollectionFields) {
		this.xdocDataCollectionFields = xdocDataCollectionFields;
	}
	/**
	 * @return Returns the xdocDataListIds.
	 */
	public List getXdocDataListIds() {
		return xdocDataListIds;
	}
	/**
	 * @param xdocDataListIds The xdocDataListIds to set.
	 */
	public void setXdocDataListIds(List xdocDataListIds) {
		this.xdocDataListIds = xdocDataListIds;
	}
	
	/**
	 * @return Returns the xMLNSResolver.
	 */
	public XmlNSResolver getXMLNSResolver() {
		return xmlNSResolver;
	}
	/**
	 * @param xmlnsResolver The xMLNSResolver to set.
	 */
	public void setXMLNSResolver(XmlNSResolver xmlnsResolver) {
		xmlNSResolver = xmlnsResolver;
	}
	/**
	 * @return Returns the xhtmlNSResolver.
	 */
	public XmlNSResolver getXhtmlNSResolver() {
		return xhtmlNSResolver;
	}
	/**
	 * @param xhtmlnsResolver The xhtmlNSResolver to set.
	 */
	public void setXhtmlNSResolver(XmlNSResolver xhtmlnsResolver) {
		xhtmlNSResolver = xhtmlnsResolver;
	}
	/**
	 * @return Returns the xHTMLNamespacePrefix.
	 */
	public String getXHTMLNamespacePrefix() {
		return xhtmlNamespacePrefix;
	}
	/**
	 * @param namespacePrefix The xHTMLNamespacePrefix to set.
	 */
	public void setXhtmlNamespacePrefix(String namespacePrefix) {
		xhtmlNamespacePrefix = namespacePrefix;
	}
	/**
	 * @return Returns the xHTMLDocument.
	 */
	public XMLDocument getXhtmlDocument() {
		return xhtmlDocument;
	}
	/**
	 * @param document The xHTMLDocument to set.
	 */
	public void setXhtmlDocument(XMLDocument document) {
		xhtmlDocument = document;
	}
	/**
	 * @return Returns the xdocFormValidFields.
	 */
	public List getXdocFormValidFields() {
		return xdocFormValidFields;
	}
	/**
	 * @param infopathValidFields The xdocFormValidFields to set.
	 */
	public void setXdocFormValidFields(List infopathValidFields) {
		this.xdocFormValidFields = infopathValidFields;
	}
	/**
	 * @return Returns the msoInfoPathSolutionAttributes.
	 */
	public List getMsoInfoPathSolutionAttributes() {
		return msoInfoPathSolutionAttributes;
	}
	/**
	 * @param msoInfoPathSolutionAttributes The msoInfoPathSolutionAttributes to set.
	 */
	public void setMsoInfoPathSolutionAttributes(
			List msoInfoPathSolutionAttributes) {
		this.msoInfoPathSolutionAttributes = msoInfoPathSolutionAttributes;
	}
	/**
	 * @return Returns the xsnFileName.
	 */
	public String getXsnFileName() {
		return xsnFileName;
	}
	/**
	 * @param xsnFileName The xsnFileName to set.
	 */
	public void setXsnFileName(String xsnFileName) {
		this.xsnFileName = xsnFileName;
	}
	
	/**
	 * @return Returns the xMLDocument.
	 */
	public XMLDocument getXMLDocument() {
		return xmldocument;
	}
	/**
	 * @param document The xMLDocument to set.
	 */
	public void setXMLDocument(XMLDocument document) {
		xmldocument = document;
	}
	
	/**
	 * @return Returns the defaultViewId.
	 */
	public String getDefaultViewId() {
		return defaultViewId;
	}
	/**
	 * @param defaultViewId The defaultViewId to set.
	 */
	public void setDefaultViewId(String defaultViewId) {
		this.defaultViewId = defaultViewId;
	}
	/**
	 * @return Returns the xsnContainer.
	 */
	public XsnContainer getXsnContainer() {
		return xsnContainer;
	}
	/**
	 * @param xsnContainer The xsnContainer to set.
	 */
	public void setXsnContainer(XsnContainer xsnContainer) {
		this.xsnContainer = xsnContainer;
	}
	
	/**
	 * @return Returns the xdocDataMaxLengthList.
	 */
	public String getXdocDataMaxLengthList() {
		return xdocDataMaxLengthList;
	}
	/**
	 * @param xdocDataMaxLengthList The xdocDataMaxLengthList to set.
	 */
	public void setXdocDataMaxLengthList(String xdocDataMaxLengthList) {
		this.xdocDataMaxLengthList = xdocDataMaxLengthList;
	}
	
	/**
	 * Throws NullPointerException while command is still null, which it is until setCommand runs.
	 * The match is exact and case-sensitive, so "update_valuechange" returns false.
	 */
	public boolean isUpdateValueChangeCommand(){
		return command.equals("Update_ValueChange");
	}
	
	/**
	 * Same rule: setCommand must be called first, and only the exact text "Build_Template" returns
	 * true.
	 */
	public boolean isBuildTemplateCommand(){
		return command.equals("Build_Template");
	}

    public Map getExtendsParameters() {
        return extendsParameters;
    }
    public void setExtendsParameters(Map extendsParameters) {
        this.extendsParameters = extendsParameters;
    }
    
    
    /**
     * Drops the documents, resolvers, field lists, data objects and container. It keeps command,
     * action, file name, view id, user role, prefix, validation state and error text. Afterwards
     * xdocFormValidFields and msoInfoPathSolutionAttributes are null, not the empty lists the
     * constructor made, so they must be set again before anything is added.
     */
    public void clear(){
		this.setCalculatedFieldIds(null);
 		this.setFieldAttributes(null);
 		this.setXdocViewFields(null);
 		this.setXhtmlFields(null);
 		this.setDataObjects(null);
 		this.setRuleActions(null);
 		this.setXDocDataDataInvalidateIndexs(null);
 		this.setExpressionBoxs(null);
 		this.setXDocDataDataInvalidateIds(null);
 		this.setXDocDataSchemaInvalidIds(null);
 		this.setXFieldComponentIds(null);
 		this.setXdocDataCollectionFields(null);
 		this.setXdocDataListIds(null);
 		this.setXMLNSResolver(null);
 		this.setXhtmlNSResolver(null);
 		this.setXhtmlDocument(null);
 		this.setXdocFormValidFields(null);
 		this.setMsoInfoPathSolutionAttributes(null);
 		this.setXMLDocument(null);
 		this.setXsnContainer(null); 
 		this.setExtendsParameters(null);
	}
}
