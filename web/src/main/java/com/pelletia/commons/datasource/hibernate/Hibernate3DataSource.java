/*
 * Wraps Hibernate behind the TransactionDataSource operations, using two sessions per instance.
 * querySession serves plain reads and is cleared after each one, so returned objects come back
 * detached; session serves writes, locking reads and transactions. Instances are cached per
 * configuration name in the resource container named by the config's scope, and SessionFactory
 * objects are cached statically per name. Each write joins a transaction the caller already began,
 * or else begins, commits and, on failure, rolls back its own. release unregisters the instance
 * and closes both sessions, rolling back any open transaction.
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

import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.MappingException;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * <p>Title: 基于Hibernate实现的数据源</p>
 */

public class Hibernate3DataSource
		extends TransactionDataSource
		implements ContainerReleasable {
	/**
	 * Maps class names to loaded Class objects for the className overloads; the map is shared by
	 * all instances.
	 */
	private static LRUObjectCache classCache = new LRUObjectCache();

	/**
	 * Read session, opened lazily by getQuerySession and cleared after each read.
	 */
	private Session querySession = null;

    /**
     * 用于增删改及事务的Hibernate Session
     */
    private Session session = null;

	/**
	 * Shared by every instance and thread, keyed by configuration name, and filled by
	 * getSessionFactory.
	 */
	private static Map sessionFactories = Collections.synchronizedMap(new HashMap());

	/**
	 * Non-null only while a transaction opened by doBeginTransaction is active on session. Commit
	 * and rollback set it to null before acting.
	 */
	private Transaction trans = null;

	
	/**
	 * 构造器，需要读配置文件传递进来
	 * @param dataSourceConfig 配置文件
	 */
	protected Hibernate3DataSource(HibernateDataSourceConfig dataSourceConfig) {
		super(dataSourceConfig);
		querySession = null;
		trans = null;
		try {
			// A failure here becomes an unchecked IllegalStateException carrying only the message,
			// so construction through getHibernateDataSource can throw it.
			initTransaction();
		} catch (DataAccessException ex) {
			throw new IllegalStateException(ex.getMessage());
		}
	}


	/**
	 * 新增一条记录到数据库
	 * @param po Object PO对象
	 * @throws DataAccessException
	 * @throws ObjectAlreadyExistException
	 */

	public void add(Object po) throws DataAccessException, ObjectAlreadyExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(po, "po");
		// Read before the try, so the catch blocks roll back only a transaction this call began. A
		// caller's transaction is left for the caller to end.
		boolean ownTransaction = !isBeginTransaction();
		try {
			//重用原事务
			if (isBeginTransaction()) {
				getSession().save(po);
			}
			else {
				beginTransaction();
				getSession().save(po);
				commitTransaction();
				// Evicted after a self-committed save, as update does, so the write session does not keep it.
				getSession().evict(po);
			}
		}
		catch (NonUniqueObjectException ex) {
			// Hibernate raises this when the session already holds another instance with the same
			// identifier; it is reported as ObjectAlreadyExistException.
			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new ObjectAlreadyExistException(ex.toString());
		}
		catch (HibernateException ex) {
			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 删除记录到数据库,这里将不能删除Set上的对象关联。
	 * @param hql String
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void batchRemove(String hql) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(hql, "hql");
		boolean ownTransaction = !isBeginTransaction();
		try {
			if (isBeginTransaction()) {
				// An HQL bulk statement runs directly against the database and does not touch
				// objects the session already holds.
				getSession().createQuery(hql).executeUpdate();
			}
			else {

				beginTransaction();
				getSession().createQuery(hql).executeUpdate();
				commitTransaction();
			}
		}
		catch (org.hibernate.ObjectNotFoundException ex) {
			if (ownTransaction) {
				rollbackTransaction();
			}

			throw new ObjectNotExistException(ex.toString());
		}
		catch (HibernateException ex) {
			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 按HQL语句批量更新数据库记录
	 * @param hql String HQL语句
	 * @return int 更新的记录数
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public int batchUpdate(String hql) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(hql, "hql");
		boolean ownTransaction = !isBeginTransaction();
		int rowCount = -1;

		try {

			//重用原事务
			if (isBeginTransaction()) {
				rowCount = getSession().createQuery(hql).executeUpdate();
			}
			else {

				beginTransaction();
				rowCount = getSession().createQuery(hql).executeUpdate();
				commitTransaction();
				// After a self-committed bulk update, the session's cached objects may no longer
				// match the rows, so they are all discarded.
				getSession().clear();
			}
		}
		catch (org.hibernate.ObjectNotFoundException ex) {
			if (ownTransaction) {
				rollbackTransaction();
			}

			throw new ObjectNotExistException(ex.toString());
		}
		catch (HibernateException ex) {
			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new DataAccessException(ex);
		}

		return rowCount;

	}

	/**
	 * 关闭连接
	 * @throws DataAccessException
	 */
	private void closeSession() throws DataAccessException {
		try {
			// Each field is set to null before its session is closed, so even if closing fails,
			// the next getSession or getQuerySession opens a new session.
			if (session != null) {
				Session tempsession = session;
				session = null;
				try {
					if (trans != null) {
						Transaction temptrans = trans;
						trans = null;
						// Pending changes are cleared first so rollback leaves nothing to flush.
						// The finally block closes the session even if rollback throws.
						tempsession.clear();
						temptrans.rollback();
					}
				} finally {
					tempsession.close();
				}
			}
			if (querySession != null) {
				Session tempsession = querySession;
				querySession = null;
				tempsession.close();
			}
		} catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 开始事务
	 * @throws DataAccessException
	 */
	protected void doBeginTransaction() throws DataAccessException {
		try {
			// When a transaction is already open this does nothing, so nested begin calls share
			// one transaction.
			if (trans == null) {
				// AUTO lets Hibernate flush pending changes before queries in the transaction, so
				// those queries see earlier writes.
				getSession().setFlushMode(FlushMode.AUTO);
				trans = getSession().beginTransaction();
			}
		}
		catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 提交事务
	 * @throws DataAccessException
	 */
	protected void doCommitTransaction() throws DataAccessException {
		try {
			// Skips the commit when there is no transaction, or when it has already been committed
			// or rolled back.
			if (trans != null && !trans.wasCommitted() && !trans.wasRolledBack()) {
				Transaction temptrans = trans;
				// trans is cleared before flush and commit, so after a failure here begin can
				// start a new transaction; a failed flush or commit rolls the transaction back.
				trans = null;
				try {
					getSession().flush();
					temptrans.commit();
				} catch (HibernateException ex) {
					try {
						temptrans.rollback();
					} catch (HibernateException rex) {
						// the flush or commit failure is reported below
					}
					// Clearing drops the objects whose flush failed, so a later transaction on
					// this session does not flush them again.
					getSession().clear();
					throw ex;
				}
			}
		} catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 回滚事务
	 * @throws DataAccessException
	 */
	protected void doRollbackTransaction() throws DataAccessException {
		try {
			// With no open transaction, only the session clear in finally runs.
			if (trans != null) {
				Transaction temptrans = trans;
				trans = null;

				temptrans.rollback();

			}
		} catch (HibernateException ex) {
			throw new DataAccessException(ex);
		} finally {
			// Runs whether or not rollback succeeded, and discards every object held by the write
			// session.
			getSession().clear();
		}
	}

	/**
	 * 释放资源
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		// Release on collection unregisters this instance and closes its sessions.
		release();
	}

	/**
	 * 获取PageListData数据
	 * @param hql String HSQL语句
	 * @param pld PageListData 数据
	 * @throws DataAccessException
	 * @return PageListData
	 */
	public PageListData get(String hql, PageListData pld) throws DataAccessException {
		Session sess = null;

		sess = getQuerySession();

		// A count of -1 means not yet known. It is counted once and kept in pld, so later pages
		// reuse it.
		if (pld.getCount() == -1) {
			pld.setCount(getRowCount(sess, hql));
		}

		// An empty result skips the page query and leaves pld with no data.
		if (pld.getCount() == 0) {
			pld.clearDataArray();
			return pld;
		}

		Query query = null;
		try {
			query = sess.createQuery(hql);

			// Pages are numbered from 1: page 3 with pageSize 20 gives firstResult 40 and
			// maxResults 20, which is rows 41 to 60.
			int firstResult = (pld.getPage() - 1) * pld.getPageSize();
			int maxResults = pld.getPageSize();

			query.setFirstResult(firstResult);
			query.setMaxResults(maxResults);

			List list = query.list();
			sess.clear();
			pld.setCurPageList(list);
		}
		catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}

		return pld;
	}

	/**
	 * 获取指定类的全部PO对象
	 * @param className String PO对象全称
	 * @throws DataAccessException
	 * @return List
	 */
	public List get(String className) throws DataAccessException {

		Class clazz = loadClass(className);

		return get(clazz);
	}

	/**
	 * 获取指定类的全部PO对象
	 * @param clazz Class PO对象类
	 * @throws DataAccessException
	 * @return List
	 */
	public List get(Class clazz) throws DataAccessException {
		try {
			// The entity name is the fully qualified class name, so class a.b.User yields "FROM
			// a.b.User".
			return getQuerySession().createQuery("FROM " + clazz.getName()).list();
		}
		catch (HibernateException ex) {

			throw new DataAccessException(ex);
		}
		finally {
			// Runs after list() has built the result, so the returned objects are detached.
			getQuerySession().clear();
		}

	}

	/**
	 * 根据Key装载指定的PO对象
	 * @param className 需要装载的PO对象
	 * @param key PO对象的Key
	 * @param mode 锁定模式
	 * @throws ObjectNotExistException
	 * @throws DataAccessException
	 * @return Object 装载好的PO对象
	 */
	public Object get(String className, Serializable key, LockMode mode) throws
			ObjectNotExistException,
			DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(key, "key");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(className, "className");
		Class clazz = loadClass(className);
		return get(clazz, key, mode);
	}

	/**
	 * 根据Key装载指定的PO对象
	 * @param clazz 需要装载的PO对象类
	 * @param key PO对象的Key
	 * @param mode 锁定模式
	 * @throws ObjectNotExistException
	 * @throws DataAccessException
	 * @return Object 装载好的PO对象
	 */
	public Object get(Class clazz, Serializable key, LockMode mode) throws
			ObjectNotExistException,
			DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(key, "key");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(clazz, "classToLoad");

		try {
			Object result = null;
			// A null mode, or one weaker than UPGRADE such as READ, reads through querySession and
			// detaches the result. UPGRADE or stronger reads through session, so the row lock and
			// the attached object stay with the write transaction.
			if (mode == null || mode.lessThan(LockMode.UPGRADE)) {
				result = getQuerySession().get(clazz, key, mode);
				getQuerySession().clear();
			}
			else {
				result = getSession().get(clazz, key, mode);
			}
			// A missing row surfaces as ObjectNotExistException, which the HibernateException
			// handler below does not catch.
			if (result == null) {
				throw new ObjectNotExistException("object not find");
			}
			return result;
		}
		catch (HibernateException ex) {

			throw new DataAccessException(ex);
		}

	}

	/**
	 * 根据Key装载指定的PO对象
	 * @param className 需要装载的PO对象
	 * @param key PO对象的Key
	 * @throws ObjectNotExistException
	 * @throws DataAccessException
	 * @return Object 装载好的PO对象
	 */
	public Object get(String className, Serializable key) throws ObjectNotExistException,
			DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(key, "key");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(className, "className");
		Class clazz = loadClass(className);
		return get(clazz, key);
	}

	/**
	 * 根据Key装载指定的PO对象
	 * @param clazz 需要装载的PO对象类
	 * @param key PO对象的Key
	 * @throws ObjectNotExistException
	 * @throws DataAccessException
	 * @return Object 装载好的PO对象
	 */
	public Object get(Class clazz, Serializable key) throws
			ObjectNotExistException,
			DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(key, "key");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(clazz, "classToLoad");

		try {
			Object result = getQuerySession().get(clazz, key);
			getQuerySession().clear();
			if (result == null) {
				throw new ObjectNotExistException("object not find");
			}
			return result;
		}
		catch (HibernateException ex) {

			throw new DataAccessException(ex);
		}

	}

	/**
	 * 返回list的对象列表
	 * @param hql 需要装载的PO对象的HQL语句
	 * @throws DataAccessException
	 * @return List List对象
	 */
	public List getByHQL(String hql) throws DataAccessException {
		try {
			return getQuerySession().createQuery(hql).list();
		}
		catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}

		finally {
			getQuerySession().clear();

		}
	}

	/**
	 * 装载类
	 * @param className 类名
	 * @throws DataAccessException
	 * @return Class
	 */
	private static Class loadClass(String className) throws DataAccessException {
		try {
			// A cache miss loads the class through Class.forName and caches the result; an unknown
			// name becomes DataAccessException.
			Class clazz = (Class) classCache.get(className);
			if (clazz == null) {
				clazz = Class.forName(className);
				classCache.add(className, clazz);
			}
			return clazz;
		}
		catch (ClassNotFoundException ex) {
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 根据配置获取数据源
	 * @param name String 数据源配置名
	 * @return Hibernate3DataSource
	 */
	public static Hibernate3DataSource getHibernateDataSource(String name) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name, "name");

		DataSourcesConfig dsc = DataSourcesConfig.getDataSourcesConfig();
		HibernateDataSourceConfig dataSourceConfig = null;

		if (dsc != null) {
			dataSourceConfig = (HibernateDataSourceConfig) dsc.getDataSourceConfig(name);
		}

		//未找到配置时默认使用ThreadLocal容器和缺省配置
		String scope = BaseResourceContainer.THREADLOCAL_CONTAINER;
		if (dataSourceConfig != null) {
			// The config's scope decides the container. The empty default scope of
			// DataSourceConfig, unless set, matches no scope name and so selects the
			// InheritableThreadLocal container.
			scope = dataSourceConfig.getScope();
		} else {
			dataSourceConfig = new HibernateDataSourceConfig();
			dataSourceConfig.setScope(scope);
		}

		// There is one instance per name per container: the thread scopes give each thread its own
		// instance and sessions, while Global shares one instance across threads.
		ResourceContainer cRS = BaseResourceContainer.getResourceContainer(scope);
		Hibernate3DataSource dataSource = (Hibernate3DataSource) cRS.getAttribute(name);
		if (dataSource == null) {
			dataSource = new Hibernate3DataSource(dataSourceConfig);

			cRS.setAttribute(name, dataSource);
		}
		return dataSource;
	}

	/**
	 * 根据缺省配置获取数据源
	 * @return Hibernate3DataSource
	 */
	public static Hibernate3DataSource getHibernateDataSource() {
		return getHibernateDataSource("hibernate.default");
	}

	/**
	 * 获取查询的Session
	 * @throws DataAccessException
	 * @return Session
	 */
	public Session getQuerySession() throws DataAccessException {

		try {
			if (querySession == null) {
				HibernateDataSourceConfig dsc = (HibernateDataSourceConfig) getDataSourceConfig();

				// Type "hibernate/jdbcdatasource" opens the session over a connection from the
				// named JDBCDataSource; any other type lets the SessionFactory, looked up by this
				// config's name, open its own. A null or empty dataSource name throws
				// IllegalStateException, outside the DataAccessException wrapping.
				if ("hibernate/jdbcdatasource".equals(dsc.getType())) {
					String dataSourceName = dsc.getDataSource();

					if (dataSourceName == null || "".equals(dataSourceName)) {
						throw new IllegalStateException("HibernateDataSourceConfig[" +
								dsc.getName() +
								"] dataSource property cannot be null!");
					}

					JDBCDataSource jdbcDS = JDBCDataSource.getJDBCDataSource(dataSourceName);

					querySession = getSessionFactory(getDataSourceConfig().getName()).openSession(jdbcDS.
							getConnection());
				}
				else {
					querySession = getSessionFactory(getDataSourceConfig().getName()).openSession();
				}
			}

		}
		catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}
		return querySession;
	}

	/**
	 * 获取数据库连接
	 * @throws DataAccessException
	 * @return Session
	 */
	public Session getSession() throws DataAccessException {
		try {
			// Built the same way as querySession but held separately, so objects returned by reads
			// through querySession are not attached to this session.
			if (session==null) {
				HibernateDataSourceConfig dsc = (HibernateDataSourceConfig) getDataSourceConfig();

				if ("hibernate/jdbcdatasource".equals(dsc.getType())) {
					String dataSourceName = dsc.getDataSource();

					if (dataSourceName == null || "".equals(dataSourceName)) {
						throw new IllegalStateException("HibernateDataSourceConfig[" +
								dsc.getName() +
								"] dataSource property cannot be null!");
					}

					JDBCDataSource jdbcDS = JDBCDataSource.getJDBCDataSource(dataSourceName);

					session = getSessionFactory(getDataSourceConfig().getName()).openSession(jdbcDS.
							getConnection());
				}
				else {
					session = getSessionFactory(getDataSourceConfig().getName()).openSession();
				}
			}

		}
		catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}
		return session;
	}

	/**
	 * 获取Hibernate的SessionFactory
	 * @param name String 数据源配置名
	 * @return SessionFactory
	 */
	public static SessionFactory getSessionFactory(String name) {
		SessionFactory factory = (SessionFactory) sessionFactories.get(name);
		if (factory == null) {
			try {

				Configuration config = new Configuration();

				HibernateDataSourceConfig dsc = null;
				DataSourcesConfig dsconfig = DataSourcesConfig.getDataSourcesConfig();
				if (dsconfig != null) {
					dsc = (HibernateDataSourceConfig) dsconfig.getDataSourceConfig(name);
				}

				// A named entry supplies its properties and mapping resources. A mapping that
				// fails to load is printed and skipped, so the factory is built without it.
				// Without an entry, configure() reads Hibernate's default hibernate.cfg.xml.
				if (dsc != null) {
					Properties prop = new Properties();
					prop.putAll(dsc.getProperties());

					config.setProperties(prop);

					List list = dsc.getMappingResources();
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							try {
								config.addResource(((String) list.get(i)).trim());
							}
							catch (MappingException mex) {
								mex.printStackTrace();
							}
						}
					}
				}
				else {
					//当定义的name未找到DataSource，使用缺省配置
					config = config.configure();
				}
				// 根据配置信息建立SessionFactory
				factory = config.buildSessionFactory();
				// Only a built factory is cached. Any failure is thrown as
				// ExceptionInInitializerError, an Error rather than a DataAccessException, and the
				// next call tries again.
				sessionFactories.put(name, factory);
			}
			catch (Throwable ex) {
				// 建立factory发生错误，抛出
				throw new ExceptionInInitializerError(ex);
			}
		}
		return factory;
	}

	/**
	 * 根据HSQL语句计算所有的records
	 * @param session Session
	 * @param hql HSQL语句
	 * @throws DataAccessException
	 * @return int
	 */

	private int getRowCount(Session session, String hql) throws DataAccessException {
		String countHql = "";
		Integer ret = new Integer(0);
		String lowerhql = hql.toLowerCase();
		int fromPos = 0;
		// For example, "select u from User u where u.age > 1 order by u.id" finds fromPos at "
		// from " and orderPos at " order ", giving "select count(*)  from User u where u.age > 1".
		// HQL beginning with "from" is taken from position 0, and HQL without " from " is
		// rejected. Positions are found in the lowercased copy but used to cut the original text.
		if (!lowerhql.startsWith("from")) {
			fromPos = lowerhql.indexOf(" from ");
		}
		if (fromPos < 0) {
			throw new IllegalArgumentException("Invalidate HSQL '" + hql + "'");
		}
		int orderPos = lowerhql.indexOf(" order ");
		if (orderPos > 0) {
			countHql = "select count(*) " + hql.substring(fromPos, orderPos);
		}
		else {
			countHql = "select count(*) " + hql.substring(fromPos);
		}

		Query query = null;
		try {

			query = session.createQuery(countHql);
			if (query.list().isEmpty()) {
				return 0;
			}
			else {
				// The count arrives as a Number; intValue keeps only its low 32 bits.
				Object count = query.list().get(0);
				// Hibernate 3 counts as Long
				ret = new Integer(((Number) count).intValue());

			}

		}
		catch (HibernateException ex) {
			throw new DataAccessException(ex);
		}
		finally {
			// Runs on every path, so the count query leaves no objects in the session.
			session.clear();
		}

		return ret.intValue();
	}

	/**
	 * 释放数据源
	 * @throws DataAccessException
	 */
	public void release() throws DataAccessException {
		ResourceContainer container = BaseResourceContainer.getResourceContainer(getDataSourceConfig().getScope());
		// Removes the entry only when it is this instance, so releasing an older instance cannot
		// evict a newer one registered under the same name.
		if (container.getAttribute(getDataSourceConfig().getName()) == this) {
			container.removeAttribute(getDataSourceConfig().getName());
		}
		// The sessions are closed even when this instance was not registered.
		closeSession();
	}

	/**
	 * 移去po对应的记录
	 * @param po Object
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void remove(Object po) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(po, "po");
		boolean ownTransaction = !isBeginTransaction();
		try {
			//重用原事务
			if (isBeginTransaction()) {
				getSession().delete(po);
			}
			else {
				beginTransaction();
				getSession().delete(po);
				commitTransaction();
			}
		}
		catch (ObjectNotFoundException ex) {

			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new ObjectNotExistException(ex.toString());
		}
		catch (HibernateException ex) {

			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new DataAccessException(ex);
		}
	}

	/**
	 * 更新一个数据库记录
	 * @param po Object PO对象
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void update(Object po) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(po, "po");
		boolean ownTransaction = !isBeginTransaction();

		try {

			//重用原事务
			if (isBeginTransaction()) {
				getSession().update(po);
			}
			else {

				beginTransaction();
				getSession().update(po);
				commitTransaction();
				// After a self-committed update, po is evicted so the write session does not keep
				// it. Within a caller's transaction, it stays attached.
				getSession().evict(po);
			}
		}
		catch (ObjectNotFoundException ex) {
			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new ObjectNotExistException(ex.toString());
		}
		catch (HibernateException ex) {
			if (ownTransaction) {
				rollbackTransaction();
			}
			throw new DataAccessException(ex);
		}
	}

}
