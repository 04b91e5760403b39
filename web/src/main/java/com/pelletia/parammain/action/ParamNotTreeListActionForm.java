package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 不显示节点树结构的参数列表显示表单 该对象用于参数的管理和显示时有效, 若作选择时无效
 * 
 */
public class ParamNotTreeListActionForm extends ActionForm
{

	/**
	 * 参数节点类名,用于获得页面参数时的参数名
	 */
	private String paramClassName = ""; 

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
   * 组别参数
   */ 
  private String groupId = ""; 
  private boolean groupTreeSearch = false;
  private String likeName  = "";
     	
 	public ParamNotTreeListActionForm() 
 	{
 		paramClassName = ""; 
 		pageCondition = new PageCondition();
 		pageResult = new PageResult();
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
   * @param actionMapping
   *          The ActionMapping used to select this instance
   * @param httpServletRequest
   *          The HTTP request we are processing
   */
  public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
  {
    paramClassName = ""; 
    this.params = null;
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
   * 返回groupTreeSearch属性
   * 
   * @return boolean
   */
  public boolean isGroupTreeSearch()
  {
    return this.groupTreeSearch;
  }
  /**
   * 返回 paramClassName 属性
   * 
   * @return String
   */
  public String getParamClassName() 
  {
    return this.paramClassName;
  }
  /**
   * 返回likeName属性
   * 
   * @return String
   */
  public String getLikeName(){
    return this.likeName;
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
   * 是否在组别中分树查询
   * 
   * @param groupTreeSearch
   */
  public void setGroupTreeSearch(boolean groupTreeSearch)
  {
    this.groupTreeSearch = groupTreeSearch;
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
   * 设置likeName属性
   * @param likeName - String
   */
  public void setLikeName(String likeName){
  	 this.likeName = StringUtil.trim(likeName);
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
}
