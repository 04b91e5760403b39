/*
 * Reads a parameter XML file in the layout ParamExportUtil writes and recreates its classes,
 * extension fields, parameters and extension values, printing an HTML progress line to out for
 * each step. A class and its extension fields are created together in one transaction only when no
 * class of that name exists yet; either way its params are processed afterwards. saveParams makes
 * sure a parent is stored before its child by following parentId codes within the same params
 * element, and saveParam stores each param with its extension values in its own transaction. Any
 * exception ends the whole import, rolling back the open transaction while earlier commits stay.
 */
package com.pelletia.parammain.util;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.exception.DataAccessException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.base.BaseParamExtfield;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.rbac.User;
import com.pelletia.util.DateUtil;

import java.io.File;
import java.io.PrintWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 参数导入工具类.
 */
public class ParamImportUtil {
	
	/**
	 * 导入参数。
	 * 
	 * @param filePath String 导入参数文件路径
	 * @param user User 当前登录用户
	 * @param out PrintWriter 导入过程信息的输出
	 */
	public static final void importParams(String filePath, User user, final PrintWriter out) {
		try {
			// The JDK's own parser, whatever parser the class path offers: it knows the feature below and reads GBK.
			SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
			factory.setNamespaceAware(true);
			SAXReader reader = new SAXReader(factory.newSAXParser().getXMLReader());
			// 导入文件不含DOCTYPE，禁止DTD以防外部实体
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// A file that contains a DOCTYPE fails here and goes to the catch, aborting the
			// import.
			Document document = reader.read(new File(filePath));
			Element root = document.getRootElement();
			// Element names are not checked: every child of the root is taken as a module and
			// every child of a module as a class.
			for(Iterator modules = root.elementIterator();modules.hasNext();){
				Element module = (Element)modules.next();
				for(Iterator paramClasses = module.elementIterator();paramClasses.hasNext();){
					Element paramClassElement = (Element)paramClasses.next();
					String paramClassName = paramClassElement.elementText("name");
					ParamClass paramClass = null;
					if(BaseParamClass.getParamClassByName(paramClassName) == null){//如果参数类型不存在则创建参数类行立及其扩展字段
						// One transaction spans the class and all its extension fields, so a bad
						// field value rolls back the class too.
						TransactionManager.beginTransaction();
						paramClass = new BaseParamClass();
						paramClass.setName(paramClassElement.elementText("name"));
						paramClass.setDisplay(paramClassElement.elementText("display"));
						// new Boolean(String) gives true only for "true" in any letter case; a
						// missing or other value becomes false.
						paramClass.setScope(new Boolean(paramClassElement.elementText("scope")).booleanValue());
						paramClass.setTree(new Boolean(paramClassElement.elementText("tree")).booleanValue());
						paramClass.setCodeGenerator(paramClassElement.elementText("codeGenerator"));
						paramClass.setCodeLength(Integer.parseInt(paramClassElement.elementText("codeLength")));
						paramClass.setCodeAutoGenerate(new Boolean(paramClassElement.elementText("codeAutoGenerate")).booleanValue());
						paramClass.setDescription(paramClassElement.elementText("description"));
						paramClass.setNameCaption(paramClassElement.elementText("nameCaption"));
						paramClass.setCodeCaption(paramClassElement.elementText("codeCaption"));
						paramClass.setBriefNameCaption(paramClassElement.elementText("briefNameCaption"));
						paramClass.setClassUri(paramClassElement.elementText("classUri"));
						paramClass.setType(paramClassElement.elementText("type"));
						paramClass.save();
						out.println(new StringBuffer("out:创建参数类型[").append(paramClassName).append("]成功<br>").toString());
						Element extfieldsElement = paramClassElement.element("extfields");
						for(Iterator extfieldsIterator = extfieldsElement.elementIterator();extfieldsIterator.hasNext();){
							Element extfieldElement = (Element)extfieldsIterator.next();
							ParamExtfield paramExtfield = new BaseParamExtfield();
							paramExtfield.setClassId(paramClass.getId());
							paramExtfield.setName(extfieldElement.elementText("name"));
							paramExtfield.setType(extfieldElement.elementText("type"));
							paramExtfield.setLength(Integer.parseInt(extfieldElement.elementText("length")));
							paramExtfield.setEmpty(new Boolean(extfieldElement.elementText("empty")).booleanValue());
							paramExtfield.setDisplay(extfieldElement.elementText("display"));
							paramExtfield.setInputTag(extfieldElement.elementText("inputtag"));
							paramExtfield.save();
						}
						TransactionManager.commitTransaction();
						out.println(new StringBuffer("out:创建参数类型[").append(paramClassName).append("]的扩展字段成功<br>").toString());
					}else{
						out.println(new StringBuffer("out:<font color=red>参数类型[").append(paramClassName).append("]已存在，跳过创建参数类型和相应扩展字段</font><br>").toString());
					}
					// Holds the codes saved in this run for this class; it restarts for each
					// class, so duplicate codes inside one class resolve to the first param saved.
					ArrayList savedCode = new ArrayList();
					// Fetched again by name so newly created and already existing classes go
					// through the same path.
					paramClass = BaseParamClass.getParamClassByName(paramClassName);
					Element params = paramClassElement.element("params");
					for(Iterator paramsIterator = params.elementIterator();paramsIterator.hasNext();){
						Element paramElement = (Element) paramsIterator.next();	
						// The params element is passed along so a child can find its parent's
						// element among its siblings.
						saveParams(paramElement, paramClassElement.element("params"),paramClass, savedCode, out, user);						
					}
				}
			}
			
		} catch (Exception e) {
				try {
					TransactionManager.rollbackTransaction();
				} catch (DataAccessException e1) {
					// A failed rollback is logged on its own, so the original exception is still
					// logged below.
					ParamLogger.getParamLogger().writeToLog(e1);
				}
			ParamLogger.getParamLogger().writeToLog(e);
			out.println("out:<font color=red>导入参数失败，导入已中止</font><br>");
		}
	}
	
	/**
	 * Saves one param element if needed and returns the id of the stored param with its code,
	 * saving missing ancestors first. Example: elements C (parent B), A (parent A), B (parent A)
	 * in that order: C finds no stored B, finds B's element and recurses; B finds no stored A and
	 * recurses; A is top level and saved with parent ""; then B is saved under A's id and C under
	 * B's. When A and B come up later, savedCode sends them back to their stored ids.
	 */
	private static String saveParams(Element paramElement,Element params, ParamClass paramClass, ArrayList savedCode, 
			final PrintWriter out, User user) throws ParamException, ParseException, DataAccessException, ParamException, ParseException{
		String code = paramElement.elementText("code");
		String parentId = paramElement.elementText("parentId");
		// An empty code skips both duplicate checks, so such params are saved anew each time they
		// are reached.
		if(!code.equals("") && savedCode.contains(code)){//如果此轮参数已创建，则返回其id
			return BaseParam.getParamByCode(code, paramClass.getId()).getId();
		}
		// A code stored before this run is kept as it is; its element's fields and extension
		// values are not applied.
		if((!code.equals("") && BaseParam.getParamByCode(code, paramClass.getId()) != null)){
			//如果该代码的参数已存在但不是此轮创建的，则不创建并返回其id
			out.println(new StringBuffer("out:<font color=red>参数类型[").append(paramClass.getName()).append("]下代码[").append(code).append("]已存在，将不创建该参数</font><br>").toString());
			return BaseParam.getParamByCode(code, paramClass.getId()).getId();
		}
		// A parentId equal to the param's own code marks a top-level param, which is stored with
		// an empty parent id.
		if(parentId.equals(code)){//如果此参数为第一级参数，则直接添加并返回其id
			String paramId = saveParam(paramElement,"",paramClass, savedCode, user);
			out.println(new StringBuffer("out:参数类型[").append(paramClass.getName()).append("]下代码为[").append(code).append("]的参数创建成功<br>").toString());
			return  paramId;
		}else {
			if(BaseParam.getParamByCode(parentId, paramClass.getId()) != null){//如果不是第一级参数
				//且上级参数已创建，则直接添加本条参数信息，并返回其id
				String paramId = saveParam(paramElement,BaseParam.getParamByCode(parentId, paramClass.getId()).getId(),paramClass, savedCode, user);
				out.println(new StringBuffer("out:参数类型[").append(paramClass.getName()).append("]下代码为[").append(code).append("]的参数创建成功<br>").toString());
				return  paramId;
			}else {//如果上级参数未创建
				//先以本条参数的上级参数为当前参数进行递归
				Iterator iterator = params.elementIterator();
				Element tempElement = null;
				for(;iterator.hasNext();){
					Element candidate = (Element) iterator.next();
					if(candidate.elementText("code").equals(parentId)){tempElement = candidate;break;}
				}
				// A parent code that is neither stored nor in the file stops the whole import.
				if(tempElement == null){
					throw new IllegalStateException(new StringBuffer("参数类型[").append(paramClass.getName()).append("]下找不到代码为[").append(parentId).append("]的上级参数").toString());
				}
				String returnParentId = saveParams(tempElement,params, paramClass, savedCode, out, user);
				// The variable is reused: from here it holds this param's own id, not the
				// parent's.
				returnParentId = saveParam(paramElement,returnParentId,paramClass, savedCode, user);
				//并返回本条参数的id
				out.println(new StringBuffer("out:参数类型[").append(paramClass.getName()).append("]下代码为[").append(code).append("]的参数创建成功<br>").toString());
				return returnParentId;
			}
				
		}
	}
	
	/**
	 * Stores one param and its extension values in one transaction, with parentId already resolved
	 * to a stored id, or "" for top level.
	 */
	private static String saveParam(Element paramElement, String parentId, ParamClass paramClass, ArrayList savedCode, User user)
			throws ParseException, ParamException, DataAccessException {
		TransactionManager.beginTransaction();
		Param param = new BaseParam();
		param.setParentId(parentId);
		param.setClassId(paramClass.getId());
		param.setGroupId(paramElement.elementText("groupId"));
		param.setCode(paramElement.elementText("code"));
		param.setName(paramElement.elementText("name"));
		param.setValid(Boolean.valueOf(paramElement.elementText("valid"))
				.booleanValue());
		param
				.setDescription(paramElement
						.elementText("description"));
		param.setBriefName(paramElement
				.elementText("briefName"));
		// DateUtil.parseDate throws ParseException when the text does not match its format, which
		// aborts the import.
		param.setUpdateDate(DateUtil.parseDate(paramElement
				.elementText("updateDate")));
		param.setDisplayOrder(paramElement.elementText("displayOrder"));
		// The owner is the importing user; the file's userId element is not read.
		param.setUserId(user.getId());
		param.save();

		Element extvaluesElement = paramElement
				.element("extvalues");
		Iterator extvaluesIterator = extvaluesElement.elementIterator();
		while (extvaluesIterator.hasNext()) {
			Element extvalueElement = (Element) extvaluesIterator
					.next();
			ParamExtvalue paramExtvalue = new ParamExtvalue();
			paramExtvalue.setGroupId(extvalueElement
					.elementText("groupId"));
			paramExtvalue.setParamId(param.getId());
			paramExtvalue
					.setExtfieldId(BaseParamExtfield
							.getParamExtfieldByName(
									extvalueElement
											.elementText("extfield"),
									paramClass.getId()).getId());
			paramExtvalue.setValue(extvalueElement
					.elementText("value"));
			paramExtvalue.save();
		}
		TransactionManager.commitTransaction();
		// The code is recorded only after the commit, so a failed save never marks it as created.
		savedCode.add(param.getCode());
		return param.getId();
	}

}
