/*
 * Provides the category operations that can be built from other DAO methods, and leaves get,
 * getChildrenIds, getParentId, getRootId and the write methods to subclasses. The child and
 * template listings take an id iterator and pass it to LazyLoadIterator with a callback that looks
 * up each id. Extended attributes go through one extension-attribute DAO. It is held in a static
 * field, taken from ServiceFormDAOFactory and set up with the category class name on first use.
 */
package com.pelletia.eform.service.dao;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: EFormCategoryDAOBase</p>
 * <p>Description: </p>
 * 此类是ElectricForm的一个目录操作dao抽象类
 */
public abstract class EFormCategoryDAOBase implements EFormCategoryDAO {

    /**
     * 构造函数
     *
     */
	
    protected EFormCategoryDAOBase() {

    }

    /**
     * 获得eform目录信息的一个迭代器
     * 
     * @param parentId
     *            父目录Id
     * @return  目录对象迭代器
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public final Iterator getChildren(final String parentId)
            throws DataAccessException {

        // The ids come from the subclass's getChildrenIds, and the callback below turns each one
        // into an EFormCategory through this object's get.
        Iterator eformCategoryIds = getChildrenIds(parentId);
        // The callback's fetch declares no checked exceptions, so ObjectNotExistException and
        // DataAccessException from get are rethrown wrapped in RuntimeException, and code that
        // iterates the result sees those instead of the declared exceptions.
        return new LazyLoadIterator(eformCategoryIds, new ObjectFetch() {
            public Object fetch(Object key) {
                try {
                    return EFormCategoryDAOBase.this.get((String) key);
                } catch (ObjectNotExistException onex) {
                    throw new RuntimeException(onex);
                } catch (DataAccessException dae) {
                    throw new RuntimeException(dae);
                }
            }
        });
    }

    /**
     * 获得eform父目录
     * 
     * @param eformCategoryId
     *            目录Id
     * @return 父目录对象
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public final EFormCategory getParent(String eformCategoryId)
            throws ObjectNotExistException, DataAccessException {
        // Final, so it always costs two lookups: the parent id from getParentId, then the object
        // from get, which in the wrapper may come from its cache.
        String parentId = getParentId(eformCategoryId);
        return get(parentId);
    }

    /**
     * 获得eform根目录信息
     * 
     * @return 根目录对象
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public EFormCategory getRoot() throws ObjectNotExistException,
            DataAccessException {
        // Not final, unlike getParent, so a subclass may obtain the root another way.
        return this.get(getRootId());
    }

    /**
     * 得到一个包含eform目录下模板信息的一个迭代器
     * 
     * @param eformCategoryId
     *            目录Id
     * @return 模板对象迭代器
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public final Iterator getByEFormCategoryId(String eformCategoryId)
            throws DataAccessException {
    	// The ids come from TemplateRegInfoDAO.getIdsByEFormCategoryId, and fetch below passes
    	// each one to that DAO's get.
    	Iterator eformCategoryIds = null;
    	// Declared final so the anonymous ObjectFetch below can capture it; it is assigned exactly
    	// once, inside the try.
    	final TemplateRegInfoDAO theTemplateRegInfoDAO;
    	try {
        theTemplateRegInfoDAO = ServiceFormDAOFactory
                .getInstance().getTemplateRegInfoDAO();
        eformCategoryIds = theTemplateRegInfoDAO
                .getIdsByEFormCategoryId(eformCategoryId);
    	}catch (ObjectCreateException e) {
			// A factory failure becomes a DataAccessException, the only checked exception this
			// method declares.
			throw new DataAccessException(e);
		}
        // Uses the same wrapping as getChildren, so lookup failures surface as RuntimeException
        // while the caller iterates.
        return new LazyLoadIterator(eformCategoryIds, new ObjectFetch() {
            public Object fetch(Object key) {
                try {
                    return theTemplateRegInfoDAO.get((String) key);
                } catch (ObjectNotExistException onex) {
                    throw new RuntimeException(onex);
                } catch (DataAccessException dae) {
                    throw new RuntimeException(dae);
                }
            }
        });
    }

    /**
     * Static, so one extension-attribute DAO is shared by every instance of every subclass; it
     * stays null until getEFormExtAttributeDAO first runs.
     */
    private static EFormExtAttributeDAO eformExtAttributeDAO = null;
    protected final EFormExtAttributeDAO getEFormExtAttributeDAO()
            throws DataAccessException {
        if (eformExtAttributeDAO == null) {
            try {
				eformExtAttributeDAO = ServiceFormDAOFactory.getInstance()
				        .getExtAttributeDAO();
			} catch (ObjectCreateException e) {
				throw new DataAccessException(e);
			}
            // Runs only right after the field is filled. The factory hands out one shared
            // instance, so this init applies to that instance for all of its users.
            eformExtAttributeDAO.init("com.pelletia.eform.EFormCategory");
        }
        return eformExtAttributeDAO;
    }

    /**
     * 得到一个包含eform目录扩展属性的Map
     * 
     * @param eformCategoryId
     *            目录Id
     * @return eformCategory扩展属性集合
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public final Map getExtAttributes(String eformCategoryId)
            throws DataAccessException {
        return this.getEFormExtAttributeDAO().getAttributes(eformCategoryId);
    }
}
