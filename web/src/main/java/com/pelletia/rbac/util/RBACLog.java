/*
 * Gives one shared MessageLog for the RBAC module, built on first use.
 */
package com.pelletia.rbac.util;

import com.pelletia.commons.log.MessageLog;
import com.pelletia.rbac.config.RBACConfig;

/**
 * RBAC 模块的错误日志记录器.
 */
public class RBACLog extends MessageLog {

	private RBACLog(String rbacLogName) {
		super(rbacLogName);
	}

	private static RBACLog rbacLog = null;

	/**
	 * 取得RBACLog对象。文件名取自 RBACConfig 的 errorFileName，为空时用 "rbac"。
	 * 
	 * @return RBACLog RBACLog对象
	 */
	public static synchronized RBACLog getRBACLog() {
		// The method is synchronized, so concurrent first calls create only one log. A blank
		// configured name falls back to "rbac".
		if (rbacLog == null) {
			String rbacLogName = RBACConfig.getRBACConfig().getErrorFileName();
			if (rbacLogName == null || rbacLogName.trim().equals("")) {
				rbacLogName = "rbac";
			}
			rbacLog = new RBACLog(rbacLogName);
		}
		return rbacLog;
	}
}
