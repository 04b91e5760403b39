/*
 * Writes one Spring beans XML file per module, named components.parameters.<module>.xml under
 * filePath. Its single ParametersConfig bean maps each parameter class name of the module to a
 * RefParameterConfig whose type is "parammain" and whose condition is the class name. Errors for
 * one module are printed, and the next module still gets its file.
 */
package com.pelletia.parammain.util;

import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParamClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 参数标签配置信息导出成配置文件的工具类。
 */
public class ParamTagExportRefConfigUtil {

	/**
	 * 用于将List中包含的导出模块集合中的参数配置导出为配置文件。
	 * @param moduleNames List 需要导出的模块(包含在List中)
	 * @param filePath String 导出文件路径
	 */
	public static final void export(List moduleNames,String filePath) {
		for(int i = 0; i < moduleNames.size(); i++) {
			String module = (String)moduleNames.get(i);
			// Each module builds its own tree, since each goes to its own file.
			DocumentFactory docFactory = DocumentFactory.getInstance();
			Element rootElement = docFactory.createElement("beans");//dom4j操作配置文件
			Element beanElment = rootElement.addElement("bean");
			beanElment.addAttribute("id","parameters."+module);
			beanElment.addAttribute("class","com.pelletia.commons.param.config.ParametersConfig");
	
			Element propertiesElement = beanElment.addElement("property");
			propertiesElement.addAttribute("name","parametersConfig");
			Element mapElement = propertiesElement.addElement("map");
			Iterator paramClasses = null ;
			try{
				// If the classes can't be listed, no file is written for this module.
				paramClasses = BaseParamClass.getParamClasses(module);
			}catch(ParamException ex) {
				ex.printStackTrace();
				continue;
			}
			while(paramClasses.hasNext()) { 
				ParamClass paramClass = (ParamClass) paramClasses.next();
				Element entryElement = mapElement.addElement("entry");
				entryElement.addAttribute("key",paramClass.getName());
				// The comment reads display:description, and a null value prints as "null".
				entryElement.addComment(new StringBuffer(String.valueOf(paramClass.getDisplay())).append(":").append(paramClass.getDescription()).toString());
				Element refConfigElement = entryElement.addElement("bean");
				refConfigElement.addAttribute("class","com.pelletia.commons.param.config.RefParameterConfig");
				Element property = refConfigElement.addElement("property");
				property.addAttribute("name","type");
				property.addAttribute("value","parammain");			
				Element propertyCondition = refConfigElement.addElement("property");
				propertyCondition.addAttribute("name","condition");
				propertyCondition.addAttribute("value",paramClass.getName());
			}
			// For filePath "/conf" and module "crm" this gives
			// /conf/components.parameters.crm.xml.
			File file = new File( new StringBuffer(String.valueOf(filePath)).append("/components.parameters.").append(module).append(".xml").toString());
			try {
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				// The writer encodes UTF-8 to match the declaration written below.
				Writer fileWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				try {
				// The declaration and DOCTYPE are written by hand because only the root element,
				// not a Document, is passed to XMLWriter, which then writes neither.
				fileWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
				fileWriter.write("<!DOCTYPE beans PUBLIC \"-//SPRING//DTD BEAN//EN\" \"../Webcontent/spring-beans.dtd\">");
				OutputFormat outputFormat = OutputFormat.createPrettyPrint();
				XMLWriter writer = new XMLWriter(fileWriter, outputFormat);
				writer.write(rootElement);
				writer.close();
				} finally {
					fileWriter.close();
				}
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
		}
	}
}
