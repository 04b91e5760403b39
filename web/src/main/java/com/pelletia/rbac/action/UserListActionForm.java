/*
 * Carries the user list page's state: the group, the listed users, the paging condition and
 * result, the ids chosen for granting and the id to delete. getPageFooter turns the paging result
 * into an HTML footer with page number, record count, page count and navigation buttons. reset
 * clears the group fields, ids and users and puts in a fresh PageCondition and PageResult, but
 * leaves the pagination flag as it is.
 */
package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * 用户列表表单
 */
public class UserListActionForm extends ActionForm {

	/** 删除UserId. */
	private String deleteUserId;

	/** 被分配用户Id列表. */
	private String[] grantedUserIds = null;

	/** 组Id. */
	private String groupId = "";

	/** 组名称. */
	private String groupName = "";

	/** 分页查询条件对象. */
	private PageCondition pageCondition;

	/** 分页查询返回结果对象. */
	private PageResult pageResult;

	/** 是否启用分页. */
	private boolean pagination = true;

	/** 用户列表. */
	private List users;

	/**
	 * 构造函数.
	 */
	public UserListActionForm() {
		grantedUserIds = null;
		deleteUserId = "";
	}

	/**
	 * 返回DeleteUserId.
	 * 
	 * @return String
	 */
	public String getDeleteUserId() {
		return deleteUserId;
	}

	/**
	 * 返回GrantedUserId列表.
	 * 
	 * @return String[]
	 */
	public String[] getGrantedUserIds() {
		return grantedUserIds;
	}

	/**
	 * 返回GroupId.
	 * 
	 * @return String
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * 返回GroupName.
	 * 
	 * @return String
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * 返回PageCondition.
	 * 
	 * @return PageCondition
	 */
	public PageCondition getPageCondition() {
		return this.pageCondition;
	}

	/**
	 * 返回PageFooter.
	 * 
	 * @return String
	 */
	public String getPageFooter() {
		//页码部分
		StringBuffer pageFooter = new StringBuffer("");
		// With pagination off the footer is the empty string.
		if (isPagination()) {
			int page = 1, pageCount = 0;
			int rowCount = this.pageResult.getTotalCount();
			int rows = this.pageCondition.getRows();
			// Page count rounds up: 25 records at 10 rows give 25 / 10 + 1 = 3 pages, 40 records
			// give exactly 4, and 0 records give 0.
			pageCount = (rowCount % rows == 0) ? (rowCount / rows)
					: (rowCount / rows + 1);
			int upLeftCount = this.pageResult.getUpLeftCount();
			if (upLeftCount == 0) {
				page = 1;
			} else {
				// The current page is upLeftCount / rows + 1, e.g. 20 and 10 give page 3; a zero
				// upLeftCount gives page 1.
				page = (upLeftCount / rows) + 1;
			}
			pageFooter.append(new StringBuffer().append("第").append(page)
					.append("页&nbsp;|&nbsp").toString());
			pageFooter.append(new StringBuffer().append(" 共")
					.append(rowCount).append("条记录&nbsp;|&nbsp").toString());
			pageFooter.append(new StringBuffer().append("分")
					.append(pageCount).append("页显示").toString());

			//翻页按钮
			if (page > 1) {
				// First and previous buttons appear only past page 1; each calls processAction
				// with "FIRST" or "UP".
				pageFooter
						.append("&nbsp;|&nbsp<INPUT type='button' value='首页' name='firs' onclick='processAction(\"FIRST\")'/>&nbsp;|&nbsp");
				pageFooter
						.append("<INPUT type='button' value='上页' name='prev' onclick='processAction(\"UP\")'/>");
			}

			// Next and last buttons appear only while pages remain after the current one, so with
			// no records (page 1, 0 pages) none appear.
			if (pageCount > page) {
				pageFooter
						.append("&nbsp;|&nbsp<INPUT type='button' value='下页' name='next' onclick='processAction(\"DOWN\")'/>&nbsp;|&nbsp");
				pageFooter
						.append("<INPUT type='button' value='末页' name='last' onclick='processAction(\"LAST\")'/>");
			}
		}

		return pageFooter.toString();
	}

	/**
	 * 返回PageResult.
	 * 
	 * @return PageResult
	 */
	public PageResult getPageResult() {
		return this.pageResult;
	}

	/**
	 * 返回Users.
	 * 
	 * @return List
	 */
	public List getUsers() {
		return users;
	}

	/**
	 * 返回Pagination.
	 * 
	 * @return boolean
	 */
	public boolean isPagination() {
		// getPageFooter checks this flag; it starts true and reset does not change it.
		return pagination;
	}

	/**
	 * 还原成初始状态.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 */
	public void reset(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
		groupId = "";
		groupName = "";
		users = null;
		pageCondition = null;
		// A fresh PageCondition and PageResult replace the old ones on each reset, so
		// getPageFooter has objects to read even if the request sets none.
		pageCondition = new PageCondition();
		pageResult = new PageResult();
		grantedUserIds = null;
		deleteUserId = "";

	}

	/**
	 * 设置DeleteUserId.
	 * 
	 * @param deleteUserId
	 *            String
	 */
	public void setDeleteUserId(String deleteUserId) {
		// The id is trimmed through StringUtil.trim before being stored, as are groupId and
		// groupName in their setters.
		this.deleteUserId = StringUtil.trim(deleteUserId);
	}

	/**
	 * 设置GrantedUserId列表.
	 * 
	 * @param grantedUserIds
	 *            String[]
	 */
	public void setGrantedUserIds(String[] grantedUserIds) {
		// The array is stored as given, not copied.
		this.grantedUserIds = grantedUserIds;
	}

	/**
	 * 设置GroupId.
	 * 
	 * @param groupId
	 *            String
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
	}

	/**
	 * 设置GroupName.
	 * 
	 * @param groupName
	 *            String
	 */
	public void setGroupName(String groupName) {
		this.groupName = StringUtil.trim(groupName);
	}

	/**
	 * 设置PageCondition.
	 * 
	 * @param pageCondition
	 *            PageCondition
	 */
	public void setPageCondition(PageCondition pageCondition) {
		this.pageCondition = pageCondition;
	}

	/**
	 * 设置PageResult.
	 * 
	 * @param pageResult
	 *            PageResult
	 */
	public void setPageResult(PageResult pageResult) {
		this.pageResult = pageResult;
	}

	/**
	 * 设置Pagination.
	 * 
	 * @param pagination
	 *            boolean
	 */
	public void setPagination(boolean pagination) {
		this.pagination = pagination;
	}

	/**
	 * 设置Users.
	 * 
	 * @param users
	 *            List
	 */
	public void setUsers(List users) {
		this.users = users;
	}

	/**
	 * 表单验证方法,不在此验证.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
		return null;
	}
}
