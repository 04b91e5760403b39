/*
 * Presents the directory tree to the RBAC layer as scopes, turning each directory found through
 * BaseDirectory into a Scope of its id and name. get and getParent answer null for an unknown id,
 * while getChildren raises RBACException, and MessageException is rethrown as RBACException
 * everywhere. implies compares ids only, so a directory never implies a different one.
 */
package com.pelletia.message.rbac;

import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.ScopeManager;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DirectoryScopeManager implements ScopeManager {

	/**
	 * 获取目录Scope.
	 * 如果目录不存在,则返回 null 
	 * @see ScopeManager#get(String)
	 * @exception RBACException 异常 
	 * @return Scope
	 * @param scopeId 目录Id
	 */
	public Scope get(String scopeId) throws RBACException {
		try{
			Directory dir = BaseDirectory.getDirectory(scopeId);
			return new Scope(dir.getId(),dir.getName());		
		} catch ( ObjectNotExistException  onee ) {
			// An unknown id is reported as no scope rather than as an error.
			return null;
		} catch ( MessageException  me ) {
			throw new RBACException(me);
		}
	}

	/**
	 * 获取ID为　scopeId的目录的子目录scope集合.如果该目录不存在,则抛出 RBACException.
	 * scopeId为空时返回只含该目录本身的集合.
	 * 
	 * @see com.pelletia.rbac.ScopeManager#getChildren(String)
	 * @exception RBACException
	 *                异常
	 * @return Iterator<Scope>
	 * @param scopeId
	 *            目录Id
	 */
	public Iterator getChildren(String scopeId) throws RBACException {
		try {
			Directory directory = null;
			Iterator directoryIterator = null;
			try {
				directory = BaseDirectory.getDirectory(scopeId);
			} catch (ObjectNotExistException e) {
				throw new RBACException(e);
			}
			
			// A null or empty id yields a one-element list holding whatever directory the lookup
			// returned for it, instead of that directory's children.
			if (scopeId == null || scopeId.equals("")) {
				List listDummyRoot  = new ArrayList();
				
				listDummyRoot.add(directory);
				directoryIterator = listDummyRoot.iterator();
			}else{
				directoryIterator = directory
				.getChildren();
			}
			
			List list = new ArrayList();
			while (directoryIterator.hasNext()) {
				Directory subDirectory = (Directory) directoryIterator.next();
				// Directories that inherit their parent's authorization are left out, so only
				// directories carrying their own authorization appear as child scopes.
				if(!subDirectory.isInheritedParentAuth()){
					list.add(subDirectory);
				}
			}
			// Each kept directory is turned into a Scope of its id and name by the ObjectFetch as
			// the iterator hands it out.
			return new LazyLoadIterator(list.iterator(), new ObjectFetch() {
				public Object fetch(Object obj) {
					Directory dir = (Directory) obj;
					return new Scope(dir.getId(), dir.getName());
				}
			});
		} catch (MessageException e) {
			throw new RBACException(e);
		}
	}

	/**
	 * 判断是否同一目录ｉｄ.
	 * 
	 * @see com.pelletia.rbac.ScopeManager#implies(String, String)
	 * @exception RBACException
	 *                异常
	 * @return 是否同一目录
	 * @param directoryId
	 *            父目录Id
	 * @param subDirectoryId
	 *            子目录Id
	 */
	public boolean implies(String directoryId, String subDirectoryId)
			throws RBACException {
		// Plain string equality; a null directoryId throws NullPointerException.
		return directoryId.equals(subDirectoryId);
	}

	/**
	 * 获取父目录的Scope.
	 * @see com.pelletia.rbac.ScopeManager#getParent(java.lang.String)
	 * @exception RBACException 异常
	 * @return Scope
	 * @param scopeId 目录Id
	 */
	public Scope getParent(String scopeId) throws RBACException {
		try {
			// A null or empty id has no parent scope.
			if (scopeId == null||scopeId.equals("")) {
				return null;
			}
			Directory parent = BaseDirectory.getDirectory(scopeId).getParent();
			return new Scope(parent.getId(), parent.getName());
		} catch (MessageException e) {
			throw new RBACException(e);
		} catch (ObjectNotExistException e) {
			// An unknown directory gives no parent instead of an error.
			return null;
		}
	}
}
