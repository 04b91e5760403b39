/*
 * Wraps Hibernate sessions behind the data source API for reading, adding, updating and removing
 * persistent objects. Each instance keeps two lazily opened sessions from one shared
 * SessionFactory per data source name. The query session is cleared after every read so results
 * come back detached. The write session carries the current Transaction and any read at UPGRADE
 * lock or above. Write methods join an open transaction when there is one, and otherwise wrap the
 * single operation in their own begin, commit and rollback. Instances are looked up by name in a
 * scoped resource container.
 */
package com.pelletia.commons.datasource.hibernate;

import com.pelletia.commons.cache.LRUObjectCache;
import com.pelletia.commons.datasource.ContainerReleasable;
import com.pelletia.commons.datasource.TransactionDataSource;
import com.pelletia.commons.datasource.config.DataSourcesConfig;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.container.ResourceContainer;
import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.hibernate.FlushMode;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.LockMode;
import net.sf.hibernate.MappingException;
import net.sf.hibernate.NonUniqueObjectException;
import net.sf.hibernate.ObjectNotFoundException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;

/**
 * HibernateDataSource
 */
public class HibernateDataSource extends TransactionDataSource implements
        ContainerReleasable {

    /**
     * cache the class object
     */
    private static LRUObjectCache classCache = new LRUObjectCache();

    /**
     * the session object for query
     */
    private Session querySession = null;

    /**
     * the session object for add , update, delete
     */
    private Session session = null;

    /**
     * the SessionFactory objects by data source name
     */
    private static Map sessionFactories = Collections.synchronizedMap(new HashMap());

    /**
     * the current transaction
     */
    private Transaction transaction = null;

    /**
     * create class
     * @param config HibernateDataSourceConfig
     */
    protected HibernateDataSource(HibernateDataSourceConfig config) {
        super(config);
        // A checked failure while setting up transaction state is rethrown unchecked, so
        // construction, and getHibernateDataSource which creates instances, throws no checked
        // exception; only the message survives, not the cause.
        try {
            this.initTransaction();
        }
        catch (DataAccessException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Add the object to database.
     *
     * @param po Object
     * @throws DataAccessException
     * @throws ObjectAlreadyExistException
     */
    public void add(Object po) throws DataAccessException,
            ObjectAlreadyExistException {
        // A null object is rejected up front. ownTransaction records whether this call opened the
        // transaction, so the catch blocks roll back only work they started and leave a caller's
        // open transaction for the caller to end.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(po, "po");
        boolean ownTransaction = !this.isBeginTransaction();
        try {
            if (this.isBeginTransaction()) {
                // Inside a caller's transaction the save is only queued in the write session; it
                // reaches the database when that transaction commits.
                this.getSession().save(po);
            }
            else {
                // Outside one, the save is wrapped in a transaction of its own so it is committed
                // before add returns.
                this.beginTransaction();
                this.getSession().save(po);
                this.commitTransaction();
                // Evicted as after a one-shot update, so the long-lived write session does not keep it.
                this.getSession().evict(po);
            }
        }
        catch (NonUniqueObjectException e) {
            // This catch must precede the HibernateException one because NonUniqueObjectException
            // is its subclass; a second object with an identifier the write session already holds
            // is reported as ObjectAlreadyExistException.
            if (ownTransaction) {
                this.rollbackTransaction();
            }
            throw new ObjectAlreadyExistException(e.toString());
        }
        catch (HibernateException e) {
            if (ownTransaction) {
                this.rollbackTransaction();
            }
            throw new DataAccessException(e);
        }
    }

    /**
     * release all the session
     * @throws DataAccessException
     */
    private void releaseSessions() throws DataAccessException {
        // Each field is nulled before its session is touched, so a failure while rolling back or
        // closing still leaves no session behind and the next getSession or getQuerySession opens
        // a fresh one.
        try {
            if (this.session != null) {
                Session session2Close = this.session;
                this.session = null;

                try {
                    if (this.transaction != null) {
                        Transaction tx = this.transaction;
                        this.transaction = null;
                        // An open transaction is abandoned: the session is cleared first so
                        // pending changes are dropped instead of flushed, then rolled back, and
                        // the finally block closes the session even if rollback fails.
                        session2Close.clear();
                        tx.rollback();
                    }
                } finally {
                    session2Close.close();
                }
            }
            // The query session never carries a transaction, so it is only closed.
            if (this.querySession != null) {
                Session session2Close = this.querySession;
                this.querySession = null;
                session2Close.close();
            }
        }
        catch (HibernateException ex) {
            throw new DataAccessException(ex);
        }
    }

    /**
     * begin transaction
     * @throws DataAccessException
     */
    protected void doBeginTransaction() throws DataAccessException {
        try {
            // A second begin while a transaction is open does nothing, so nested begins share one
            // transaction. AUTO flush mode lets queries in the write session see changes saved
            // earlier in the same transaction.
            if (this.transaction == null) {
                this.getSession().setFlushMode(FlushMode.AUTO);
                this.transaction = this.getSession().beginTransaction();
            }
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * commit transaction
     * @throws DataAccessException
     */
    protected void doCommitTransaction() throws DataAccessException {
        try {
            // Commits only a transaction that is neither committed nor rolled back yet.
            if (this.transaction != null &&
                    !this.transaction.wasCommitted() &&
                    !this.transaction.wasRolledBack()) {
                Transaction tx = this.transaction;
                // The field is cleared before committing so a successful commit leaves no current
                // transaction; flush runs first so queued saves, updates and deletes are sent
                // inside it.
                this.transaction = null;
                try {
                    this.getSession().flush();
                    tx.commit();
                }
                catch (HibernateException e) {
                    // On failure the transaction is put back so doRollbackTransaction can find and
                    // roll it back, which also clears the write session; the original error is
                    // then rethrown and wrapped below.
                    this.transaction = tx;
                    this.doRollbackTransaction();
                    throw e;
                }
            }
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * rollback transaction
     * @throws DataAccessException
     */
    protected void doRollbackTransaction() throws DataAccessException {
        try {
            // The field is cleared before rollback so a failing rollback does not leave a dead
            // transaction as the current one.
            if (this.transaction != null) {
                Transaction tx = this.transaction;
                this.transaction = null;
                tx.rollback();
            }
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
        finally {
            // The write session is cleared whatever happens, so objects from the abandoned unit of
            // work are not flushed by a later commit.
            this.getSession().clear();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        // Closes any sessions still open when the collector reclaims an instance that was never
        // released.
        this.release();
    }

    /**
     * get value by query
     *
     * @param hsql String
     * @param dataList PageListData
     * @throws DataAccessException
     * @return PageListData
     */
    public PageListData get(String hsql, PageListData dataList) throws
            DataAccessException {
        Session readSession = null;
        int PageSize = 0, Page = 0;
        readSession = this.getQuerySession();
        // A count of -1 means the total is unknown, so a count query runs first and setCount also
        // derives the page count. A caller that presets the count skips that query.
        if (dataList.getCount() == -1) {
            dataList.setCount(queryCount(readSession, hsql));
        }
        // With no rows the page list is emptied and no page query is run.
        if (dataList.getCount() == 0) {
            dataList.clearDataArray();
            return dataList;
        }
        Query q = null;
        try {
            q = readSession.createQuery(hsql);
            List pageList;
            Page = dataList.getPage();
            PageSize = dataList.getPageSize();
            // Pages are 1-based: page 3 with page size 20 skips 40 rows and fetches up to 20, rows
            // 41 to 60.
            q.setFirstResult( (Page - 1) * PageSize);
            q.setMaxResults(PageSize);
            pageList = q.list();
            // Clearing detaches the loaded objects so the long-lived query session does not keep
            // them; the returned list still holds them.
            readSession.clear();
            // The page's list replaces the holder's data list rather than being copied into it.
            dataList.setCurPageList(pageList);
        }
        catch (HibernateException ex) {
            throw new DataAccessException(ex);
        }
        return dataList;
    }

    /**
     * get all the data from a class
     *
     * @param cName String, className
     * @throws DataAccessException
     * @return List
     */
    public List get(String cName) throws DataAccessException {
        // The class is resolved through the shared class cache before querying.
        return this.get(this.loadClass(cName));
    }

    /**
     * get all the data from class c
     *
     * @throws DataAccessException
     * @return List
     */
    public List get(Class cClass) throws DataAccessException {
        try {
            // The fully qualified class name serves as the HQL entity, so every row of that mapped
            // class is returned; the finally clears the query session so the results are detached.
            return this.getQuerySession().find("FROM " + cClass.getName());
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
        finally {
            this.getQuerySession().clear();
        }
    }

    /**
     * get object from database with key
     *
     * @param className String
     * @param id Key
     * @param lockMode LockMode
     * @throws ObjectNotExistException
     * @throws DataAccessException
     * @return Object
     */
    public Object get(String className, Serializable id,
                      LockMode lockMode) throws ObjectNotExistException,
            DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "key");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(className,
                "className");
        // The name is resolved through the class cache, then the Class overload does the lookup.
        return this.get(this.loadClass(className), id, lockMode);
    }

    /**
     * get object from database with key
     *
     * @param classToLoad Class
     * @param id Key
     * @param lockMode LockMode
     * @throws ObjectNotExistException
     * @throws DataAccessException
     * @return Object
     */
    public Object get(Class classToLoad, Serializable id,
                      LockMode lockMode) throws ObjectNotExistException,
            DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "key");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(classToLoad,
                "classToLoad");
        try {
            Object po = null;
            // Reads below UPGRADE, or with no lock mode, go through the query session and are
            // detached at once. UPGRADE and stronger locks use the write session, where a
            // transaction begun by this data source runs, and the object stays attached there for
            // a later update.
            if (lockMode == null ||
                lockMode.lessThan(LockMode.UPGRADE)) {
                po = this.getQuerySession().get(classToLoad, id, lockMode);
                this.getQuerySession().clear();
            }
            else {
                po = this.getSession().get(classToLoad, id, lockMode);
            }

            // Hibernate's get returns null for a missing row; that is turned into
            // ObjectNotExistException.
            if (po == null) {
                throw new ObjectNotExistException("object not find");
            }
            return po;
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * get object from database with key
     *
     * @param className String
     * @param id Key
     * @throws DataAccessException
     * @throws ObjectNotExistException
     * @return Object
     */
    public Object get(String className, Serializable id) throws
            ObjectNotExistException, DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "key");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(className,
                "className");
        return this.get(this.loadClass(className), id);
    }

    /**
     * get object from database with key
     *
     * @param classToLoad Class
     * @param id Key
     * @throws DataAccessException
     * @throws ObjectNotExistException
     * @return Object
     */
    public Object get(Class classToLoad, Serializable id) throws
            ObjectNotExistException, DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "key");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(classToLoad,
                "classToLoad");
        try {
            // Same as the lock-mode overload with no lock: read through the query session and
            // detached at once.
            Object po = this.getQuerySession().get(classToLoad, id);
            this.getQuerySession().clear();
            if (po == null) {
                throw new ObjectNotExistException("object not find");
            }
            return po;
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * get data list by hql.
     *
     * @param hsql String
     * @throws DataAccessException
     * @return List
     */
    public List getByHQL(String hsql) throws DataAccessException {
        try {
            // The query session is cleared in finally, so returned objects are detached even when
            // the query fails.
            return this.getQuerySession().createQuery(hsql).list();
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
        finally {
            this.getQuerySession().clear();
        }
    }

    /**
     * loadClass
     * @param className String
     * @throws DataAccessException
     * @return Class
     */
    private static Class loadClass(String className) throws DataAccessException {
        try {
            // Class objects are cached by name in the static LRU cache shared by all instances, so
            // repeated lookups skip Class.forName; a name that cannot be loaded becomes
            // DataAccessException.
            Class classToLoad = (Class)classCache.get(className);
            if (classToLoad == null) {
                classToLoad = Class.forName(className);
                classCache.add(className, classToLoad);
            }
            return classToLoad;
        }
        catch (ClassNotFoundException ex) {
            throw new DataAccessException(ex);
        }
    }

    /**
     * get HibernateDataSource
     *
     * @param name String
     * @return HibernateDataSource
     */
    public static HibernateDataSource getHibernateDataSource(String name) {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name, "name");
        DataSourcesConfig dataSourcesConfig = DataSourcesConfig.
                getDataSourcesConfig();
        HibernateDataSourceConfig config = null;
        // The configuration is looked up by name when one is loaded; the cast expects the entry
        // under that name to be a Hibernate configuration.
        if (dataSourcesConfig != null) {
            config = (HibernateDataSourceConfig) dataSourcesConfig.
                     getDataSourceConfig(name);
        }
        // Without a configuration the instance is kept per thread, and its sessions come from
        // Hibernate's default configuration.
        String scope = "ThreadLocal";
        if (config != null) {
            scope = config.getScope();
        } else {
            config = new HibernateDataSourceConfig();
            config.setScope(scope);
        }
        // The container chosen by the scope holds one instance per name, so repeated calls within
        // that scope return the same instance and its sessions.
        ResourceContainer resourceContainer =
                BaseResourceContainer.getResourceContainer(scope);
        HibernateDataSource hibernateDataSource = (HibernateDataSource)
                resourceContainer.getAttribute(name);
        // A new instance is created and stored only when the container has none under this name,
        // such as on the first call or after release removed it.
        if (hibernateDataSource == null) {
            hibernateDataSource = new HibernateDataSource(config);
            resourceContainer.setAttribute(name, hibernateDataSource);
        }
        return hibernateDataSource;
    }

    /**
     * get DefaultHibernateDataSource
     *
     * @return HibernateDataSource
     */
    public static HibernateDataSource getHibernateDataSource() {
        return HibernateDataSource.getHibernateDataSource("hibernate.default");
    }

    /**
     * getQuerySession
     *
     * @return Session
     * @throws DataAccessException if error occurs.
     */
    public Session getQuerySession() throws DataAccessException {
        try {
            // The session is opened on first use and reused until release.
            if (this.querySession == null) {
                HibernateDataSourceConfig hibernateDataSourceConfig = (
                        HibernateDataSourceConfig) this.getDataSourceConfig();

                // With the JDBC data source type the session runs on a connection taken from the
                // named JDBCDataSource, whose name must be set; otherwise the session factory
                // opens its own connection.
                if (HibernateDataSourceConfig.HIBERNATE_JDBCDATASOURCE.equals(
                            hibernateDataSourceConfig.getType())) {
                    String jDataSourceName = hibernateDataSourceConfig
                                             .getDataSource();
                    if (jDataSourceName == null ||
                        "".equals(jDataSourceName)) {
                        throw new IllegalStateException(
                                "HibernateDataSourceConfig[" +
                                hibernateDataSourceConfig.getName() +
                                "] dataSource property cannot be null!");
                    }
                    JDBCDataSource jdataSource =
                            JDBCDataSource.getJDBCDataSource(jDataSourceName);
                    // The factory is looked up by this configuration's name, so the query and
                    // write sessions share it.
                    this.querySession = this.getSessionFactory(this.
                            getDataSourceConfig().
                            getName()).openSession(jdataSource.getConnection());
                }
                else {
                    this.querySession = this.getSessionFactory(this.
                            getDataSourceConfig().getName()).openSession();
                }
            }
            return this.querySession;
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * getSession
     *
     * @return Session
     * @throws DataAccessException
     */
    public Session getSession() throws DataAccessException {
        try {
            // Opened the same way as the query session but kept separately, so writes,
            // transactions and locking reads stay apart from the detached reads.
            if (this.session == null) {
                HibernateDataSourceConfig hibernateDataSourceConfig = (
                        HibernateDataSourceConfig) this.getDataSourceConfig();

                if (HibernateDataSourceConfig.HIBERNATE_JDBCDATASOURCE.equals(
                            hibernateDataSourceConfig.getType())) {
                    String jDataSourceName = hibernateDataSourceConfig.
                                             getDataSource();
                    if (jDataSourceName == null ||
                        "".equals(jDataSourceName)) {
                        throw new IllegalStateException(
                                "HibernateDataSourceConfig[" +
                                hibernateDataSourceConfig.getName() +
                                "] dataSource property cannot be null!");
                    }
                    JDBCDataSource jdataSource = JDBCDataSource.getJDBCDataSource(
                            jDataSourceName);
                    this.session = this.getSessionFactory(this.
                            getDataSourceConfig().
                            getName()).openSession(jdataSource.getConnection());
                }
                else {
                    this.session = this.getSessionFactory(this.
                            getDataSourceConfig().getName()).openSession();
                }
            }
            return this.session;
        }
        catch (HibernateException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * get SessionFactory
     * @param name Hibernate dataSource name.
     * @return SessionFactory
     */
    public static SessionFactory getSessionFactory(String name) {
        // Factories are built once per data source name and kept in the static synchronized map
        // shared by every instance.
        SessionFactory sessionFactory = (SessionFactory)sessionFactories.get(
                name);
        if (sessionFactory == null) {
            try {
                Configuration configuration = new Configuration();
                HibernateDataSourceConfig config = null;
                DataSourcesConfig dataSourcesConfig = DataSourcesConfig.
                        getDataSourcesConfig();
                if (dataSourcesConfig != null) {
                    config = (HibernateDataSourceConfig) dataSourcesConfig.
                             getDataSourceConfig(name);
                }
                // With a configuration, its properties are copied into a fresh Properties object
                // and each mapping resource name is trimmed and added; without one, configure()
                // loads Hibernate's default configuration.
                if (config != null) {
                    Properties pro = new Properties();
                    pro.putAll(config.getProperties());
                    configuration.setProperties(pro);
                    List l = config.getMappingResources();
                    if (l != null) {
                        for (int i = 0; i < l.size(); i++) {
                            try {
                                configuration.addResource( ( (String) l.get(i)).
                                        trim());
                            }
                            catch (MappingException e) {
                                // A mapping resource that fails to load is printed and skipped,
                                // and the factory is built from the rest.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else {
                    configuration = configuration.configure();
                }

                // The factory is stored only after a successful build, so a failed build is tried
                // again on the next call. Any failure surfaces as the unchecked
                // ExceptionInInitializerError.
                sessionFactory = configuration.buildSessionFactory();
                sessionFactories.put(name, sessionFactory);
            }
            catch (Throwable ex) {
                throw new ExceptionInInitializerError(ex);
            }
        }
        return sessionFactory;
    }

    /**
     * queryCount
     *
     * @param tdsession Session
     * @param hsql String
     * @throws DataAccessException
     * @return int
     */
    private int queryCount(Session tdsession, String hsql) throws
            DataAccessException {
        Query q = null;
        Integer count = new Integer(0);
        // Builds a count query from the caller's HQL by keeping everything from the from-clause on
        // and dropping any order-by clause. Positions are found in a lower-cased copy and applied
        // to the original text.
        String strHsql = hsql.toLowerCase();
        int nPos = 0;
        // Text starting with from is used whole from position 0; otherwise the first ' from '
        // marks where the select list ends, and text with neither is rejected.
        if (!strHsql.startsWith("from")) {
            nPos = strHsql.indexOf(" from ");
        }
        if (nPos < 0) {
            throw new IllegalArgumentException("Invalidate HSQL '" + hsql + "'");
        }
        // Example: for 'select u from User u order by u.name', ' from ' is at 8 and ' order ' at
        // 20, giving 'select count(*)  from User u'.
        int i = strHsql.indexOf(" order ");
        String strCount = "";
        if (i > 0) {
            strCount = "select count(*) " + hsql.substring(nPos, i);
        }
        else {
            strCount = "select count(*) " + hsql.substring(nPos);
        }
        try {
            q = tdsession.createQuery(strCount);
            // An empty result counts as zero; otherwise the first row holds the count as an
            // Integer. The session is cleared in finally either way.
            if (q.list().isEmpty()) {
                return 0;
            }
            count = (Integer) q.list().get(0);
        }
        catch (HibernateException ex) {
            throw new DataAccessException(ex);
        }
        finally {
            tdsession.clear();
        }
        return (int)count;
    }

    /**
     * remove this data source from its container and close its sessions.
     *
     * @throws DataAccessException if error occurs.
     */
    public void release() throws DataAccessException {
        ResourceContainer resourceContainer = BaseResourceContainer.
                getResourceContainer(this.getDataSourceConfig().getScope());
        // The instance is first removed from its container if it is still the one held under its
        // name, so the next lookup by name creates a new one. Sessions are then closed and any
        // open transaction is rolled back.
        String name = this.getDataSourceConfig().getName();
        if (resourceContainer.getAttribute(name) == this) {
            resourceContainer.removeAttribute(name);
        }
        this.releaseSessions();
    }

    /**
     * The specified object in database as removed.
     *
     * @param po Object
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public void remove(Object po) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(po, "po");
        // Follows the same pattern as add: join an open transaction, or run the delete in a
        // transaction of its own and roll back only that one on failure.
        boolean ownTransaction = !this.isBeginTransaction();
        try {
            if (this.isBeginTransaction()) {
                this.getSession().delete(po);
            }
            else {
                this.beginTransaction();
                this.getSession().delete(po);
                this.commitTransaction();
            }
        }
        catch (ObjectNotFoundException e) {
            // ObjectNotFoundException is caught ahead of its superclass HibernateException and
            // reported as ObjectNotExistException.
            if (ownTransaction) {
                this.rollbackTransaction();
            }
            throw new ObjectNotExistException(e.toString());
        }
        catch (HibernateException e) {
            if (ownTransaction) {
                this.rollbackTransaction();
            }
            throw new DataAccessException(e);
        }
    }

    /**
     * The specified object in database as updated.
     *
     * @param po Object
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public void update(Object po) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(po, "po");
        // Follows the same pattern as add, with a missing row reported as ObjectNotExistException.
        boolean ownTransaction = !this.isBeginTransaction();
        try {
            if (this.isBeginTransaction()) {
                this.getSession().update(po);
            }
            else {
                this.beginTransaction();
                this.getSession().update(po);
                this.commitTransaction();
                // Eviction happens only on this own-transaction path; inside a caller's
                // transaction the updated object stays attached to the write session.
                this.getSession().evict(po);
            }
        }
        catch (ObjectNotFoundException e) {
            if (ownTransaction) {
                this.rollbackTransaction();
            }
            throw new ObjectNotExistException(e.toString());
        }
        catch (HibernateException e) {
            if (ownTransaction) {
                this.rollbackTransaction();
            }
            throw new DataAccessException(e);
        }
    }

}
