/*
 * Supplies two iterator methods on top of the id queries and get that subclasses implement. Each
 * takes an id iterator and passes it to LazyLoadIterator with a callback that looks up each id
 * through get. The callbacks rethrow lookup failures as RuntimeException, because fetch declares
 * no checked exceptions.
 */
package com.pelletia.eform.service.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

/**
 * <p>Title: TemplateRegInfoDAOBase</p>
 * <p>Description: </p>
 * 此类是ElectricForm 文单模板注册信息dao的一个抽象类,实现了TemplateRegInfoDAO中的部分方法
 */
public abstract class TemplateRegInfoDAOBase implements TemplateRegInfoDAO {

    /**
     * 根据templateRegInfoId字段，返回数据库中对应的所有注册信息的迭代器
     * @return Iterator
     * @throws DataAccessException
     */
    public Iterator getTemplateRegInfos() throws DataAccessException {
        // The ids come from the subclass's getTemplateRegInfoIds. An id that get cannot find
        // surfaces as a RuntimeException wrapping ObjectNotExistException, raised from the
        // callback rather than from this method.
        Iterator templateRegInfoIds = getTemplateRegInfoIds();
        return new LazyLoadIterator(templateRegInfoIds,
                new ObjectFetch() {
                    public Object fetch(Object key) {
                        try {
                            return TemplateRegInfoDAOBase.this
                                    .get((String) key);
                        } catch (ObjectNotExistException onex) {
                            throw new RuntimeException(onex);
                        } catch (DataAccessException dae) {
                            throw new RuntimeException(dae);
                        }
                    }
                });
    }

    /**
     * 根据模板目录Id来取某目录下的所有模板
     * @param eformCategoryId
     * @return  Iterator
     * @throws DataAccessException
     */
    public Iterator getTemplateRegInfosByEFormCategoryId(String eformCategoryId)
            throws DataAccessException {
        // Uses the same pattern over the ids from getIdsByEFormCategoryId.
        // EFormCategoryDAOBase.getByEFormCategoryId builds the same kind of iterator, but it looks
        // ids up through the factory's TemplateRegInfoDAO instead of through this object.
        Iterator templateRegInfoIds = getIdsByEFormCategoryId(eformCategoryId);
        return new LazyLoadIterator(templateRegInfoIds,
                new ObjectFetch() {
                    public Object fetch(Object key) {
                        try {
                            return TemplateRegInfoDAOBase.this
                                    .get((String) key);
                        } catch (ObjectNotExistException onex) {
                            throw new RuntimeException(onex);
                        } catch (DataAccessException dae) {
                            throw new RuntimeException(dae);
                        }
                    }
                });
    }

}
