/*
 * Keeps one container per thread in a ThreadLocal, created on the first request in that thread and
 * not seen by other threads. Release empties the slot, so the thread's next request builds a fresh
 * container.
 */
package com.pelletia.commons.datasource.container;

/**
 * <p>Title: 本地线程容器 </p>
 * <p>Description: 只能在本线程内使用 </p>
 */
public class ThreadLocalResourceContainer extends BaseResourceContainer {

	private static ThreadLocal threadLocalContainer = new ThreadLocal();

	private ThreadLocalResourceContainer() {
		super();
	}

	//清理上下文范围内的所有数据源
	protected void doOtherRelease() {
		threadLocalContainer.set(null);
	}

	//取得线程内的资源容器
	public static ThreadLocalResourceContainer getResourceContainer() {
		ThreadLocalResourceContainer rc = (ThreadLocalResourceContainer)
			threadLocalContainer.get();

		if (rc == null) {
			rc = new ThreadLocalResourceContainer();
			threadLocalContainer.set(rc);
		}

		return rc;
	}
}
