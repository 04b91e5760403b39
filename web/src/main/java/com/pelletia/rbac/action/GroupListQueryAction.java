/*
 * Works out which group the group list page centres on and what it shows around it. The group is
 * the requested id, else the current user's creator group, or the root group for an anonymous
 * user. Comparing the group id, with its trailing zeros removed, against the configured key length
 * and step length decides whether one or two more levels of child ids fit. The action then lists
 * the group's children and stores the path from the top group down to the group. Errors are
 * logged, reported and forwarded to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.AnonymousUser;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.StringUtil;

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

public class GroupListQueryAction extends Action {

	public GroupListQueryAction() {
		super();
	}

	public ActionForward execute(ActionMapping actionMapping,
						ActionForm actionForm,
						HttpServletRequest httpServletRequest,
						HttpServletResponse httpServletResponse){
		GroupListActionForm groupListActionForm = (GroupListActionForm)actionForm;
		try {
			Group group = null;
			RBACRequestContext rc = WebRBACRequestContext.getRBACRequestContext(httpServletRequest);
			User currentUser = rc.getRequestUser();
			String groupId = groupListActionForm.getGroupId();
			
			if(groupId == null || groupId.trim().equals("")){
				if(!(currentUser instanceof AnonymousUser))
					group = currentUser.getCreator();
				else
					group = BaseGroup.getRootGroup();
			}else
				group = BaseGroup.getGroup(groupId);
			
			// The resolved id is written back so the page always gets a non-blank groupId.
			groupListActionForm.setGroupId(group.getId());
			//设置树状导航的上一层、下一层状态
			//用zeroLength及groupIdStepLength两个值判断下一层
			int groupIdLength = RBACConfig.getRBACConfig().getGroup().getKeyGenerator().getKeyLength();
			int groupIdStepLength = RBACConfig.getRBACConfig().getGroup().getKeyGenerator().getStepLength();
			// Group ids are read as fixed-width steps padded with trailing zeros. The trimmed
			// length is rounded up to a multiple of the step, and the width left over shows how
			// many more levels fit.
			String groupIdRightTrim = StringUtil.trimStringNumberRightZero(group.getId());
			int groupIdRightTrimLength = groupIdRightTrim.length();
			// With key length 12 and step 3, id "001010000000" trims to "00101", whose length 5
			// rounds up to 6. Id "001002000000" gives length 6 and zeroLength 6, so both flags are
			// true. Id "001002003000" gives length 9 and zeroLength 3, so only nextGroup is true.
			// A step of 0 skips rounding and leaves both flags false.
			int keyLength = (groupIdStepLength == 0 || groupIdRightTrimLength%groupIdStepLength == 0 ?
					groupIdRightTrimLength:(groupIdRightTrimLength + groupIdStepLength - (groupIdRightTrimLength%groupIdStepLength)));
			int zeroLength = groupIdLength - keyLength;
			boolean isNextGroup = false;
			boolean isChildrenGroup = false;
			if(zeroLength > 0 && groupIdStepLength > 0 && zeroLength >= groupIdStepLength){
				isNextGroup = true;
				if(zeroLength >= 2 * groupIdStepLength)
					isChildrenGroup = true;
			}
			groupListActionForm.setNextGroup(isNextGroup);
			groupListActionForm.setChildrenGroup(isChildrenGroup);
			
			//根据以上代码得到的当前group,设定该Form的groups及currentGroupAndAncestors
			List rootTemp = new ArrayList();
			// The group leads the list only when it is the creator group or the root group, so the
			// top of the user's tree can itself be chosen. Elsewhere only children are listed.
			if(group.equals(currentUser.getCreator()) || group.equals(BaseGroup.getRootGroup()))
				rootTemp.add(group);
			Iterator it = group.getChildren();
			while(it.hasNext())
				rootTemp.add(it.next());
			groupListActionForm.setGroups(rootTemp.iterator());
			String parentGroupId = groupListActionForm.getParentGroupId();
			Group topGroup = null;
			// The path starts at the root group when fromRoot is set, otherwise at parentGroupId,
			// or at the creator group when that is blank.
			if(!groupListActionForm.isFromRoot()){
				if(parentGroupId == null || parentGroupId.trim().equals(""))
					topGroup = currentUser.getCreator();
				else{
					topGroup = BaseGroup.getGroup(parentGroupId);
				}
			}
			else
				topGroup = BaseGroup.getRootGroup();
			groupListActionForm.setCurrentGroupAndAncestors(group.getPath(topGroup,true));
			return actionMapping.findForward("success");
		}catch (Exception ex) {
			ActionError actionError = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			saveErrors(httpServletRequest,actionErrors);
			RBACLog.getRBACLog().writeToLog(ex);
			return actionMapping.findForward("failure");
		}
	}

}
