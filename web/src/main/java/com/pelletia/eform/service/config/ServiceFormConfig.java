/*
 * Carries the form service settings: four EntityConfig entries, a data source name and an XML data
 * source class name. A static accessor fetches one instance from Config under the bean name eform
 * and caches it in a static field. Callers therefore share that instance, and a setter called on
 * it affects all of them.
 */
package com.pelletia.eform.service.config;

import com.pelletia.commons.config.Config;
import com.pelletia.util.StringUtil;

public class ServiceFormConfig {
	private static ServiceFormConfig serviceFormConfig=null;
	private EntityConfig eformRegisterConfig=null;
	private EntityConfig templateRegInfoConfig=null;
	private EntityConfig eformCategoryConfig=null;
	private EntityConfig extAttributeConfig=null;

	private String dataSource=null;
	private String eformXmlDataSourceClass="";

	/**
	 * The lookup runs only while nothing is cached. If Config.getBean returns null, the field
	 * stays null and the next call asks again. The cast throws ClassCastException when the bean is
	 * of another type.
	 */
	public static ServiceFormConfig getServiceFormConfig(){
		if(serviceFormConfig==null)
			serviceFormConfig=(ServiceFormConfig)Config.getBean("eform");
		
		return serviceFormConfig;
	}


	public String getDataSource(){
		return dataSource;
	}

	public void setDataSource(String dataSource){
		this.dataSource=dataSource;
	}

	public EntityConfig getTemplateRegInfoConfig(){
		return templateRegInfoConfig;
	}

	public void setTemplateRegInfoConfig(EntityConfig templateRegInfoConfig){
		this.templateRegInfoConfig=templateRegInfoConfig;
	}
	
	public EntityConfig getEformCategoryConfig(){
		return eformCategoryConfig;
	}

	public void setEformCategoryConfig(EntityConfig eformCategoryConfig){
		this.eformCategoryConfig=eformCategoryConfig;
	}

	public EntityConfig getExtAttributeConfig(){
		return extAttributeConfig;
	}

	public void setExtAttributeConfig(EntityConfig extAttributeConfig){
		this.extAttributeConfig=extAttributeConfig;
	}

	public EntityConfig getEformRegisterConfig() {
		return eformRegisterConfig;
	}

	public void setEformRegisterConfig(EntityConfig eformRegisterConfig) {
		this.eformRegisterConfig = eformRegisterConfig;
	}

	public String getEformXmlDataSourceClass() {
		return eformXmlDataSourceClass;
	}

	public void setEformXmlDataSourceClass(String eformXmlDataSourceClass) {
		// The value is stored after passing through StringUtil.trim, while the other setters keep
		// their values as given. The field starts as an empty string, whereas dataSource starts
		// null.
		this.eformXmlDataSourceClass = StringUtil.trim(eformXmlDataSourceClass);
	}
}
