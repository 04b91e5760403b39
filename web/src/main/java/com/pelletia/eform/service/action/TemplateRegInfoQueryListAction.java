/*
 * Fills the list form with a page of registered template records, or first deletes the selected
 * records and then refills the page. The form's operFlag picks the path: empty or "query" only
 * queries, while "remove" deletes through the DAO inside a transaction, commits, and then
 * unregisters each deleted file name from the template register and the XSN container loader. The
 * category id and file name on the form decide which TemplateRegInfoHome query runs, and the
 * form's page condition is passed to it. Each caught exception is logged and passed to
 * exceptionProcess under the key "query", and the action always forwards to "success".
 */
package com.pelletia.eform.service.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.commons.log.Logger;
import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.TemplateRegInfoHome;
import com.pelletia.eform.service.TemplateRegister;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.dao.TemplateRegInfoDAO;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.XsnContainerLoader;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.page.PageResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 查询所有注册的模板文件信息的Action类
 */
public class TemplateRegInfoQueryListAction extends BaseAction{

    /**
     * 日志记录器
     */
    private static Logger logger = Logger.getLogger(TemplateRegInfoQueryListAction.class);

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        // The cast assumes the mapping binds a TemplateRegInfoListForm, and the flag, category id
        // and file name are compared with equals on "", so these getters are expected to return
        // non-null strings.
        TemplateRegInfoListForm templateRegInfoListForm = (TemplateRegInfoListForm) form;
        String operFlag = templateRegInfoListForm.getOperFlag();
        try {
            String templateFileName = templateRegInfoListForm.getTemplateFileName();
            // An operFlag other than "", "query" or "remove" runs neither branch, so setPageResult
            // is not called and the request still forwards to "success".
            if (operFlag.equals("") || operFlag.equals("query")) {
                // The query is chosen by which filters are filled in. Example: category "c1" with
                // name "a.xsn" uses the three-argument overload, "c1" alone uses the category
                // query, the name alone uses the two-argument overload, and neither lists every
                // record.
                if (!templateRegInfoListForm.getEformCategoryId().equals("") && !templateFileName.equals("")) {
                    PageResult pageResult = TemplateRegInfoHome.getInstance().
                                            getTemplateRegInfos(templateRegInfoListForm.getPageCondition(),
                                                                templateFileName,
                                                                templateRegInfoListForm.getEformCategoryId());
                    templateRegInfoListForm.setPageResult(pageResult);
                } else if (!templateRegInfoListForm.getEformCategoryId().equals("")) {
                    PageResult pageResult = TemplateRegInfoHome.getInstance().
                                            getTemplateRegInfosByCategoryId(templateRegInfoListForm.getPageCondition(),
                                                                            templateRegInfoListForm.getEformCategoryId());
                    templateRegInfoListForm.setPageResult(pageResult);
                } else if (!templateFileName.equals("")) {
                    PageResult pageResult = TemplateRegInfoHome.getInstance().
                                            getTemplateRegInfos(templateRegInfoListForm.getPageCondition(),
                                                                templateFileName);
                    templateRegInfoListForm.setPageResult(pageResult);
                } else {
                    // With neither filter, only the page condition limits the result.
                    PageResult pageResult =  TemplateRegInfoHome.getInstance().getTemplateRegInfos(templateRegInfoListForm.getPageCondition());
                    templateRegInfoListForm.setPageResult(pageResult);
                }
            } else if (operFlag.equals("remove")) {
                // The deletes and the refreshed page query share one transaction, which is
                // committed only after the new page result is set on the form.
                TransactionManager.beginTransaction();
                TemplateRegInfoDAO templateRegInfoDAO = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
                // Each record is loaded first so its file name can be unregistered from the
                // template register and the XSN container loader once the rows are deleted.
                TemplateRegInfo[] removedInfos = new TemplateRegInfo[0];
                // With no ids selected, nothing is loaded or deleted, removedInfos stays empty,
                // and only the list is refreshed.
                if (templateRegInfoListForm.getDeleteIds() != null) {
                    removedInfos = new TemplateRegInfo[templateRegInfoListForm.getDeleteIds().length];
                    for (int i = 0; i < templateRegInfoListForm.getDeleteIds().length; i++) {
                        // Position i of removedInfos holds the record for delete id i, so the
                        // unregister loop later walks the records in the same order as the ids.
                        removedInfos[i] = templateRegInfoDAO.get(templateRegInfoListForm.getDeleteIds()[i]);
                    }
                    // All selected ids are removed in a single DAO call once every record has been
                    // loaded.
                    templateRegInfoDAO.remove(templateRegInfoListForm.getDeleteIds());
                }
                // The list is reread after the delete so the page no longer shows the removed
                // rows. This branch has no file-name-only case, so a file name given without a
                // category lists all records.
                if (!templateRegInfoListForm.getEformCategoryId().equals("") && !templateFileName.equals("")) {
                    PageResult pageResult = TemplateRegInfoHome.getInstance().
                                            getTemplateRegInfos(templateRegInfoListForm.getPageCondition(),
                                                                templateFileName,
                                                                templateRegInfoListForm.getEformCategoryId());
                    templateRegInfoListForm.setPageResult(pageResult);
                } else if (!templateRegInfoListForm.getEformCategoryId().equals("")) {
                    PageResult pageResult = TemplateRegInfoHome.getInstance().
                                            getTemplateRegInfosByCategoryId(templateRegInfoListForm.getPageCondition(),
                                                                            templateRegInfoListForm.getEformCategoryId());
                    templateRegInfoListForm.setPageResult(pageResult);
                } else {
                    PageResult pageResult = TemplateRegInfoHome.getInstance().getTemplateRegInfos(templateRegInfoListForm.
                        getPageCondition());
                    templateRegInfoListForm.setPageResult(pageResult);
                }
                // The commit comes before the in-memory unregistering, so the register and the
                // loader change only once the deletes are stored, and any exception thrown earlier
                // skips the loop.
                TransactionManager.commitTransaction();
                TemplateRegister templateRegister = TemplateRegInfoHome.getTemplateRegister();
                for (int i = 0; i < removedInfos.length; i++) {
                    // Each removed file name is dropped from the template register and then from
                    // the XSN container loader.
                    templateRegister.removeRegisteredFile(removedInfos[i].getTemplateFileName());
                    XsnContainerLoader.getInstance().removeRegisteredFile(removedInfos[i].getTemplateFileName());
                }
            }
        } catch (ObjectCreateException e) {
            // Each catch logs the cause and records the error for the page under "query", after
            // which control falls through to the "success" forward.
            logger.error("", e);
            exceptionProcess(request, TemplateRegInfoQueryListAction.class, e, "query");
        } catch (EFormException e) {
            logger.error("", e);
            exceptionProcess(request, TemplateRegInfoQueryListAction.class, e, "query");
        } catch (ObjectNotExistException e) {
            logger.error("", e);
            exceptionProcess(request, TemplateRegInfoQueryListAction.class, e, "query");
        } catch (DataAccessException e) {
            logger.error("", e);
            exceptionProcess(request, TemplateRegInfoQueryListAction.class, e, "query");
        }
        return mapping.findForward("success");
    }

}
