/*
 * Loads the published messages flagged for one focus category in a directory, sorted by that
 * category's order column, and puts them on the shared order form for display. The directory comes
 * from the form's id, or is the root when no id is given. A query condition is built from the
 * focus type, and the directory is asked for its messages, optionally across its subtree. Any
 * exception saves a process error, logs it and forwards to failure; otherwise the request forwards
 * to success.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.util.MessageLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MessageOrderListQueryAction extends Action {

	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) {
		MessageOrderActionForm messageOrderForm = (MessageOrderActionForm)form;
		try {
			Directory directory = null;
			
			// A null or empty id means no directory was chosen, so the root directory is listed
			// instead.
			if(messageOrderForm.getDirectoryId() != null && !messageOrderForm.getDirectoryId().equals("")){
				directory = BaseDirectory.getDirectory(messageOrderForm.getDirectoryId());
			}else{
				directory = BaseDirectory.getRootDirectory();
			}
			
			MessageQueryCondition messageQueryCondition = new MessageQueryCondition();
			//获取重点焦点类别
			String focusType = messageOrderForm.getFocusType();
			
			// Only published messages are listed, whatever the focus type.
			messageQueryCondition.setState("publish");
			// Each branch sets one category flag and the column the results are sorted by. An
			// unrecognised focus type falls back to the top category, the same as the form's
			// default.
			if(focusType.equals(MessageOrderActionForm.FOCUS_TYPE_HOT)){
				messageQueryCondition.setHot("2");//参数为2，表示获得设置为热点的所有信息。
				messageQueryCondition.setOrderColumn("HOTORDER");
			}else if(focusType.equals(MessageOrderActionForm.FOCUS_TYPE_TOP)){
				messageQueryCondition.setTop("2");//参数为2，表示获得设置为头条的所有信息。
				messageQueryCondition.setOrderColumn("TOPORDER");
			}else if(focusType.equals(MessageOrderActionForm.FOCUS_TYPE_RECOMMENDATORY)){
				messageQueryCondition.setRecommendatory("2");//参数为2，表示获得设置为推荐的所有信息。
				messageQueryCondition.setOrderColumn("RECOMMENDATORYORDER");
			}else{
				messageQueryCondition.setTop("2");//参数为2，表示获得设置为头条的所有信息。
				messageQueryCondition.setOrderColumn("TOPORDER");
			}
			messageOrderForm.setMessages(directory.getMessages(messageOrderForm.isTreeSearch(), messageQueryCondition));
			messageOrderForm.setDirectory(directory);
			// Writing the resolved id back means a request with an empty id ends up holding the
			// root's id, so later submissions name that directory explicitly.
			messageOrderForm.setDirectoryId(directory.getId());
		} catch (Exception e) {
			ActionError error = new ActionError("com.pelletia.message.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
		}

		return mapping.findForward("success");
	}

}
