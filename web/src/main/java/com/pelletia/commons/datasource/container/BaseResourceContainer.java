/*
 * Stores resources by key in a synchronized map and picks, by scope string, one of three container
 * kinds: one shared Global container, one per thread, or one per thread inherited by child
 * threads. Static flags record which scopes have been requested, so getAllResources and
 * releaseAllResource visit only those. release asks each ContainerReleasable value to release
 * itself, empties the map, then calls doOtherRelease. Each subclass uses that hook to drop its
 * stored container, so the next lookup builds an empty one.
 */
package com.pelletia.commons.datasource.container;

import com.pelletia.commons.datasource.ContainerManageDataSource;
import com.pelletia.commons.datasource.ContainerReleasable;
import com.pelletia.exception.DataAccessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 容器基本类 </p>
 * <p>Description: 基础服务可以通过继承可以实现具体容器类 </p>
 */
public class BaseResourceContainer  implements ResourceContainer {
	/**
	 * 全局容器，在整个 JVM 范围内，都是可以有效的
	 */
	public final static String GLOBAL_CONTAINER = "Global";

	/**
	 * InheritableThreadLocal 容器，在创建线程时可以把“父线程”里的资源复制到“子线程”里
	 */
	public final static String INHERITABLETHREADLOCAL_CONTAINER = "InheritableThreadLocal";

	/**
	 * ThreadLocal 容器，只在本线程范围内有效
	 */
	public final static String THREADLOCAL_CONTAINER = "ThreadLocal";
	/**
	 * 是否使用全局容器
	 */
	public static boolean globalContainerUsed = false;

	/**
	 * attributes
	 */
	private Map attributes;

	/**
	 * 是否使用本地容器
	 */
	public static boolean inheritableThreadLocalContainerUsed = false;

	/**
	 * 是否使用本地线程容器
	 */
	public static boolean threadLocalContainerUsed = false;

	
	/**
	 * 默认构造方法
	 */
	public BaseResourceContainer() {
		// The synchronized map makes single get, put and remove calls atomic. Copying it for
		// iteration still needs the lock on the map, which getResources and release take.
		attributes = Collections.synchronizedMap(new HashMap());
	}

	//子类可覆盖，在释放容器后做额外清理
	protected void doOtherRelease() {
	}

	//垃圾回收
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * 获取所有资源
	 * @return 所有资源对象
	 */
	public final static Iterator getAllResources() {
		// For the two thread scopes, the containers read are those of the calling thread, and one
		// is created if that thread had none.
		List list = new ArrayList();

		ResourceContainer rc = null;

		// The flags are static and nothing in this class resets them, so once a scope has been
		// requested every later call visits it.
		if (globalContainerUsed) {
			rc = getResourceContainer(GLOBAL_CONTAINER);

			for (Iterator i = rc.getResources(); i.hasNext(); ) {
				list.add(i.next());
			}
		}

		if (threadLocalContainerUsed) {
			rc = getResourceContainer(THREADLOCAL_CONTAINER);

			for (Iterator i = rc.getResources(); i.hasNext(); ) {
				list.add(i.next());
			}
		}

		if (inheritableThreadLocalContainerUsed) {
			rc = getResourceContainer(INHERITABLETHREADLOCAL_CONTAINER);

			for (Iterator i = rc.getResources(); i.hasNext(); ) {
				list.add(i.next());
			}
		}

		return list.iterator();
	}

	/**
	 * 获取一个属性
	 * @param key 属性名
	 * @return 属性值
	 */
	public Object getAttribute(String key){
		return attributes.get(key);
	}

	/**
	 * 根据名称查找容器中的一个对象，当前总是返回null
	 * @param resourceName 资源名称
	 * @return 对象
	 */
	public final static ContainerManageDataSource getResource(String resourceName) {
		return null;
	}

	/**
	 * 根据scope查找一个特定的ResourceContainer，可以是 ThreadLocal，也可以
	 * 是 InheritableThreadLocal 或是 Global；其他值都按 InheritableThreadLocal 处理
	 * @param scope 作用范围
	 * @return 资源容器
	 */
	public final static ResourceContainer getResourceContainer(String scope) {
		// Matching is exact and case-sensitive, so null, "" or "threadlocal" all select the
		// InheritableThreadLocal container. The matching flag is set as a side effect.
		ResourceContainer rc = null;

		if (GLOBAL_CONTAINER.equals(scope)) {
			globalContainerUsed = true;
			rc = GlobalResourceContainer.getResourceContainer();
		} else if (THREADLOCAL_CONTAINER.equals(scope)) {
			threadLocalContainerUsed = true;
			rc = ThreadLocalResourceContainer.getResourceContainer();
		} else {
			inheritableThreadLocalContainerUsed = true;
			rc = InheritableThreadLocalResourceContainer.getResourceContainer();
		}

		return rc;
	}

	/**
	 * 返回所有的属性值
	 * @return 属性值
	 */
	public final Iterator getResources() {
		synchronized (attributes) {
			// Returns an iterator over a copy, so later changes to the container do not affect a
			// caller's loop.
			return new HashMap(attributes).values().iterator();
		}
	}

	/**
	 * 释放容器
	 * @throws DataAccessException
	 */
	public void release() throws DataAccessException {
		Iterator i;
		synchronized (attributes) {
			// Iterating a copy matters because a resource's release may remove that resource from
			// this same container, as Hibernate3DataSource.release does.
			i = new HashMap(attributes).values().iterator();
		}

		while (i.hasNext()) {
			Object resource = i.next();

			if (resource instanceof ContainerReleasable) {
				try {
					((ContainerReleasable)resource).release();
				} catch (DataAccessException e) {
					// A failure from one resource is printed and the loop goes on, so the
					// remaining resources are still released.
					e.printStackTrace();
				}
			}
		}

		// Clearing also drops values that are not ContainerReleasable, and any entries added while
		// the loop ran.
		attributes.clear();
		doOtherRelease();
	}

	/**
	 * 释放全部的资源
	 */
	public final static void releaseAllResource() {
		if (globalContainerUsed) {
			try{
				getResourceContainer(GLOBAL_CONTAINER).release();
			} catch (DataAccessException e) {
			}
		}

		if (threadLocalContainerUsed) {
			try{
				getResourceContainer(THREADLOCAL_CONTAINER).release();
			} catch (DataAccessException e) {
			}
		}

		if (inheritableThreadLocalContainerUsed) {
			try{
				getResourceContainer(INHERITABLETHREADLOCAL_CONTAINER).release();
			} catch (DataAccessException e) {
			}
		}
	}

	/**
	 * 移去一个属性
	 * @param key 属性名
	 */
	public void removeAttribute(String key){
		attributes.remove(key);
	}

	/**
	 * 设置一个属性
	 * @param key 属性名
	 * @param obj 属性值
	 */
	public void setAttribute(String key,Object obj){
		attributes.put(key,obj);
	}

}
