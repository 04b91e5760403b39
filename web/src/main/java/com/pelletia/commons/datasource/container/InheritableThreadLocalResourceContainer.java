/*
 * Keeps one container per thread in an InheritableThreadLocal, created on first request. A thread
 * started after its parent stored a container receives the same container object, so parent and
 * child share its attributes.
 */
package com.pelletia.commons.datasource.container;

/**
 * <p>Title: 本地容器 </p>
 * <p>Description: 子线程可以共享父线程里的属性 </p>
 *
 */
public class InheritableThreadLocalResourceContainer extends
		BaseResourceContainer {
	private static InheritableThreadLocal threadLocalContainer = new InheritableThreadLocal();

	private InheritableThreadLocalResourceContainer() {
		super();
	}

	protected void doOtherRelease() {
		// Clears only the calling thread's slot; child threads still hold the old container.
		threadLocalContainer.set(null);
	}

	public static InheritableThreadLocalResourceContainer
			getResourceContainer() {
		InheritableThreadLocalResourceContainer rc = (
				InheritableThreadLocalResourceContainer)threadLocalContainer.get();

		if (rc == null) {
			rc = new InheritableThreadLocalResourceContainer();
			threadLocalContainer.set(rc);
		}

		return rc;
	}
}
