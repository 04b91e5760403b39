/*
 * Keeps per-session security state: the logged-in user and their subject, roles, request address
 * and host, login time, and a bounded newest-first list of recently accessed permissions. The user
 * and subject are filled in lazily with anonymous defaults. Setting an anonymous user drops the
 * subject so the next getSubject rebuilds an anonymous one. Setting any other user stamps the
 * login time. The random code is held as a session attribute rather than in a field.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.AnonymousPrincipal;
import com.pelletia.rbac.AnonymousUser;
import com.pelletia.rbac.RBACSecurityPermission;
import com.pelletia.rbac.RBACSessionContext;
import com.pelletia.rbac.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;

/**
 * @description 基本的会话上下文类实现
 */
public abstract class BaseRBACSessionContext extends BaseRBACContext implements
		RBACSessionContext {
	/**
	 * Upper bound on the monitor list. It starts at 0, which still lets addLastAccessPermission
	 * keep one entry.
	 */
	private int maxPermissions;
	private List securiyPermissions;
	private String remoteAddr;
	private String remoteHost;
	/**
	 * Milliseconds since the epoch when a non-anonymous user was last set; 0 until then.
	 */
	private long loginTime;
	private User user = null;
	private Subject subject;
	private List roles;

	private static final long serialVersionUID = 1;

	public BaseRBACSessionContext() {
		super();
		this.roles = null;
		this.subject = null;
		this.loginTime = 0;
		this.securiyPermissions = new ArrayList();
		this.maxPermissions = 0;
		remoteAddr = "";
		remoteHost = "";
	}

	/**
	 * The newest entry goes to the front and the oldest is dropped from the back when the list is
	 * full. With max 3 and three entries, the last is removed and the new one is inserted at index
	 * 0, so the size stays 3. With max 0 the list keeps only the latest entry.
	 */
	public synchronized void addLastAccessPermission(RBACSecurityPermission rsp) {
		if (this.securiyPermissions.size() >= this.maxPermissions
				&& !this.securiyPermissions.isEmpty()) {
			this.securiyPermissions.remove(this.securiyPermissions.size() - 1);
		}
		this.securiyPermissions.add(0, rsp);
	}

	public void clearMonitorPermissions() {
		this.securiyPermissions.clear();
	}

	public long getLoginTime() {
		return this.loginTime;
	}

	public Iterator getMonitorPermissions() {
		return this.securiyPermissions.iterator();
	}

	/**
	 * The random code is the session attribute "com.pelletia.rbac.certRandomCode", which the certificate
	 * login module reads (and clears) as the text the certificate's key must have signed.
	 */
	public String getRandomCode() {
		return (String) getAttribute("com.pelletia.rbac.certRandomCode");
	}

	public String getRequestAddr() {
		return this.remoteAddr;
	}

	public String getRequestHost() {
		return this.remoteHost;
	}

	public Iterator getRoles() {
		// Unset roles give an empty iterator instead of null.
		if (this.roles == null) {
			return (new ArrayList()).iterator();

		} else
			return roles.iterator();
	}

	public Subject getSubject() {
		if (subject == null) {
			subject = new Subject();
			subject.getPrincipals().add(
					AnonymousPrincipal.getAnonymousePrincipal());
		}
		return this.subject;
	}

	public User getUser() {
		if (this.user == null) {
			// Setting the anonymous user through setUser also clears the subject and leaves
			// loginTime unchanged.
			setUser(AnonymousUser.getAnonymouseUser());
		}
		return user;
	}

	public void setMonitorMaxSize(int maxMonitorCount) {
		this.maxPermissions = maxMonitorCount;
		// Trims from the back, which holds the oldest entries. For example, 5 entries with a new
		// max of 2 gives 3 removals.
		int shunkSize = this.securiyPermissions.size() - this.maxPermissions;
		if (shunkSize > 0) {
			for (int i = 0; i < shunkSize; i++) {
				this.securiyPermissions
						.remove(this.securiyPermissions.size() - 1);
			}
		}

	}

	public void setRandomCode(String randomCode) {
		setAttribute("com.pelletia.rbac.certRandomCode", randomCode);
	}

	public void setRequestAddr(String addr) {
		this.remoteAddr = addr;
	}

	public void setRequestHost(String host) {
		this.remoteHost = host;
	}

	public void setRoles(List roles) {
		this.roles = roles;

	}

	public void setUser(User user) {
		this.user = user;
		if (!(this.user instanceof AnonymousUser)) {
			this.loginTime = new Date().getTime();
		} else {
			this.subject = null;
		}
	}
}
