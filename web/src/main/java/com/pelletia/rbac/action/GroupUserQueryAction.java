/*
 * Answers a tree request with an XML list of the groups and users directly under one group.
 * execute chooses the rows. For the operFlag value init it returns only the group named by
 * groupId. Otherwise it returns that group's children and the users it created, each list sorted
 * with the comparators from RBACComparatorFactory. getOutputXml turns the two iterators into one
 * groupuser element, and escapeXml is applied to every id and name placed in it. The response is
 * written straight to the client and execute returns null, so Struts performs no forward; on any
 * failure a plain-text message is written instead.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACComparatorFactory;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.util.RBACLog;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 查询下级组或用户的Action对象.
 */
public class GroupUserQueryAction extends Action {
    /**
     * Reads operFlag and groupId from the form; a null operFlag throws inside the try and ends in
     * the error branch like any other failure.
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        GroupUserListActionForm objectForm = (GroupUserListActionForm)
                form;
        try {
            String operFlag = objectForm.getOperFlag(); //操作标志
            String groupId = objectForm.getGroupId(); //父组id

            Iterator groups = null; //下级组列表的迭代器
            Iterator users = null; //下级用户列表的迭代器

            if (!operFlag.equals("init")) { //不是初始化请求，显示排序后的下级组和用户
                groups = (BaseGroup.getGroup(groupId)).getChildren();
                users = (BaseGroup.getGroup(groupId)).getUsersCreated();

                // The children and users arrive as iterators, so they are copied into lists,
                // sorted with Collections.sort, and then replaced by the sorted lists' iterators.
                ArrayList groupList = new ArrayList();
                ArrayList userList = new ArrayList();
                while (groups.hasNext()) {
                    groupList.add(groups.next());
                }
                while (users.hasNext()) {
                    userList.add(users.next());
                }
                Comparator groupcomparator =
                        RBACComparatorFactory.getRBACComparatorFactory().
                        getGroupComparator();
                Collections.sort(groupList, groupcomparator);
                groups = groupList.iterator();
                Comparator usercomparator =
                        RBACComparatorFactory.getRBACComparatorFactory().
                        getUserComparator();
                Collections.sort(userList, usercomparator);
                users = userList.iterator();
            } else { //初始化操作，只显示当前组
                ArrayList groupList = new ArrayList();
                // An init request lists the requested group itself as the only group row, and an
                // empty user iterator makes getOutputXml emit no user rows.
                groupList.add(BaseGroup.getGroup(groupId));
                groups = groupList.iterator();
                users = new ArrayList().iterator();
            }

            String outputXml = getOutputXml(groups, users, groupId);
            response.setContentType("text/xml; charset=GBK");
            // no-cache keeps the browser from reusing an earlier listing after groups or users
            // change.
            response.setHeader("Cache-Control", "no-cache");

            PrintWriter pw = response.getWriter();
            pw.write(outputXml);
            pw.flush();
            pw.close();

            // Null tells Struts the response is already complete, so no forward is looked up.
            return null;
        } catch (Exception e) {
            // The error is saved to the request and logged, and the client still gets a short
            // plain-text body so the caller receives a failure text instead of an empty response.
            ActionError error = new ActionError(
                    "com.pelletia.message.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            this.saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);

            try {
                response.setContentType("text/plain; charset=GBK");
                PrintWriter pw = response.getWriter();
                pw.write("获取下级组或用户列表失败");
                pw.flush();
                pw.close();
            } catch (IOException ioexp) {
                ioexp.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 依据groups, users和根结点id生成返回给客户端的XML字串. 这里没有使用DOM进行处理,
     * 直接采用了生成字串的方式.
     *
     * @param groups 要处理的用户组对象列表
     * @param users 要处理的用户对象列表
     * @param groupId 要初始化的组id
     * @return 生成XML字串
     */
    private String getOutputXml(Iterator groups, Iterator users,
                                String groupId) {
        // Builds the document by hand: first the root id, then one group element per group and one
        // user element per user, in iterator order. For example, groupId g1 with one child g2
        // named Sales and no users yields the id element g1 followed by a single group element
        // with groupId g2 and groupName Sales.
        StringBuffer sb = new StringBuffer();
        sb.append("<groupuser>");
        sb.append("<id>").append(escapeXml(groupId)).append("</id>");

        Group group;
        User user;

        while (groups.hasNext()) {
            group = (Group) groups.next();
            sb.append("<group");
            // Attribute values sit in single quotes, which is why escapeXml also replaces the
            // apostrophe.
            sb.append(" groupId='").append(escapeXml(group.getId())).append("'");
            sb.append(" groupName='").append(escapeXml(group.getName())).append("'");
            sb.append("></group>");
        }
        while (users.hasNext()) {
            user = (User) users.next();
            sb.append("<user");
            sb.append(" userId='").append(escapeXml(user.getId())).append("'");
            sb.append(" userName='").append(escapeXml(user.getName())).append("'");
            sb.append("></user>");
        }

        sb.append("</groupuser>");
        return sb.toString();
    }

    /**
     * 转义XML文本和属性值中的特殊字符.
     *
     * @param value 要转义的值
     * @return 转义后的字串
     */
    private String escapeXml(Object value) {
        // String.valueOf turns a null id or name into the text null instead of throwing. Each of
        // the five XML-special characters is replaced by its entity and every other character is
        // copied, so A&B's becomes A&amp;B&apos;s.
        String text = String.valueOf(value);
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '\'':
                    escaped.append("&apos;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
