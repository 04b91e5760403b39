/*
 * Struts form bean for the access log list page. It holds the filter condition and paging request
 * going in, and the page result and log list coming back from the query action. getPageFooter
 * turns the page result into an HTML footer with the current page, total records, page count and
 * navigation buttons. The footer reads both pageResult and pageCondition, so both must be set, as
 * reset does, before it renders. When pagination is false the footer is empty and neither is read.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.dao.AccessLogQueryCondition;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AccessLogListActionForm extends ActionForm
{
  private AccessLogQueryCondition condition = null;
  private PageCondition pageCondition = null;
  private PageResult pageResult;

  private String groupName = "";
  private List accessLogList = null;
  /**
   * Defaults to true, and reset does not touch it, unlike the other fields.
   */
  private boolean pagination = true;

  /**
   * Default constructor.
   */
  public AccessLogListActionForm()
  {
  }
  /**
   * @return List of AccessLog
   */
  public List getAccessLogList()
  {
    return accessLogList;
  }
  /**
   * @return AccessLogQueryCondition
   */
  public AccessLogQueryCondition getCondition()
  {
    return condition;
  }
  /**
   * @return  groupName
   */
  public String getGroupName()
  {
    return groupName;
  }
  /**
   * @return PageCondition
   */
  public PageCondition getPageCondition()
  {
    return pageCondition;
  }
  /**
   * @return String
   */
  public String getPageFooter()
  {
    StringBuffer footer = new StringBuffer("");

    if (!isPagination())
    {
      return footer.toString();
    }

    int nowPageNum  = 1;
        int pageCount  = 0;
        int rowCount   = pageResult.getTotalCount();
        int pageRows   = pageCondition.getRows();
        // Rounds the page count up: 45 rows at 10 per page leaves a remainder of 5, so pageCount
        // is 5, and 0 rows gives 0. getRows must not be zero, or the modulo throws
        // ArithmeticException.
        if( rowCount % pageRows == 0)
            pageCount = rowCount / pageRows;
        else
            pageCount = (rowCount/pageRows)+1;
    int upLeftCount = pageResult.getUpLeftCount();
        // upLeftCount is used as the number of rows before the current page: 20 rows at 10 per
        // page gives page 3. The zero branch yields 1, the same value the formula gives.
        if(upLeftCount == 0){
            nowPageNum = 1;
        }else {
            nowPageNum = (upLeftCount /pageRows)+1;
        }


    // The Chinese text shows the page number, the total record count and the number of pages,
    // separated by non-breaking spaces and bars.
    footer.append("第" + nowPageNum + "页&nbsp;|&nbsp");
    footer.append(" 共" + rowCount + "条记录&nbsp;|&nbsp");
    footer.append("分" + pageCount + "页显示");

    // The first and previous buttons appear only past page 1; each calls the page's processAction
    // script with FIRST or UP.
    if (nowPageNum > 1)
    {
      footer.append(
        "&nbsp;|&nbsp<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>");
      footer.append("&nbsp;|&nbsp");
      footer.append(
        "<INPUT type='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
    }

    // The next and last buttons appear only while pages remain. With 0 rows, pageCount is 0 and
    // nowPageNum is 1, so no buttons appear at all.
    if (pageCount > nowPageNum)
    {
      footer.append(
        "&nbsp;|&nbsp<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>");
      footer.append("&nbsp;|&nbsp");
      footer.append(
        "<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
    }

    return footer.toString();
  }
  /**
   * @return PageResult
   */
  public PageResult getPageResult()
  {
    return pageResult;
  }
  /**
   * @return boolean
   */
  public boolean isPagination()
  {
    return pagination;
  }
  /**
   * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
   */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    // Fresh objects replace the previous condition, paging input, result and list, so after
    // population neither getPageFooter nor the query action sees null here.
    condition = new AccessLogQueryCondition();
    pageCondition = new PageCondition();
    pageResult = new PageResult();
    accessLogList = new ArrayList();
  }
  /**
   * @param accessLogList The accessLogList to set.
   */
  public void setAccessLogList(List accessLogList)
  {
    this.accessLogList = accessLogList;
  }
  /**
   * @param condition The condition to set.
   */
  public void setCondition(AccessLogQueryCondition condition)
  {
    this.condition = condition;
  }
  /**
   * @param name The groupName to set.
   */
  public void setGroupName(String name)
  {
    groupName = name;
  }
  /**
   * @param pageCondition The pageCondition to set.
   */
  public void setPageCondition(PageCondition pageCondition)
  {
    this.pageCondition = pageCondition;
  }
  /**
   * @param pageResult The pageResult to set.
   */
  public void setPageResult(PageResult pageResult)
  {
    this.pageResult = pageResult;
  }
  /**
   * @param b The pagination to set.
   */
  public void setPagination(boolean b)
  {
    pagination = b;
  }
  /**
   * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
   */
  public ActionErrors validate(ActionMapping mapping,
    HttpServletRequest request)
  {
    return null;
  }
}
