package com.pelletia.eform.service;

import com.pelletia.eform.service.exception.EFormException;

/**
 * <p>Title: e-Form Project</p><br>
 */
public interface TemplateRegister {
    /**
     * 注册服务器端表单模板文件（xsn），然后返回注册成功后的配置文件处存放路径.
     * 
     * @param xsnFileName 模板文件名
     * @param xsnFileContent 注册的文件的内容
     * @param webContextPath web上下文路径
     * @param registerType 注册内容的类型，如xml/xsn/xhtml等
     * @param templateName 模板名称
     * @return 返回注册成功后的配置文件处存放路径
     * @throws EFormException 如果过程中发生异常，抛出该异常
     */
    public abstract String register(String xsnFileName, 
        byte[] xsnFileContent, String webContextPath, String registerType, String templateName)
        throws EFormException;
    
    /**
     * 获得服务器端表单模板修改时间.
     */
    public abstract String getEFormLastModifiedTime(String filePath);
    
    /**
     * 删除服务器端模板文件，通常与unregister结合使用.
     * @param filePath 服务器端文件路径
     */
    public abstract void removeRegisteredFile(String filePath);
    
    /**
     * 判断注册服务器端的注册文件中是否含有该（xsn）模板文件.
     * 
     * @param filePath 模板文件名
     * @return true，如果含有该模板文件，否则false
     */
    public abstract boolean contains(String filePath);
    
    /**
     * 获得所有已经经过注册的模板文件名.
     * 
     * @return 获得已经注册的模板名数组
     */
    public abstract String[] getKeys();
}
