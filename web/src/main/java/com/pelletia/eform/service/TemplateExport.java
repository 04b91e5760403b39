package com.pelletia.eform.service;

import com.pelletia.eform.service.exception.EFormException;

/**
 * <p>Title: Eform</p><br>
 */
public interface TemplateExport {
    /**
     * 将指定的模板文件项及对应内容取出，打包并返回存放该数据包的本地文件路径.
     * 
     * @param excelOption excel导出的选项,必须做处理.html/xml...
     * @param fileNameAndContent 模板文件名及其对应的内容，命名与前台相关控件名相同
     * @return 返回存放数据包的文件路径
     * @throws EFormException 当export中有异常时，抛出该异常
     */
    String export(String excelOption, String fileNameAndContent) throws EFormException;
    
    /**
     * 将指定的模板文件项及对应内容取出，打包并返回存放该数据包的本地文件路径.
     * 
     * @param excelOption 存dom和定制标签:{{xmlContent},{dom},{defaultValue},{disPlayName},{template}}
     * @param fileNameAndContent 模板文件名及其对应的内容，命名与前台相关控件名相同
     * @return 返回存放数据包的文件路径
     * @throws EFormException 当export中有异常时，抛出该异常
     */
    String export(String excelOption, String[] fileNameAndContent) throws EFormException;
}
