package com.pelletia.parammain.action;

import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParamExtfield;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**  
 * 管理扩展属性的表单
 *
 */
public class ParamExtfieldDetailActionForm extends ActionForm {
	/**
	 * 获得页面参数时的参数名
	 */
	private String paramExtfieldId = "";
	private String paramClassId = "";
	/**
	 * 获得页面参数时的参数名
	 */	
	private ParamExtfield paramExtfield;
		
	public ParamExtfieldDetailActionForm() 
	{
		paramExtfield = new BaseParamExtfield();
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
 * 返回paramExtfieldId属性
 * 
 * @return String 
 */
 public String getParamExtfieldId() {
   return this.paramExtfieldId;
 }
 /**
 * 设置paramExtfieldId属性
 * 
 * @param id
 */
 public void setParamExtfieldId(String id) {
   this.paramExtfieldId = StringUtil.trim(id);
 }
 /**
 * 返回 paramExtfield 属性
 * 
 * @return ParamExtfield
 */
 public ParamExtfield getParamExtfield() 
 {
   return this.paramExtfield;
 }
 
 /***
  * 返回paramClassId属性
  * @return - String 
  */
 public String getParamClassId(){
 	return paramClassId;
 }
 /**
 * 设置 paramExtfield 属性
 * 
 * @param paramExtfield 
 */
 public void setParamExtfield(ParamExtfield paramExtfield) 
 {
 	this.paramExtfield = paramExtfield;
 }
 /**
  * 设置paramClassId属性
  * @param paramClassId 
  */
 public void setParamClassId(String paramClassId){
 	this.paramClassId = StringUtil.trim(paramClassId);
 }
 
 
}
