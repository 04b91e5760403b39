package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**  
 * 参数扩展属性列表表单
 *
 */
public class ParamExtfieldListActionForm extends ActionForm {
	/**
	 * 参数节点类标识
	 */
	private String paramClassId = "";
	/**
	 * 获得页面参数时的参数名
	 */
	private Iterator paramExtfields = null;
		
	public ParamExtfieldListActionForm() 
	{
	}
 /**
 * 数据校验处理
 * 
 * @param actionMapping The ActionMapping used to select this instance
 * @param httpServletRequest The HTTP request we are processing
 * @return ActionErrors
 */
 public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
   return null;
 }
 /**
 * 数据初始化处理
 * 
 * @param actionMapping The ActionMapping used to select this instance
 * @param httpServletRequest The HTTP request we are processing
 */
 public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
 }
 /**
 * 返回 paramExtfields 属性
 * 
 * @return Iterator
 */
 public Iterator getParamExtfields() 
 {
   return this.paramExtfields;
 }
 /**
 * 返回 paramClassId 属性
 * 
 * @return String
 */
 public String getParamClassId() 
 {
   return this.paramClassId;
 }
 /**
 * 设置 paramExtfields 属性
 * 
 * @param paramExtfields 
 */
 public void setParamExtfields(Iterator paramExtfields) 
 {
 	this.paramExtfields = paramExtfields;
 }
 /**
 * 设置 paramClassId 属性
 * 
 * @param paramClassId 
 */
 public void setParamClassId(String paramClassId) 
 {
 	this.paramClassId = StringUtil.trim(paramClassId);
 }
}
