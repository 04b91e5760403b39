/*
 * Holds one container for the whole class loader, built lazily under the class lock. Its release
 * resets the reference, so the next getResourceContainer call builds a new, empty container.
 */
package com.pelletia.commons.datasource.container;

/**
 * <p>Title: 全局容器 </p>
 * <p>Description: 在当前类加载器内有效 </p>
 *
 */
public class GlobalResourceContainer extends BaseResourceContainer {
	private static ResourceContainer rc = null;

	private GlobalResourceContainer() {
		super();
	}

	protected void doOtherRelease(){
		// Uses the same lock as the static synchronized getter, so resetting and creating never
		// interleave.
		synchronized (GlobalResourceContainer.class) {
			rc = null;
		}
	}

	public static synchronized ResourceContainer getResourceContainer() {
		if (rc == null)rc = new GlobalResourceContainer();

		return rc;
	}
}
