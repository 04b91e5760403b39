/*
 * Supplies one ObjectKeyGenerator per RBAC entity kind from a single shared instance. On its first
 * call, each getter creates its generator from the key-generator class name in that entity's
 * RBACConfig section and keeps it for later calls. The setters let code replace a generator
 * directly. PermissionManagerWrapper.add takes permission ids from getPermisionKeyGenerator.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.key.ObjectKeyGenerator;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.RBACConfig;

public class RBACObjectKeyGeneratorFactory {
    private ObjectKeyGenerator accessLogKeyGenerator = null;
    private ObjectKeyGenerator groupKeyGenerator = null;
    private ObjectKeyGenerator managerDomainKeyGenerator = null;
    private ObjectKeyGenerator menuKeyGenerator = null;
    private ObjectKeyGenerator permisionKeyGenerator = null;
    /**
     * The single instance; the generator fields are per instance, but only this one exists.
     */
    private static RBACObjectKeyGeneratorFactory rbacObjectKeyGeneratorFactory =
            null;
    private ObjectKeyGenerator resourceKeyGenerator = null;
    private ObjectKeyGenerator roleKeyGenerator = null;

    private ObjectKeyGenerator userKeyGenerator = null;

    /**
     * Private, so getRBACObjectKeyGeneratorFactory is the only source of instances.
     */
    private RBACObjectKeyGeneratorFactory() {
    }

    public ObjectKeyGenerator getAccessLogKeyGenerator() throws RBACException {
        // A failed instance call leaves the field null, so the next call reads the config and
        // tries again.
        if (accessLogKeyGenerator == null) {
            accessLogKeyGenerator = instance(RBACConfig.getRBACConfig().
                                             getAccessLog().getKeyGenerator().
                                             getClassName());
        }
        return accessLogKeyGenerator;
    }

    public ObjectKeyGenerator getGroupKeyGenerator() throws RBACException {
        if (groupKeyGenerator == null) {
            groupKeyGenerator = instance(RBACConfig.getRBACConfig().getGroup().
                                         getKeyGenerator().getClassName());
        }
        return groupKeyGenerator;
    }

    /**
     * Unlike the other kinds, this generator has no setter, so it can only come from config.
     */
    public ObjectKeyGenerator getManagerDomainKeyGenerator() throws
            RBACException {
        if (managerDomainKeyGenerator == null) {
            managerDomainKeyGenerator = instance(RBACConfig.getRBACConfig().
                                        getManagerDomain().getKeyGenerator().
                                        getClassName());
        }
        return managerDomainKeyGenerator;
    }

    public ObjectKeyGenerator getMenuKeyGenerator() throws RBACException {
        if (menuKeyGenerator == null) {
            menuKeyGenerator = instance(RBACConfig.getRBACConfig().getMenu().
                                        getKeyGenerator().getClassName());
        }
        return menuKeyGenerator;
    }

    /**
     * Called by PermissionManagerWrapper.add for every new permission; a generator installed
     * through setPermisionKeyGenerator is used instead of the config.
     */
    public ObjectKeyGenerator getPermisionKeyGenerator() throws RBACException {
        if (permisionKeyGenerator == null) {
            permisionKeyGenerator = instance(RBACConfig.getRBACConfig().
                                             getPermission().getKeyGenerator().
                                             getClassName());
        }
        return permisionKeyGenerator;
    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static RBACObjectKeyGeneratorFactory getRBACObjectKeyGeneratorFactory() {
        if (rbacObjectKeyGeneratorFactory == null) {
            rbacObjectKeyGeneratorFactory = new RBACObjectKeyGeneratorFactory();
        }
        return rbacObjectKeyGeneratorFactory;
    }

    public ObjectKeyGenerator getResourceKeyGenerator() throws RBACException {
        if (resourceKeyGenerator == null) {
            resourceKeyGenerator = instance(RBACConfig.getRBACConfig().
                                            getResource().getKeyGenerator().
                                            getClassName());
        }
        return resourceKeyGenerator;
    }

    public ObjectKeyGenerator getRoleKeyGenerator() throws RBACException {
        if (roleKeyGenerator == null) {
            roleKeyGenerator = instance(RBACConfig.getRBACConfig().getRole().
                                        getKeyGenerator().getClassName());
        }
        return roleKeyGenerator;
    }

    public ObjectKeyGenerator getUserKeyGenerator() throws RBACException {
        if (userKeyGenerator == null) {
            userKeyGenerator = instance(RBACConfig.getRBACConfig().getUser().
                                        getKeyGenerator().getClassName());
        }
        return userKeyGenerator;
    }

    /**
     * Same reflective loading as RBACManagerFactoryBase.instance, but the cast happens here, so a
     * configured class of another type fails with ClassCastException instead of RBACException.
     */
    private ObjectKeyGenerator instance(String className) throws RBACException {
        try {
            Class clazz = Class.forName(className);
            return (ObjectKeyGenerator) clazz.newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new RBACException(cnfe);
        } catch (IllegalAccessException iae) {
            throw new RBACException(iae);
        } catch (InstantiationException ie) {
            throw new RBACException(ie);
        }
    }

    /**
     * Setting a generator skips config loading in the getter; setting null makes the next getter
     * call load from config again.
     */
    public void setAccessLogKeyGenerator(ObjectKeyGenerator accessLogKeyGenerator) {
        this.accessLogKeyGenerator = accessLogKeyGenerator;
    }

    public void setGroupKeyGenerator(ObjectKeyGenerator groupKeyGenerator) {
        this.groupKeyGenerator = groupKeyGenerator;
    }

    public void setMenuKeyGenerator(ObjectKeyGenerator menuKeyGenerator) {
        this.menuKeyGenerator = menuKeyGenerator;
    }

    /**
     * Affects only ids generated after the call.
     */
    public void setPermisionKeyGenerator(ObjectKeyGenerator permisionKeyGenerator) {
        this.permisionKeyGenerator = permisionKeyGenerator;
    }

    public void setResourceKeyGenerator(ObjectKeyGenerator resourceKeyGenerator) {
        this.resourceKeyGenerator = resourceKeyGenerator;
    }

    public void setRoleKeyGenerator(ObjectKeyGenerator roleKeyGenerator) {
        this.roleKeyGenerator = roleKeyGenerator;
    }

    public void setUserKeyGenerator(ObjectKeyGenerator userKeyGenerator) {
        this.userKeyGenerator = userKeyGenerator;
    }
}
