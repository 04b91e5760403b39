/*
 * Saves a fresh child group G and checks the keys handed out under it. G's first two roles get
 * G0001 and G0002. Its first resource and its first permission each start at G0001 again, beside
 * the roles. An access log key is G followed by twelve digits, 000000000001 for the first. The
 * group is removed and resources released in finally even when an assert fails.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseAccessLog;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.dao.RBACObjectKeyGeneratorFactory;

import junit.framework.TestCase;

/**
 * Keys of roles, resources, permissions and access log records: the owning group's id and a counter
 * of that table and group, to the configured length.
 */
public class JDBCDefaultRBACObjectKeyGeneratorTest extends TestCase {

	public void testKeysAreGroupPrefixAndCounterPerGroup() throws Exception {
		Group group = BaseGroup.getRootGroup().createChild("keys");
		group.save();
		String groupId = group.getId();
		try {
			Role first = group.createRole("first");
			first.save();
			Role second = group.createRole("second");
			second.save();
			assertEquals(groupId + "0001", first.getId());
			assertEquals(groupId + "0002", second.getId());

			Resource resource = group.createRootResource("keys");
			resource.save();
			Permission permission = resource.createPermission("read");
			permission.save();
			assertEquals(groupId + "0001", resource.getId());
			assertEquals(groupId + "0001", permission.getId());

			BaseAccessLog log = new BaseAccessLog();
			log.setGroupId(groupId);
			// The log is never saved; its key is asked of the access log generator directly, with
			// only the group id set.
			String logId = (String) RBACObjectKeyGeneratorFactory.getRBACObjectKeyGeneratorFactory()
					.getAccessLogKeyGenerator().getKey(log);
			assertEquals(groupId + "000000000001", logId);
		} finally {
			group.remove();
			BaseResourceContainer.releaseAllResource();
		}
	}
}
