/*
 * Answers an asynchronous tree request with an XML list of parameters. execute reads the criteria
 * from ParamAjaxTreeListActionForm and runs one of three lookups chosen by the operation flag. It
 * hands the resulting iterator to getOutputXml, which turns each parameter into a param element
 * carrying its id, name, code, parent id and a child flag. The response is written directly and
 * execute returns null, so Struts performs no forward on success or on failure.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.util.ParamLogger;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 单击取得参数的Action</p>
 * <p>Description: 单击取得参数的Action</p>
 */

public class ParamAjaxTreeQueryAction
    extends Action {
    public ParamAjaxTreeQueryAction() {
    }

    public ActionForward execute(ActionMapping actionMapping,
                                 ActionForm form,
                                 HttpServletRequest req,
                                 HttpServletResponse resp) {
        ParamAjaxTreeListActionForm paramAjaxTreeListFrom = (ParamAjaxTreeListActionForm) form;
		RBACRequestContext rbacRequest = WebRBACRequestContext
				.getRBACRequestContext(req);
		User user = rbacRequest.getRequestUser();
        try {
            String operFlag = paramAjaxTreeListFrom.getOperFlag();
            String paramClassName = paramAjaxTreeListFrom.getParamClassName();
            String parentParamId = paramAjaxTreeListFrom.getParentParamId();
			String groupId = paramAjaxTreeListFrom.getGroupId();
			String queryStr = paramAjaxTreeListFrom.getQueryStr();
			boolean groupTreeSearch = paramAjaxTreeListFrom.isGroupTreeSearch();
			// An empty group falls back to the requesting user's group, so scoped classes are
			// filtered by the user's own group when the form names none.
			if ("".equals(groupId)) {
				groupId = user.getGroupId();
			}
            // Starts empty so that an unrecognised operation flag still produces a results element
            // with no param children.
            Iterator resultIt = new ArrayList().iterator();
            //初始查询参数
            if(operFlag.equals("init")){
                ParamClass paramClass =
                        BaseParamClass.getParamClassByName(paramClassName);
				// Only scoped classes are filtered by group; other classes pass an empty group id
				// to the query.
				if (paramClass.isScope()) {
					resultIt = paramClass.getRootParams(groupId, groupTreeSearch);
				} else {
					resultIt = paramClass.getRootParams("", groupTreeSearch);
				}
            }
            //查询下级参数
            if(operFlag.equals("queryChild")){
                Param param = BaseParam.getParam(parentParamId);
				// The scope test uses the parent's class, so children follow the same group rule
				// as the roots of that class.
				if (param.getParamClass().isScope()) {
					resultIt = param.getChildren(groupId, groupTreeSearch);
				} else {
					resultIt = param.getChildren("", groupTreeSearch);
				}
            }
			if (operFlag.equals("queryName")) {
				ParamClass paramClass = BaseParamClass
						.getParamClassByName(paramClassName);
				if (paramClass.isScope()) {
					resultIt = paramClass.getParams(groupId, groupTreeSearch,
							queryStr);
				} else {
					resultIt = paramClass.getParams("", groupTreeSearch,
							queryStr);
				}
				// Each match is expanded into its path from the top level down to the match
				// itself, so the tree can open every ancestor. List.contains drops entries already
				// added, as judged by the Param implementation's equals. For matches A/B/C and
				// A/B/D the list becomes A, B, C, D.
				List resultList = new ArrayList();
				Param param;
				while (resultIt.hasNext()) {
					param = (Param) resultIt.next();

					Iterator it = param.getPath(true);
					while (it.hasNext()) {
						param = (Param) it.next();
						if (!resultList.contains(param)) {
							resultList.add(param);
						}
					}
				}
				resultIt = resultList.iterator();
			}
            // The whole document is built before the response is touched, so an exception from
            // isLeaf or the getters leaves the writer free for the error text.
            String outputXml = getOutputXml(resultIt ,paramClassName,parentParamId,operFlag);
			//设置响应内容的类型
			resp.setContentType("text/xml; charset=GBK");
			//设置不使用缓存
			resp.setHeader("Cache-Control", "no-cache");
            PrintWriter pw = resp.getWriter();
            pw.write(outputXml);
            pw.flush();
            pw.close();
            return null;
        } catch (Exception ex) {
            // The error is saved to the request and logged, but the client only receives the plain
            // text failure message written below.
            ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(req, actionErrors);
            ParamLogger.getParamLogger().writeToLog(ex);
			try {
				PrintWriter pw = resp.getWriter();
				pw.write("获取参数失败");
				pw.flush();
				pw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            return null;
        }
    }

	private String getOutputXml(Iterator resultIt, String paramClassName,
			String parentParamId, String operFlag) throws ParamException {
		StringBuffer sb = new StringBuffer();

		sb.append("<results");
		sb.append(" operFlag='").append(escapeXml(operFlag)).append("'");
		sb.append(" paramClassName='").append(escapeXml(paramClassName)).append("'");
		sb.append(" parentParamId='").append(escapeXml(parentParamId)).append("'");
		sb.append(" >");
		Param param;
		while (resultIt.hasNext()) {
			param = (Param) resultIt.next();
			sb.append("<param");
			sb.append(" paramId='").append(escapeXml(param.getId())).append("'");
			sb.append(" paramName='").append(escapeXml(param.getName())).append("'");
			sb.append(" paramCode='").append(escapeXml(param.getCode())).append("'");
			sb.append(" parentId='").append(escapeXml(param.getParentId())).append("'");
			// hasChild is 0 for a leaf and 1 otherwise, which lets the client decide whether the
			// node can be expanded.
			if (param.isLeaf()) {
				sb.append(" hasChild='0'");
			} else {
				sb.append(" hasChild='1'");
			}
			sb.append("></param>");
		}

		sb.append("</results>");
		return sb.toString();
	}

	// 转义XML属性值中的特殊字符
	private static String escapeXml(String value) {
		// A null value becomes the text null. The ampersand is replaced first so entities added by
		// later replacements are not escaped twice; a<b becomes a&lt;b.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

}
