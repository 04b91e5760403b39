/*
 * Supplies JAAS login configuration from the RBAC config rather than a login file. The first
 * getAppConfigurationEntry call builds the application map through refresh, and later calls read
 * the cached map until refresh is called again. refresh turns each named list of JAASEntryConfig
 * into an AppConfigurationEntry array in list order.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.config.JAASEntryConfig;
import com.pelletia.rbac.config.RBACConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * JAAS 配置文件类。
 */
public class RBACJAASConfiguration extends Configuration {
	/**
	 * 保存配置信息的变量。
	 */
	private Map applications = null;

	/**
	 * 取 JAAS 配置信息。
	 * 
	 * @param applicationName
	 *            应用名。
	 * @return JAAS 配置应用实体。
	 */
	public AppConfigurationEntry[] getAppConfigurationEntry(
			String applicationName) {
		// Returns null for an application name that is not configured.
		AppConfigurationEntry[] appConfigurationEntry = (AppConfigurationEntry[]) getApplications()
				.get(applicationName);
		return appConfigurationEntry;
	}

	/**
	 * 取 JAAS 配置信息。
	 * 
	 * @return JAAS 配置信息。
	 */
	private Map getApplications() {
		if (applications == null) {
			applications = new HashMap();
			refresh();
		}
		return applications;
	}	

	/**
	 * 刷新 JAAS 配置信息。
	 */
	public void refresh() {
		if (applications == null)
			applications = new HashMap();
		// Clears before rebuilding, so names dropped from the config disappear. If a later step
		// throws, the map is left empty or partly filled.
		applications.clear();
		Map configs = RBACConfig.getRBACConfig().getAuth().getJaasConfig();
		if (!(configs == null || configs.isEmpty())) {
			Iterator it = configs.keySet().iterator();
			Map jaasConfig = RBACConfig.getRBACConfig().getAuth()
					.getJaasConfig();
			while (it.hasNext()) {
				Object name = it.next();
				List appConfigurationEntries = new ArrayList();
				for (Iterator entrieConfigsIterator = ((List) jaasConfig
						.get(name)).iterator(); entrieConfigsIterator.hasNext();) {
					JAASEntryConfig entryConfig = (JAASEntryConfig) entrieConfigsIterator
							.next();
					String controlFlag = entryConfig.getControlFlag();
					AppConfigurationEntry.LoginModuleControlFlag loginModuleControlFlag = null;
					// The flag must equal one of the four JAAS names exactly; "Required" or a null
					// flag throws.
					if ("required".equals(controlFlag))
						loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUIRED;
					else if ("requisite".equals(controlFlag))
						loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.REQUISITE;
					else if ("sufficient".equals(controlFlag))
						loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.SUFFICIENT;
					else if ("optional".equals(controlFlag))
						loginModuleControlFlag = AppConfigurationEntry.LoginModuleControlFlag.OPTIONAL;
					else
						throw new RuntimeException(
								"JAAS Config controlFlag is invalid!");

					AppConfigurationEntry appConfigurationEntry = new AppConfigurationEntry(
							entryConfig.getLoginModuleName(),
							loginModuleControlFlag, entryConfig.getOptions());

					appConfigurationEntries.add(appConfigurationEntry);
				}

				// Copied in list order, since JAAS runs the login modules in the order of this
				// array.
				AppConfigurationEntry[] tempEntrys = new AppConfigurationEntry[appConfigurationEntries
						.size()];
				for (int i = 0; i < appConfigurationEntries.size(); i++) {
					tempEntrys[i] = (AppConfigurationEntry) appConfigurationEntries
							.get(i);
				}
				applications.put(name, tempEntrys);
			}
		} else {
			// An absent or empty JAAS section is an error, not an empty configuration.
			throw new RuntimeException("You must set JAAS Config");
		}
	}
}
