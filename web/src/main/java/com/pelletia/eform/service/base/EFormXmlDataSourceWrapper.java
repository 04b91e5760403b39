package com.pelletia.eform.service.base;

import com.pelletia.eform.service.EFormXmlDataSource;
import com.pelletia.eform.service.exception.EFormException;

import java.util.Map;

/**
 * EForm表单中获取xml数据接口的Wrapper实现类.
 * 
 *
 */

public class EFormXmlDataSourceWrapper implements EFormXmlDataSource {

	/**
	 * 用户定义的EForm表单中获取xml数据的接口对象
	 */
	private EFormXmlDataSource eFormXmlDataSource = null;
	
	/**
	 * 构造方法，设置被包装的数据接口对象
	 * @param eFormXmlDataSource 用户定义的获取xml数据的接口对象
	 */
	public EFormXmlDataSourceWrapper(EFormXmlDataSource eFormXmlDataSource){
		// Each wrapper delegates to the source it was constructed with.
		// Passing null turns the delegation off for this wrapper.
		this.eFormXmlDataSource = eFormXmlDataSource;
	}
	
    /**
     * 根据用户传递的参数加载xml，返回xml的内容字符串
     * @param parameters 用户传入的参数
     * @return xml的内容字符串,未设置数据接口对象时，返回空串（“”）
     * @throws EFormException 若有系统错误，则抛出此异常
     */
    public String fetchXml(Map parameters) throws EFormException {
        // With no source set, the fetch methods return "" and processXml does nothing.
        if (eFormXmlDataSource != null)
            return eFormXmlDataSource.fetchXml(parameters);
        return "";
    }
    
    /**
     * 根据用户传递的参数获取模板名称
     * @param parameters 用户传入的参数
     * @return 模板名称,未设置数据接口对象时，返回空串（“”）
     * @throws EFormException 若有系统错误，则抛出此异常
     */
    public String fetchTemplateName(Map parameters) throws EFormException {
        if (eFormXmlDataSource != null)
            return eFormXmlDataSource.fetchTemplateName(parameters);
        return "";
    }
    
    /**
     * 根据用户传递的xml内容和参数进行处理
     * @param parameters 用户传入的参数
     * @param xmlContent xml的内容
     * @throws EFormException 若有系统错误，则抛出此异常
     */
    public void processXml(Map parameters, String xmlContent) throws EFormException {
        if (eFormXmlDataSource != null)
            eFormXmlDataSource.processXml(parameters, xmlContent);
    }
}
