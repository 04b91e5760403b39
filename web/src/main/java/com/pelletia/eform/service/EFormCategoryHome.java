/*
 * Gives access to form template categories through the category DAO and turns the DAO's checked
 * exceptions into EFormException. The root lookup is the exception: if no root is stored yet, one
 * is created, saved and returned. Callers therefore get a root category unless the DAO or the save
 * fails.
 */
package com.pelletia.eform.service;

import com.pelletia.eform.service.base.BaseEFormCategory;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;

public class EFormCategoryHome {

    /**
     * Filled on the first getInstance call and reused afterwards.
     */
    private static EFormCategoryHome eformCategoryHome;

    /**
     * 类构造器。
     */
    protected EFormCategoryHome() {
    }

    public static EFormCategoryHome getInstance() {
        if (eformCategoryHome == null) {
            eformCategoryHome = new EFormCategoryHome();
        }

        return eformCategoryHome;
    }

    /**
     * 根据OBJECTID得到对象。<br/>
     * 
     * @param eformCategoryId
     *            对象ID。
     * @return EFormCategory 对象实体。
     * @throws EFormException
     */
    public EFormCategory get(String eformCategoryId) throws EFormException {

        try {
            // A missing category, a data access failure and an object that cannot be built all
            // surface as EFormException, with the DAO exception as the cause.
            return ServiceFormDAOFactory.getInstance().getEFormCategoryDAO().get(eformCategoryId);
        } catch (DataAccessException e) {
            throw new EFormException(e);
        } catch (ObjectNotExistException e) {
            throw new EFormException(e);
        } catch (ObjectCreateException e) {
            throw new EFormException(e);
        }
    }

    public EFormCategory getRoot() throws EFormException {
        try {
            return ServiceFormDAOFactory.getInstance().getEFormCategoryDAO().getRoot();
        } catch (DataAccessException e) {
            throw new EFormException(e);
        } catch (ObjectNotExistException e) {
            // When no root is stored, a category named root is built with a fixed user id as
            // creator and modifier, and it is persisted before it is returned.
            EFormCategory boCategory = new BaseEFormCategory();
            boCategory.setName("root");
            boCategory.setCreateUserId("00000000000");
            boCategory.setModifyUserId("00000000000");
            boCategory.save();
            return boCategory;
        } catch (ObjectCreateException e) {
            throw new EFormException(e);
        }
    }
}
