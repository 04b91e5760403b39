package com.pelletia.parammain;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.util.StringUtil;

/**
 * <p>
 * Title: 参数查询条件类
 * </p>
 * <p>
 * Description: 定义一个查询条件实体Value Object，用来缓存客户输入的查询条件
 * </p>
 */
public class ParamQueryCondition {
    public ParamQueryCondition() {
    }

    // 分组组标识（顶层分组标识）
    private String groupId = "";
    // 是否使用分组树查找
    private boolean groupTreeSearch = true;
    // 参数名称
    private String name = "";

    // 获取所有查询字段值并返回成一个查询字符对比字符串
    public String toString() {
        // Serves as a comparison string for a query, so two conditions with the same field values
        // always give the same text.
        StringBuffer toStr = new StringBuffer();
        toStr.append("groupId=").append(getGroupId());
        toStr.append("groupTreeSearch=").append(isGroupTreeSearch());
        toStr.append(",name=").append(getName());
        return toStr.toString();
    }

    /**
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @return the groupTreeSearch
     */
    public boolean isGroupTreeSearch() {
        return groupTreeSearch;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param groupId
     *            the groupId to set
     */
    public void setGroupId(String groupId) {
        // Setters store the trimmed value, so leading or trailing spaces in input never reach the
        // query.
        this.groupId = StringUtil.trim(groupId);
    }

    /**
     * @param groupTreeSearch
     *            the groupTreeSearch to set
     */
    public void setGroupTreeSearch(boolean groupTreeSearch) {
        this.groupTreeSearch = groupTreeSearch;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = StringUtil.trim(name);
    }
    
	/**
	 * @return the group
	 */
	public Group getGroup() throws RBACException {
		// Looks the group up again on every call from the stored id, which may be the empty
		// default.
		return BaseGroup.getGroup(getGroupId());//获取分组实例
	}

}
