/*
 * Struts form bean that carries a batch state change for several messages: the ids in
 * changedMessageIds, the kind of change in changeStateType and the new values in state, top,
 * recommendatory and hot. Every string setter passes its argument through StringUtil.trim, while
 * the id array is stored as given. reset and validate do nothing, so Struts keeps earlier values
 * and always treats the form as valid.
 */
package com.pelletia.message.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * class <code>MessageAuditActionForm</code>
 * 
 * 留言批量审核ActionForm。
 *
 */

public class MessageAuditActionForm extends ActionForm {

    /**
     * Four public string values naming the kinds of change; nothing in this class compares
     * changeStateType against them.
     */
    public static final String              CHANGE_STATE_TYPE_STATE          = "state";                   //状态
    public static final String              CHANGE_STATE_TYPE_TOP            = "top";                     //是否置顶
    public static final String              CHANGE_STATE_TYPE_RECOMMENDATORY = "recommendatory";          //是否推荐
    public static final String              CHANGE_STATE_TYPE_HOT            = "hot";                     //是否热点话题

    private String                          changeStateType;                                              //修改状态类型

    /**
     * Stays null until Struts binds it from the request, unlike the string fields, which start as
     * empty strings.
     */
    private String[]                        changedMessageIds                = null;                     //修改状态的留言Id
    private String                          state;                                                        //状态
    private String                          top;                                                         //是否置顶
    private String                          recommendatory;                                               //是否推荐
    private String                          hot;                                                         //是否热点

    public MessageAuditActionForm() {

        // Starting every string at an empty string lets callers use equals on the getters before
        // any request value has been bound.
        changeStateType = "";
        // 留言状态
        state = "";

        // 是否置顶
        top = "";

        // 是否推荐
        recommendatory = "";

        // 是否热点话题
        hot = "";
    }

    public String getChangeStateType() {
        return changeStateType;
    }

    public String[] getChangedMessageIds() {
        return changedMessageIds;
    }

    public String getHot() {
        return hot;
    }

    public String getRecommendatory() {
        return recommendatory;
    }

    public String getState() {
        return state;
    }

    public String getTop() {
        return top;
    }

    /**
     * Left empty, so values bound on an earlier request remain until the next binding overwrites
     * them.
     */
    public void reset(
        ActionMapping mapping,
        HttpServletRequest request) {
    }

    public void setChangeStateType(String changeStateType) {
        this.changeStateType = StringUtil.trim(changeStateType);
    }

    public void setChangedMessageIds(String[] changedMessageIds) {
        this.changedMessageIds = changedMessageIds;
    }

    public void setHot(String hot) {
        this.hot = StringUtil.trim(hot);
    }

    public void setRecommendatory(String recommendatory) {
        this.recommendatory = StringUtil.trim(recommendatory);
    }

    public void setState(String state) {
        this.state = StringUtil.trim(state);
    }

    public void setTop(String top) {
        this.top = StringUtil.trim(top);
    }

    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {
        // Returning null tells Struts there are no errors, so the action runs for any input.
        return null;
    }
}
