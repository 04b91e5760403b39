package com.pelletia.eform.service;

import com.pelletia.eform.service.exception.EFormException;

import java.util.Map;

/**
 * <p>Title: EForm</p>
 * <p>Description: 表单执行环境接口，用于从表单引擎到外部环境的数据交换</p>
 */
public interface EFormXmlDataSource {
    /**
     * 根据服务器端传递过来的参数，获取与的xml所填充的模板的名称.包含扩展名.
     * 
     * @param parameters - 被业务层传递的参数
     * @return 名称String
     * @throws EFormException - 操作不能完成时抛出
     */
	public String fetchTemplateName(Map parameters) throws EFormException;

	/**
	 * 根据服务器端传递过来的参数，获取所需的xml内容
	 * 
	 * @param parameters - 服务器端传递的参数
	 * @return xml内容的字符串表示
	 */
	public String fetchXml(Map parameters) throws EFormException;

	/**
	 * 根据业务层传递的数据，做相应的后续处理，比如自动进行业务处理。
	 * 
	 * @param parameters - 服务器端传递的参数
	 * @param xmlContent - 表单数据XML字符串
	 */
	public void processXml(Map parameters, String xmlContent) throws EFormException;
}
