/*
 * Loads a template registration record by the id carried in the detail form. For the "update"
 * flag, it copies the form's display name onto the loaded record and saves it through the DAO
 * inside a transaction. For every flag, the loaded record then replaces the one in the form so the
 * page shows stored values. Lookup and data-access exceptions are logged and handed to
 * exceptionProcess, and the forward is always "success".
 */
package com.pelletia.eform.service.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.commons.log.Logger;
import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.TemplateRegInfoHome;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.dao.TemplateRegInfoDAO;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TemplateRegInfoPersistentAction extends BaseAction {
	private static Logger logger = Logger.getLogger(TemplateRegInfoPersistentAction.class);
	
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		TemplateRegInfoDetailForm templateRegInfoDetailForm = (TemplateRegInfoDetailForm) form;
		String operFlag = templateRegInfoDetailForm.getOperFlag();
		try {
			// The lookup runs for every flag, so a view request and an update both fail here if
			// the id does not exist.
			String templateRegInfoId = templateRegInfoDetailForm.getTemplateRegInfo().getId();
			TemplateRegInfo templateRegInfo = TemplateRegInfoHome.getInstance().getTemplateRegInfo(templateRegInfoId);
			if (operFlag.equals("update")) {
				TransactionManager.beginTransaction();
				// Only the display name is taken from the submitted form; any other submitted
				// fields are ignored.
				templateRegInfo.setDisplayName(templateRegInfoDetailForm.getTemplateRegInfo().getDisplayName());
	            TemplateRegInfoDAO templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
	            templateRegInfoDAO.updateDisplayName(templateRegInfo);
	            TransactionManager.commitTransaction();
	            request.setAttribute("Message", "保存成功");
			}
			
			// Replacing the request-built object means the page shows the stored record, including
			// the new name after an update.
			templateRegInfoDetailForm.setTemplateRegInfo(templateRegInfo);
		} catch (ObjectCreateException e) {
			logger.error("", e);
			exceptionProcess(request, TemplateRegInfoPersistentAction.class, e, "query");
		} catch (ObjectNotExistException e) {
			logger.error("", e);
			exceptionProcess(request, TemplateRegInfoPersistentAction.class, e, "query");
		} catch (DataAccessException e) {
			logger.error("", e);
			exceptionProcess(request, TemplateRegInfoPersistentAction.class, e, "query");
		}
		return mapping.findForward("success");
	}
}
