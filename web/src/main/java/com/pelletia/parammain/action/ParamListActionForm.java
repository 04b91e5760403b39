package com.pelletia.parammain.action;

import com.pelletia.parammain.ParamClass;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 参数列表显示表单 该对象用于参数的管理和显示时有效, 若作选择时无效
 * 
 * 
 */
public class ParamListActionForm extends ActionForm
{
  /**
   * 参数标识,用于获得页面参数时的参数名
   */
  private String paramId = "";

  /**
   * 参数节点类标识,用于获得页面参数时的参数名
   */
  private String paramClassId = "";

  /**
   * 参数节点类名,用于获得页面参数时的参数名
   */
  private String paramClassName = "";

  /**
   * 参数节点扩展属性集合，用于管理和显示
   */
  private Iterator paramExtfields = null;

  /**
   * 参数集合,用于管理和显示
   */
  private Iterator params = null;

  /**
   * 参数集合,分页显示情况
   */
  private PageResult pageResult = null;

  /**
   * 参数查询条件集合，用于查询
   */
  private PageCondition pageCondition = null;

  /**
   * 参数节点类，用于管理和显示
   */
  private ParamClass paramClass = null;

  /**
   * 当前参数及其非root节点列表
   */
  private Iterator currentParamAndAncestors = null;

  /**
   * 组别参数
   */
  private String groupId = "";
  private Group group;
  private boolean groupTreeSearch = false;

  /**
   *参数代码
   */
  private String paramCode = "";
  
   /**
    * 根参数是否全选标志
    */
  private boolean leafSelectOnly=true;  
  
  /**
   * 初始化分页条件、分页结果和组别
   */
  public ParamListActionForm()
  {
  	pageCondition = new PageCondition();
  	pageResult = new PageResult();
    group = new BaseGroup();
  }

  /**
   * 数据校验处理
   * 
   * @param actionMapping
   *          The ActionMapping used to select this instance
   * @param httpServletRequest
   *          The HTTP request we are processing
   * @return ActionErrors
   */
  public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
  {
    return null;
  }

  /**
   * 数据初始化处理
   * 
   * @param actionMapping
   *          The ActionMapping used to select this instance
   * @param httpServletRequest
   *          The HTTP request we are processing
   */
  public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
  {
  	group = new BaseGroup();
    leafSelectOnly=true;  
    paramId = "";
    paramClassId = "";
    paramClassName = "";
    paramCode = "";
  	paramClass = null;
    this.params = null;
    this.paramExtfields = null;
    this.currentParamAndAncestors = null;
    pageCondition = new PageCondition();
  	pageResult = new PageResult();
    groupId = "";
    groupTreeSearch = false;
  }

  /**
   * 返回 params 属性
   * 
   * @return Iterator
   */
  public Iterator getParams()
  {
    if (params != null)
      return this.params;
    else
    {
      return this.pageResult.getPageIterator();
    }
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
   * 返回 paramExtfields 属性
   * 
   * @return Iterator
   */
  public Iterator getParamExtfields()
  {
    return this.paramExtfields;
  }

  /**
   * 返回 paramClass 属性
   * 
   * @return ParamClass
   */
  public ParamClass getParamClass()
  {
    return this.paramClass;
  }

  /**
   * 返回 paramId 属性
   * 
   * @return String
   */
  public String getParamId()
  {
    return this.paramId;
  }

  /**
   * 返回 currentParamAndAncestors 属性
   * 
   * @return Iterator
   */
  public Iterator getCurrentParamAndAncestors()
  {
    return this.currentParamAndAncestors;
  }

  /**
   * 返回 pageCondition 属性
   * 
   * @return PageCondition
   */
  public PageCondition getPageCondition()
  {
    return this.pageCondition;
  }

  /**
   * 返回 pageResult 属性
   * 
   * @return pageResult
   */
  public PageResult getPageResult()
  {
    return this.pageResult;
  }

  /**
   * 返回 groupId 属性
   * 
   * @return String
   */
  public String getGroupId()
  {
    return this.groupId;
  }

  /**
   * 返回 group 属性
   * 
   * @return Group
   */
  public Group getGroup()
  {
    return this.group;
  }

  /**
   * 返回groupTreeSearch属性
   * 
   * @return boolean
   */
  public boolean isGroupTreeSearch()
  {
    return this.groupTreeSearch;
  }
  
  /**
   * 设置 params 属性
   * 
   * @param params
   */
  public void setParams(Iterator params)
  {
    this.params = params;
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
   * 设置 paramClass 属性
   * 
   * @param paramClass
   */
  public void setParamClass(ParamClass paramClass)
  {
    this.paramClass = paramClass;
  }

  /**
   * 设置 paramId 属性
   * 
   * @param paramId
   */
  public void setParamId(String paramId)
  {
    this.paramId = StringUtil.trim(paramId);
  }

  /**
   * 设置 currentParamAndAncestors 属性
   * 
   * @param currentParamAndAncestors
   */
  public void setCurrentParamAndAncestors(Iterator currentParamAndAncestors)
  {
    this.currentParamAndAncestors = currentParamAndAncestors;
  }

  /**
   * 设置 pageCondition 属性
   * 
   * @param pageCondition
   */
  public void setPageCondition(PageCondition pageCondition)
  {
    this.pageCondition = pageCondition;
  }

  /**
   * 设置 pageResult 属性
   * 
   * @param pageResult
   */
  public void setPageResult(PageResult pageResult)
  {
    this.pageResult = pageResult;
  }

  /**
   * 设置 groupId 属性
   * 
   * @param groupId
   */
  public void setGroupId(String groupId)
  {
    this.groupId = StringUtil.trim(groupId);
  }

  /**
   * 设置 group 属性
   * 
   * @param group
   */
  public void setGroup(Group group)
  {
    this.group = group;
  }

  /**
   * 是否在组别中分树查询
   * 
   * @param groupTreeSearch
   *          The new groupTreeSearch value
   */
  public void setGroupTreeSearch(boolean groupTreeSearch)
  {
    this.groupTreeSearch = groupTreeSearch;
  }

  /**
   * Returns the paramClassName.
   * 
   * @return String
   */
  public String getParamClassName()
  {
    return paramClassName;
  }

  /**
   * Sets the paramClassName.
   * 
   * @param paramClassName
   *          The paramClassName to set
   */
  public void setParamClassName(String paramClassName)
  {
    this.paramClassName = StringUtil.trim(paramClassName);
  }
  
  /**
   * 取得页尾
   * @return - String
   */
  public String getPageFooter(){
  int rowCount = 0;
  int pageCount = 0;
  int rows = 0;
  int page = 1;
  int upLeftCount = 0;
  StringBuffer footer = new StringBuffer("");
  
  rowCount = pageResult.getTotalCount();
  rows = pageCondition.getRows();
  if(rowCount % rows != 0)
      pageCount = rowCount / rows + 1; 
  else
  	pageCount = rowCount / rows;
  
  upLeftCount = pageResult.getUpLeftCount();
  
  if(upLeftCount == 0)
      page = 1;
  else
  	page = upLeftCount / rows + 1;  
  
  	footer.append(new StringBuffer("第").append(page).append("页&nbsp;|&nbsp").toString());  
   	footer.append(new StringBuffer(" 共").append(rowCount).append("条记录&nbsp;|&nbsp").toString());
   	footer.append(new StringBuffer("分").append(pageCount).append("页显示").toString());
   	
   	if(page > 1){
	   	footer.append("&nbsp;|&nbsp<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");
	   	footer.append("<INPUT type='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
    }
    if(pageCount > page){
	  	footer.append("&nbsp;|&nbsp<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");
	  	footer.append("<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
    }
    
    return footer.toString();
  }
  
   /**
   * 取得参数代码
   * @return - String
   */
  public String getParamCode(){
  	return this.paramCode;
  }
  
  /**
   * 设置参数代码
   * @param paramCode
   */
  public void setParamCode(String paramCode){
  	this.paramCode = paramCode;
  }

	/**
	 * 获取leafSelectOnly
	 *
	 * @return leafSelectOnly
	 */
	public boolean isLeafSelectOnly() {
		return leafSelectOnly; 
	}

	/** 
	 * 设置leafSelectOnly
	 *
	 * @param leafSelectOnly
	 */
	public void setLeafSelectOnly(boolean leafSelectOnly) {
		this.leafSelectOnly = leafSelectOnly;
	}
}
