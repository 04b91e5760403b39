/*
 * Keeps permissions in a tree of path segments, so a check walks a few nodes instead of testing
 * every permission. addPermissionDomain splits a permission name on '/' or '\\' and finds or
 * creates one child per segment through getChildImplies and addChild. It marks an unanchored first
 * or last segment as a suffix, prefix or substring pattern and stores the permission on the last
 * node. implies walks the tree the same way, tests only the permissions of the node it stops at,
 * and caches the matching permission under the requested name.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACSecurityPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 权限域。
 */
public class PermissionDomain {
	/**
	 * 域名。
	 */
	private String domainName = null;
	
	/**
	 * equals 类型：完全匹配
	 */
	private final static int IMPLIES_TYPE_COMPLETE = 0x00;
	
	/**
	 * equals 类型：以该域名结尾。<br>
	 * 只有当该子节下不存在与之 equals 的子域时，该 equals 匹配类型才有效。
	 */
	private final static int IMPLIES_TYPE_ENDWITH = 0x01;
	
	/**
	 * equals 类型：以该域名开头。<br>
	 * 只有当该子节下不存在与之 equals 的子域时，该 equals 匹配类型才有效。
	 */
	private final static int IMPLIES_TYPE_STARTWITH = 0x02;
	
	/**
	 * equals 类型：包含该域名<br>
	 * 只有当该子节下不存在与之 equals 的子域时，该 equals 匹配类型才有效。<br>
	 * <br>比如，/**是包含IMPLIES_TYPE_SUBSTR，既是IMPLIES_TYPE_ENDWITH又是IMPLIES_TYPE_STARTWITH。
	 */
	private final static int IMPLIES_TYPE_SUBSTR = 0x03;
	
	/**
	 * equals匹配类型
	 */
	private int impliesType = IMPLIES_TYPE_COMPLETE;
	
	/**
	 * 保存该域直接拥有的 RBACSecurityPermission 列表。
	 */
	private List permissions = new ArrayList();

	/**
	 * 子节点集合。
	 */
	private Map children = new HashMap();
	
	/**
	 * Caches a name → domain permission that implied it. It is synchronized so concurrent implies
	 * calls can share it. Entries are cleared by removeChild, so an earlier cached result does not
	 * outlive a removed child.
	 */
	private Map authenticatedPermissionsMap = Collections.synchronizedMap(new HashMap());

	/**
	 * PermissionDomain 的构造器。
	 * 
	 * @param domainName
	 *            域名。
	 */
	public PermissionDomain(String domainName) {
		this.domainName = domainName;
	}

	/**
	 * 往该域下添加一个 PermissionDomain。
	 * 
	 * @param permissionDomain
	 *            子权限域。
	 */
	private void addChild(PermissionDomain permissionDomain) {
		// A pattern-typed child takes over each direct child whose name contains its name,
		// whatever its pattern type. For example, adding an ENDWITH child "b" beside an existing
		// child "abc" repoints the "abc" key to the new node, which absorbs abc's children,
		// permissions and match bits, so lookups for "abc" now land on "b".
		if (permissionDomain.impliesType != IMPLIES_TYPE_COMPLETE) {
			//整理直接children
			List lstChildren = new ArrayList(children.values());
			// Walks a copy of the values because the loop writes into children while scanning
			// them.
			for (Iterator it = lstChildren.iterator(); it.hasNext();) {
				PermissionDomain child = (PermissionDomain) it.next();
				if (child.domainName.indexOf(permissionDomain.domainName) > -1) {
					this.children.put(child.domainName, permissionDomain);
					permissionDomain.addChildren(child.children);
					permissionDomain.addPermissions(child.permissions);
					permissionDomain.impliesType |= child.impliesType;
				}
			}
		}
		// Put last, so the new node is also reachable under its own name and replaces any existing
		// child of that name.
		this.children.put(permissionDomain.domainName, permissionDomain);
	}

	/**
	 * 往该域下添加批量子权限域。不须要进行过滤和是否存在等检查操作。
	 * 
	 * @param children
	 *            子节点集合。
	 */
	private void addChildren(Map children) {
		this.children.putAll(children);
	}

	/**
	 * 添加一个直属权限。
	 * 
	 * @param securityPermission
	 *            RBAC 权限。
	 */
	public void addPermission(RBACSecurityPermission securityPermission) {
		if (permissions == null)
			permissions = new ArrayList();

		permissions.add(securityPermission);
	}

	/**
	 * 添加一个权限域及其权限。
	 * 
	 * @param permission
	 *            权限，该权限名即作为树的添加参照。
	 */
	public void addPermissionDomain(RBACSecurityPermission permission) {
		String permissionName = permission.getName();
		if (permissionName.length() == 0)
			return;

		// Splits on a single '/' or '\\'. String.split drops trailing empty strings, so the last
		// element is never empty and the loop below that skips leading empties always stops; a
		// name made only of separators gives an empty array and is ignored.
		String[] domainNames = permissionName.split("[/\\\\]{1}");

		if (domainNames.length == 0)
			return;

		//跳过开头的空域名
		int beginIndex = 0;
		while ((domainNames[beginIndex]).equals("")) {
			++beginIndex;
		}
		PermissionDomain currentDomain = null;
		PermissionDomain currentParentDomain = this;
		//权限名不以"/"开头的话，第一个域的impliesType为IMPLIES_TYPE_ENDWITH
		int firstDomainMatchType = IMPLIES_TYPE_COMPLETE;
		//权限名不以"/"结尾的话，最后一个域的impliesType为IMPLIES_TYPE_STARTWITH
		int lastDomainMatchType = IMPLIES_TYPE_COMPLETE;
		// For example, "a/b/c" puts a suffix pattern on "a" and a prefix pattern on "c", "/a/b/"
		// matches every segment exactly, and a lone "abc" gets both bits, which equal
		// IMPLIES_TYPE_SUBSTR.
		if (!permissionName.startsWith("/")) {
			firstDomainMatchType = IMPLIES_TYPE_ENDWITH;
		}
		if (!permissionName.endsWith("/")) {
			lastDomainMatchType = IMPLIES_TYPE_STARTWITH;
		}
		
		//如果结尾和开头只有一个域名的话，表示域名包含IMPLIES_TYPE_SUBSTR
		if(domainNames.length - beginIndex == 1 && firstDomainMatchType == IMPLIES_TYPE_ENDWITH && lastDomainMatchType == IMPLIES_TYPE_STARTWITH){
			firstDomainMatchType = IMPLIES_TYPE_SUBSTR;
			lastDomainMatchType = IMPLIES_TYPE_SUBSTR;
		}
		
		for (int i = beginIndex; i < domainNames.length; ++i) {
			// Reuses any child that already matches the segment, exactly or by pattern, so a
			// segment covered by an existing pattern attaches under that pattern node. The match
			// bits are ORed in on both branches, so a node's type can widen but never narrow.
			currentDomain = currentParentDomain.getChildImplies(domainNames[i]);
			if (currentDomain == null) {
				currentDomain = new PermissionDomain(domainNames[i]);
				if (i == beginIndex)
					currentDomain.impliesType |= firstDomainMatchType;
				if (i == domainNames.length - 1) 
					currentDomain.impliesType |= lastDomainMatchType;
				currentParentDomain.addChild(currentDomain);
			} else {
				if (i == beginIndex)
					currentDomain.impliesType |= firstDomainMatchType;
				if (i == domainNames.length - 1)
					currentDomain.impliesType |= lastDomainMatchType;
			}
			currentParentDomain = currentDomain;
		}

		// The permission sits only on the last node, and implies checks only the node its walk
		// ends on, not its ancestors.
		currentParentDomain.permissions.add(permission);
	}

	/**
	 * 添加多个直属权限。
	 * 
	 * @param securityPermissions
	 *            RBAC 权限。
	 */
	public void addPermissions(Collection securityPermissions) {
		if (permissions == null)
			permissions = new ArrayList();

		permissions.addAll(securityPermissions);
	}	
	
	/**
	 * 查找该域下是否存在参数域名的子域。 权限域判断逻辑： <br>
	 * 首先判断是否存在完全匹配的子域；<br>
	 * 否则查找按其匹配类型（结尾、开头或包含）与该域名匹配的子域。<br>
	 * 如果都不存在的话，则域为null。
	 * 
	 * @param domainName
	 *            子节点名。
	 * @return 子域对象。
	 */
	public PermissionDomain getChildImplies(String domainName) {
		PermissionDomain child = (PermissionDomain) children.get(domainName);
		//存在完全匹配的子域
		if(child != null)
			return child;
		
		child = null;
		// After an exact key miss, only children whose type is exactly 1, 2 or 3 can match, so
		// IMPLIES_TYPE_COMPLETE children never match by pattern. HashMap iteration order is
		// unspecified, so when several patterns match, whichever comes first wins.
		for(Iterator it = children.values().iterator(); it.hasNext();){
			PermissionDomain childDomain = (PermissionDomain)it.next();
			if(childDomain.impliesType == IMPLIES_TYPE_ENDWITH){
				if(domainName.endsWith(childDomain.getDomainName())){
					child = childDomain;
					break;
				}
			}else if(childDomain.impliesType == IMPLIES_TYPE_STARTWITH){
				if(domainName.startsWith(childDomain.getDomainName())){
					child = childDomain;
					break;
				}
			}else if(childDomain.impliesType == IMPLIES_TYPE_SUBSTR){
				if(domainName.indexOf(childDomain.getDomainName()) > -1){
					child = childDomain;
					break;
				}
			}
		}
		
		return child;
	}
	
	/**
	 * 取该域下属的权限域结合。
	 * 
	 * @return 该域下属的权限域结合。
	 */
	public Iterator getChildren() {
		return children.values().iterator();
	}

	/**
	 * 取域名。
	 * 
	 * @return 域名。
	 */
	public String getDomainName() {
		return domainName;
	}

	/**
	 * 获取impliesType
	 * @return impliesType
	 */
	public int getImpliesType() {
		return impliesType;
	}

	/**
	 * 取该域名直属的权限对象。使用完之后仅供遍历，遍历过程中不得对所访问的对象进行增、删、改操作。
	 * 
	 * @return 权限对象。
	 */
	public Iterator getPermissions() {
		if (permissions == null)
			return new ArrayList().iterator();

		return permissions.iterator();
	}
	
	/**
	 * 判断该域是否拥有权限。
	 * @return true：拥有权限；false：不拥有权限。
	 */
	public boolean hasPermission() {
		if (permissions.size() > 0)
			return true;
		
		return false;
	}

	/**
	 * 判断该权限域是否蕴含该参数权限。
	 * 
	 * @param permission
	 *            权限对象。
	 * @return true：蕴含；false：不蕴含。
	 */
	public boolean implies(RBACSecurityPermission permission) {
		String permissionName = permission.getName();

		// A cache hit must still imply the request, because the entry is keyed by name alone.
		RBACSecurityPermission permissionAuthed = (RBACSecurityPermission)authenticatedPermissionsMap.get(permission.getName());
		if(permissionAuthed != null && permissionAuthed.implies(permission))
			return true;						

		String[] domainNames = permissionName.split("[/\\\\]{1}");

		if (domainNames == null)
			return false;
		if (domainNames.length == 0)
			return false;

		//跳过开头的空域名
		int beginIndex = 0;
		// Skips the empty strings left by leading separators; "/a/b" splits to "", "a", "b".
		while(beginIndex < domainNames.length && (domainNames[beginIndex]).equals("")) {
			++beginIndex;
		}
		PermissionDomain currentDomain = null;
		PermissionDomain prevDomain = this;
		// A segment with no matching child is skipped and the walk continues from the same node.
		// With root→a→c, "/a/x/c" ends at c.
		for (int i = beginIndex; i < domainNames.length; ++i) {
			currentDomain = prevDomain.getChildImplies(domainNames[i]);
			//存在某种匹配关系的子域时继续向下查找
			if(currentDomain != null)
				prevDomain = currentDomain;
		}
		
		// If the last segment found nothing, the check uses the deepest node reached; with no
		// match at all this is the root itself.
		if(currentDomain == null)
			currentDomain = prevDomain;
		
		RBACSecurityPermission permisionOfCurrentDomain = currentDomain.impliesInThisDomain(permission);
		if(permisionOfCurrentDomain != null){
			authenticatedPermissionsMap.put(permissionName,permisionOfCurrentDomain);
			return true;
		}
		
		return false;
	}

	/**
	 * 判断该权限域是否拥有某权限。
	 * 
	 * @param permission
	 *            要判断的权限。
	 * @return 蕴含该权限的本域权限；不存在时为 null。
	 */
	private RBACSecurityPermission impliesInThisDomain(RBACSecurityPermission permission) {
		// Returns the first own permission, in insertion order, that implies the request; children
		// are not consulted.
		for (Iterator it = permissions.iterator(); it.hasNext();) {
			RBACSecurityPermission permissionOfDomain = (RBACSecurityPermission) it.next();
			if (permissionOfDomain.implies(permission))
				return permissionOfDomain;
		}

		return null;
	}	

	/**
	 * 判断某域是否无子域。
	 * 
	 * @return true：不存在子域；false：存在子域。
	 */
	public boolean isEmpty() {
		return children.size() == 0 ? true : false;
	}

	/**
	 * 打印该域下所有权限。
	 * 
	 * @param level
	 *            级别。
	 */
	public void navigatorAll(int level) {
		StringBuffer headStr = new StringBuffer();
		// Indents two underscores per level; a domain's permissions print at the same indent as
		// the domain.
		for (int i = 0; i < level; ++i) {
			headStr.append("__");
		}
		System.out.println(headStr + getDomainName() + " impliesType="+getImpliesType());

		Iterator it = getPermissions();
		while (it.hasNext()) {
			RBACSecurityPermission permission = (RBACSecurityPermission)it.next();
			System.out.println(headStr + permission.getName());
		}

		for (it = getChildren(); it.hasNext();) {
			PermissionDomain child = (PermissionDomain) it.next();
			child.navigatorAll(level + 1);
		}
	}

	/**
	 * 删除某子节点。
	 * 
	 * @param domainName
	 *            子节点名。
	 */
	public void removeChild(String domainName) {
		children.remove(domainName);
		authenticatedPermissionsMap.clear();
	}
	
}
