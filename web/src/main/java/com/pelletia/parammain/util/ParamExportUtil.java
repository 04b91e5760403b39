/*
 * Turns the parameter classes of each named module into one XML tree and writes it to a single
 * file in GBK. Under a param-module element per module, each paramClass element holds the class's
 * own fields, an extfields list and a params list, and each param holds its extension values,
 * which is the layout ParamImportUtil reads back. The whole tree is built in memory before the
 * file is touched. Every exception is caught and logged through ParamLogger, so callers get no
 * error back.
 */
package com.pelletia.parammain.util;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 参数导出工具类. 可以导出选中的参数模块中按参数类型的参数|参数扩展字段|参数扩展字段值.
 */
public class ParamExportUtil {

	/**
	 * 导出参数
	 * @param modules 模块名称数组
	 * @param filePath 参数导出文件存放路径
	 */
	public static final void export(String[] modules, String filePath) {
		try {
			DocumentFactory docFactory = DocumentFactory.getInstance();
			Element root = docFactory.createElement("param-modules");
			for (int i = 0; i < modules.length; i++) {
				Element tempModule = root.addElement("param-module");
				tempModule.addAttribute("name", modules[i]);
				// Classes are listed per module name; the module name itself is kept only as the
				// element's attribute.
				Iterator paramClasses = BaseParamClass.getParamClasses(modules[i]);
				while (paramClasses.hasNext()) {
					ParamClass paramClass = (ParamClass) paramClasses.next();
					Element paramClassElement = tempModule.addElement("paramClass");
					Iterator extfields = paramClass.getParamExtfields();
					// Both iterators are fetched here but consumed only after the class's own
					// fields are written.
					Iterator params = paramClass.getParams(null, false);
					Element name = paramClassElement.addElement("name");
					name.addText(paramClass.getName());
					paramClassElement.addElement("display").addText(paramClass.getDisplay());
					paramClassElement.addElement("scope").addText(Boolean.toString(paramClass.isScope()));
					paramClassElement.addElement("tree").addText(Boolean.toString(paramClass.isTree()));
					paramClassElement.addElement("codeGenerator").addText(paramClass.getCodeGenerator());
					paramClassElement.addElement("codeLength").addText(Integer.toString(paramClass.getCodeLength()));
					paramClassElement.addElement("codeAutoGenerate").addText(Boolean.toString(paramClass.isCodeAutoGenerate()));
					paramClassElement.addElement("description").addText(paramClass.getDescription());
					paramClassElement.addElement("nameCaption").addText(paramClass.getNameCaption());
					paramClassElement.addElement("codeCaption").addText(paramClass.getCodeCaption());
					paramClassElement.addElement("briefNameCaption").addText(paramClass.getBriefNameCaption());
					paramClassElement.addElement("classUri").addText(paramClass.getClassUri());
					paramClassElement.addElement("type").addText(paramClass.getType());

					// The extfields element is written even when the class has none, since the
					// importer calls elementIterator on it without a null check.
					Element extfieldsElement = paramClassElement.addElement("extfields");
					while (extfields.hasNext()) {
						ParamExtfield paramExtfield = (ParamExtfield) extfields.next();
						Element temp = extfieldsElement.addElement("extfield");
						temp.addElement("name").addText(paramExtfield.getName());
						temp.addElement("type").addText(paramExtfield.getType());
						temp.addElement("length").addText(Integer.toString(paramExtfield.getLength()));
						temp.addElement("empty").addText(Boolean.toString(paramExtfield.isEmpty()));
						temp.addElement("display").addText(paramExtfield.getDisplay());
						temp.addElement("inputtag").addText(paramExtfield.getInputTag());
					}

					// Likewise params is always written, because the importer reads it the same
					// way.
					Element paramsElement = paramClassElement.addElement("params");
					while (params.hasNext()) {
						Param param = (Param) params.next();
						Element paramTemp = paramsElement.addElement("param");
						// The parent is stored by code, not id; the importer looks parents up by
						// this code and treats a parentId equal to the param's own code as a
						// top-level param.
						paramTemp.addElement("parentId").addText(param.getParent().getCode());
						paramTemp.addElement("groupId").addText(param.getGroupId());
						paramTemp.addElement("code").addText(param.getCode());
						paramTemp.addElement("name").addText(param.getName());
						paramTemp.addElement("valid").addText(Boolean.toString(param.isValid()));
						paramTemp.addElement("description").addText(param.getDescription());
						paramTemp.addElement("briefName").addText(param.getBriefName());
						// The importer parses this with DateUtil.parseDate, so both sides depend
						// on the same DateUtil format.
						paramTemp.addElement("updateDate").addText(DateUtil.getFormatedDateString(param.getUpdateDate()));
						paramTemp.addElement("displayOrder").addText(param.getDisplayOrder());
						paramTemp.addElement("userId").addText(param.getUserId());

						Iterator paramExtvalues = param.getParamExtvalues();
						Element extvaluesElement = paramTemp.addElement("extvalues");
						while (paramExtvalues.hasNext()) {
							ParamExtvalue extvalue = (ParamExtvalue) paramExtvalues.next();
							Element extvalueTemp = extvaluesElement.addElement("extvalue");
							// The extension field is written by name, and the importer resolves it
							// back by name within the same class.
							extvalueTemp.addElement("extfield").addText(extvalue.getParamExtfield().getName());
							extvalueTemp.addElement("groupId").addText(extvalue.getGroupId());
							extvalueTemp.addElement("value").addText(extvalue.getValue());
						}
					}
				}
			}
			// An existing file is deleted and recreated so the output fully replaces it.
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			try {

			// The compact preset is given a four-space indent and newlines, so elements land one
			// per line and indented.
			OutputFormat format= OutputFormat.createCompactFormat();
	        format.setEncoding("GBK");
	        format.setIndent("    ");
	        format.setNewlines(true);

			XMLWriter writer = new XMLWriter(fileOutputStream, format);
			writer.write(docFactory.createDocument(root));
			// writer.close() also closes the stream; the finally still closes it when writing
			// fails first.
			writer.close();
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			ParamLogger.getParamLogger().writeToLog(e);
		}
	}

}
