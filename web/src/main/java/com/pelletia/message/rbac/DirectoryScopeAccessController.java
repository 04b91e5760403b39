/*
 * Decides which directories a user may reach under one RBAC permission by walking the directory
 * tree and asking a ScopeAccessEntryController about each directory id. The constructors fix user,
 * permission and issType once, either from the request's RBAC context or from the caller. Access
 * is inherited downward: a directory counts as permitted when it or any ancestor up to the root is
 * granted. Each public query builds its own ScopeAccessEntryController, so no check state is
 * carried between calls, and RBAC or lookup failures surface as MessageException.
 */
package com.pelletia.message.rbac;

import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.ScopeAccessEntryController;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletRequest;

public class DirectoryScopeAccessController {

	private Permission permission = null;

	private User user = null;

	private String issType = null;

	/**
	 * 构造方法：DirectoryScopeAccessController构造函数.
	 * @param request HTTP请求
	 * @param issType 目录的类型
	 */
	public DirectoryScopeAccessController(ServletRequest request, String issType) {
		RBACRequestContext rbacRequestContext = WebRBACRequestContext
				.getRBACRequestContext(request);
		this.permission = rbacRequestContext.getPermission()
				.getRbacPermission();
		// Construction fails when the request's resource carries no RBAC permission, so the
		// queries always have a permission to check.
		if (this.permission == null) {
			throw new IllegalStateException("RBAC ERROR: URI:"
					+ rbacRequestContext.getRequestURI()
					+ "must be set in resource/permision repository!");
		}
		this.user = rbacRequestContext.getRequestUser();
		this.issType = issType;
	}

	/**
	 * 构造方法：DirectoryScopeAccessController构造函数(使用BASE Object).
	 * 
	 * @param user 用户
	 * @param permission 权限
	 * @param issType 目录的类型
	 */
	public DirectoryScopeAccessController(User user, Permission permission,
			String issType) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission, "permission");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(issType, "issType");
		this.user = user;
		this.permission = permission;
		this.issType = issType;
	}
	
	/**
	 * 构造方法：DirectoryScopeAccessController构造函数（使用RBAC资源）
	 * @param request	http 请求
	 * @param permissionName permission name
	 * @param issType issue type
	 */
	public DirectoryScopeAccessController(ServletRequest request, String permissionName, String  issType) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(request,"request");
		RBACRequestContext rbacRequestContext = WebRBACRequestContext.getRBACRequestContext(request);
		this.user = rbacRequestContext.getRequestUser();
		try {
			// A lookup error becomes IllegalArgumentException, while a null result falls back to
			// the permission attached to the current request below.
			this.permission = BasePermission.getPermission(permissionName);
		} catch ( RBACException rbace ) {
			throw new  IllegalArgumentException("Permission identified by '"+permissionName+"' not exist!" );
		}
		if( this.permission == null ) {
			this.permission = rbacRequestContext.getPermission()
			.getRbacPermission();
		}
		this.issType=issType;
	}
	
	/**
	 * 构造方法：DirectoryScopeAccessController构造函数(使用BASE Object).
	 * 
	 * @param request HTTP请求
	 * @param permission 权限
	 * @param issType 目录的类型
	 */
	public DirectoryScopeAccessController(ServletRequest request, Permission permission,
			String issType) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(request,"request");
		RBACRequestContext rbacRequestContext = WebRBACRequestContext.getRBACRequestContext(request);
		this.user = rbacRequestContext.getRequestUser();
		this.permission = permission;
		// A null permission argument is replaced by the permission attached to the current
		// request.
		if( this.permission == null ) {
			this.permission = rbacRequestContext.getPermission()
			.getRbacPermission();
		}
		this.issType=issType;
	}
	/**
	 * 方法：判断目录是否有权限(用户和权限).
	 * @param  directory 目录
	 * @return 是否有权限
	 * @throws MessageException 异常
	 */
	public boolean directoryHasPermission(Directory directory)
			throws MessageException 
	{
		// Climbs the parent chain one directory per recursive call until a check succeeds or the
		// root is reached. Example: with C under B under the root and the grant on B only, C
		// fails, B succeeds and the result is true; with no grant anywhere the walk ends false at
		// the root.
		ScopeAccessEntryController scopeAccessEntryController = 
				new ScopeAccessEntryController(user, permission, true);
		try {
			if (scopeAccessEntryController.checkPermission(directory.getId())) {
				return true;
			}
			// The root is the stopping point of the recursion; without this test the walk would
			// continue to the root's parent.
			if (directory.equals(BaseDirectory.getRootDirectory())) {
				return false;
			} else {
				return directoryHasPermission(directory.getParent());
			}
		} catch (RBACException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * 方法：取得可见的（有权限的)祖先 目录.
	 * @return 目录Iterator<Directory>
	 * @param directoryId 目录id
	 * @throws MessageException 异常
	 */
	public Iterator getAuthorizedAncestorDirectories(String directoryId)
			throws MessageException 
	{
		Directory rootDirectory = null;
		try {
			rootDirectory = BaseDirectory.getDirectory(directoryId);
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		}
		List returnList = new ArrayList();
		ScopeAccessEntryController scopeAccessEntryController = 
			new ScopeAccessEntryController(user, permission, true);
		try {
			// For a non-root directory the result is built from its path; asking for the root
			// itself returns just the root with no check.
			if (!rootDirectory.equals(BaseDirectory.getRootDirectory())) {
				Iterator iterator = rootDirectory.getPath(true);
				Directory rootDir = BaseDirectory.getRootDirectory();
				// The root is put first in the list only when the check on it fails.
				if(!scopeAccessEntryController.checkPermission(rootDir.getId())){
					returnList.add(rootDir);
				}
				boolean hasPermission = false;//找到第一个有权限的目录后,其后的目录都列出
				while (iterator.hasNext()) {
					Directory directory = (Directory) iterator.next();
					// Once one directory on the path is permitted, the flag stays set and every
					// later path entry is listed unchecked. Example: path A, B, C with a grant
					// only on B gives B and C.
					if (hasPermission
							|| scopeAccessEntryController.checkPermission(directory
									.getId())) {
						hasPermission = true;
						returnList.add(directory);
					}
				}
			} else {
				returnList.add(rootDirectory);
			}
			return returnList.iterator();
		} catch (RBACException e) {
			throw new MessageException(e);
		}
	}

	/**
	 * Depth-first, pre-order walk over the whole subtree using getChildren() without an issType
	 * filter. When a directory is added the flag becomes true for its descendants only, because
	 * parentHasPerm is a local copy, so siblings are still checked one by one.
	 */
	private void collectAuthorizedDirectories(Directory rootDirectory,
			List returnList,boolean parentHasPerm,ScopeAccessEntryController scopeAccessEntryController) throws MessageException {
		try {
			if(parentHasPerm||scopeAccessEntryController.checkPermission(rootDirectory.getId())){
				returnList.add(rootDirectory);
				parentHasPerm = true;
			}
		} catch (RBACException rbace) {
			throw new MessageException(rbace);
		}

		Iterator iterator = rootDirectory
				.getChildren();
		while (iterator.hasNext()) {
			Directory child = (Directory) iterator.next();
			collectAuthorizedDirectories(child, returnList, parentHasPerm, scopeAccessEntryController);
		}

	}
	
	/**
	 * 方法：取得权限内子目录(有权限的递归).
	 * @param directoryId 目录id
	 * @return 目录Iterator<Directory>
	 * @throws MessageException 异常
	 */
	public Iterator getAuthorizedDescentDirectorys(String directoryId) throws MessageException {
		List returnList = new ArrayList();
		try{
			ScopeAccessEntryController scopeAccessEntryController = 
				new ScopeAccessEntryController(user, permission, true);
			Directory rootDir = BaseDirectory.getDirectory(directoryId);
			// Seeding the flag with directoryHasPermission lets a grant on any ancestor cover the
			// start directory and its entire subtree.
			this.collectAuthorizedDirectories(rootDir, returnList, this.directoryHasPermission(rootDir),scopeAccessEntryController);
		}catch (ObjectNotExistException e) {
			throw new MessageException(e);
		}
		return returnList.iterator();
	}

	/**
	 * 方法：取得权限内直接子目录.
	 * @param directoryId 目录id
	 * @return 目录Iterator<Directory>
	 * @throws MessageException
	 *             异常
	 */
	public Iterator getAuthorizedSubDirectories(String directoryId)
			throws MessageException {
		Directory rootDirectory = null;
		try {
			rootDirectory = BaseDirectory.getDirectory(directoryId);
		} catch (ObjectNotExistException e) {
			throw new MessageException(e);
		}
		List returnList = new ArrayList();
		ScopeAccessEntryController scopeAccessEntryController = 
			new ScopeAccessEntryController(user, permission, true);
		try {
			//默认情况下，当根目录已经有权限，则子目录都有权限
			if (this.directoryHasPermission(rootDirectory)) {
				if (rootDirectory.equals(BaseDirectory.getRootDirectory())) {
					returnList.add(rootDirectory);
				}
				Iterator iterator = rootDirectory.getChildren(issType);
				while (iterator.hasNext()) {
					returnList.add(iterator.next());
				}
			} else {
				// Without such a grant, the directories come from the scopes the controller
				// reports as authorized, each loaded by its scope id.
				Iterator spiterator = scopeAccessEntryController
						.getAuthorizedSubScope(null);
				while (spiterator.hasNext()) {
					Scope scope = (Scope) spiterator.next();
					Directory directory = null;
					try {
						directory = BaseDirectory.getDirectory(scope.getId());
					} catch (ObjectNotExistException e) {
						throw new MessageException(e);
					}
					// With a non-empty issType, a directory whose own issType is "2" is always
					// kept and others only when their issType matches. Example: for issType "1",
					// directories with "1" and "2" are kept and one with "0" is dropped; with null
					// or empty issType every directory is kept.
					if(issType != null && !issType.equals("") && !directory.getIssType().equals("2")){
						if(directory.getIssType().equals(issType)){
							returnList.add(directory);
						}
					}else{
						returnList.add(directory);
					}
				}
			}
			return returnList.iterator();
		} catch (RBACException e) {
			throw new MessageException(e);
		} 

	}

}
