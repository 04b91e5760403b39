/*
 * Collects filters for message queries, plus a free-form attribute map. String filters default to
 * empty strings, the issue date to null, group tree search to true and reply inclusion to false.
 * Every string setter except setIssuer passes its value through StringUtil.trim. getGroup turns
 * the stored group id into a Group through BaseGroup and can fail with RBACException. toString
 * renders only some of the filters.
 */
package com.pelletia.message;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessageQueryCondition {
    /*按所属组来查询*/
    private String groupId = "";

    /*按发送者检索*/
    private String issuer = "";

    /*按园内外检索*/
    private String issType = "";

    /*按状态来查询*/
    private String state = "";

    /*热点信息查询*/
    private String hot = "";

    /*推荐信息查询*/
    private String recommendatory = "";

    /*置顶信息查询*/
    private String top = "";

    /*是否具有回复信息*/
    private boolean withReply = false;

    /*按某字段进行查询*/
    private String orderColumn = "";

    /*按照信息发布级别查询*/
    private String indexFlag = "";

    /*按照发布时间检索 */
    private Date issDate = null;

    /* 按组树允许查询*/
    private boolean groupTreeSearch = true;

    /**
     * status is a separate filter from state; both default to empty and both setters trim.
     */
    private String status = "";

    /**
     * The date range bounds are kept as trimmed strings that are empty when unset, while issDate
     * holds a Date.
     */
    private String startDateStr = "";

    private String endDateStr = "";

    /**
     * Created in the constructor. setAttributes replaces it wholesale, and passing null makes
     * getAttribute and setAttribute throw NullPointerException.
     */
    private Map attributes;

    public MessageQueryCondition() {
        attributes = new HashMap();
    }

    public Object getAttribute(String name) {
        return getAttributes().get(name);
    }

    public Map getAttributes() {
        return attributes;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    /**
     * Looks up the Group afresh on every call by passing the stored id unchanged to
     * BaseGroup.getGroup. Any RBACException it raises propagates to the caller.
     */
    public Group getGroup() throws RBACException {
        return BaseGroup.getGroup(getGroupId());
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHot() {
        return hot;
    }

    public String getIndexFlag() {
        return indexFlag;
    }

    public Date getIssDate() {
        return issDate;
    }

    public String getIssType() {
        return issType;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getOrderColumn() {
        return orderColumn;
    }

    public String getRecommendatory() {
        return recommendatory;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getTop() {
        return top;
    }

    public boolean isGroupTreeSearch() {
        return groupTreeSearch;
    }

    public boolean isWithReply() {
        return withReply;
    }

    public void setAttribute(String name, Object value) {
        getAttributes().put(name, value);
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    /**
     * Trimming happens on set, so each getter returns the already trimmed value.
     */
    public void setEndDateStr(String endDateStr) {
        this.endDateStr = StringUtil.trim(endDateStr);
    }

    public void setGroupId(String groupId) {
        this.groupId = StringUtil.trim(groupId);
    }

    public void setGroupTreeSearch(boolean groupTreeSearch) {
        this.groupTreeSearch = groupTreeSearch;
    }

    public void setHot(String hot) {
        this.hot = StringUtil.trim(hot);
    }

    public void setIndexFlag(String indexFlag) {
        this.indexFlag = StringUtil.trim(indexFlag);
    }

    public void setIssDate(Date issDate) {
        this.issDate = issDate;
    }

    public void setIssType(String issType) {
        this.issType = StringUtil.trim(issType);
    }

    /**
     * Unlike every other string setter here, issuer is stored untrimmed, so surrounding spaces and
     * null are kept as given.
     */
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setOrderColumn(String orderColumn) {
        this.orderColumn = StringUtil.trim(orderColumn);
    }

    public void setRecommendatory(String recommendatory) {
        this.recommendatory = StringUtil.trim(recommendatory);
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = StringUtil.trim(startDateStr);
    }

    public void setState(String state) {
        this.state = StringUtil.trim(state);
    }

    public void setStatus(String status) {
        this.status = StringUtil.trim(status);
    }

    public void setTop(String top) {
        this.top = StringUtil.trim(top);
    }

    public void setWithReply(boolean withReply) {
        this.withReply = withReply;
    }

    //这是一个非常初级的监听信息工具
    public String toString() {
        // Example: issType "1", issuer "u1", state "publish" and everything else empty gives
        // issType=1issuer=u1,state=publish,hot=,recommendatory=,top=,orderColumn=. A null issuer
        // prints as null. groupId, indexFlag, status, the dates, the attributes and both boolean
        // flags are not included.
        StringBuffer retVal = new StringBuffer();
        retVal.append("issType=").append(this.getIssType());
        retVal.append("issuer=").append(this.getIssuer());
        retVal.append(",state=").append(this.getState());
        retVal.append(",hot=").append(this.getHot());
        retVal.append(",recommendatory=").append(this.getRecommendatory());
        retVal.append(",top=").append(this.getTop());
        retVal.append(",orderColumn=").append(this.getOrderColumn());
        return retVal.toString();
    }

}
