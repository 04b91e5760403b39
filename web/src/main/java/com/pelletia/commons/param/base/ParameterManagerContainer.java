/*
 * Keeps one ParameterManager per parameter type. It creates the manager on first request from the
 * class name in the type's configuration, and attaches that configuration before storing it. All
 * instance methods are synchronized on the single container, so add, get and remove never
 * interleave. add can put a prepared manager in place ahead of configuration, and remove makes the
 * next get build a fresh one.
 */
package com.pelletia.commons.param.base;

import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.ParameterManager;
import com.pelletia.commons.param.config.ParametersConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

public class ParameterManagerContainer {
    private static ParameterManagerContainer instance = null;
    private Map managers = new HashMap();

    private ParameterManagerContainer() {
    }

    public synchronized void add(String parameterType, ParameterManager parameterManager) {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parameterType, "type");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parameterManager,
            "parameterManager");
        managers.put(parameterType, parameterManager);
    }

    /**
     * 根据类名入参来创建参数管理器
     * @param className String
     * @return ParameterManager
     * @throws ParameterException
     */
    private static ParameterManager createManager(String className) throws
        ParameterException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(className,
            "className");
        ParameterManager parameterManager = null;
        try {
            // Reflection needs a public no-argument constructor. Each of the three reflection
            // failures is wrapped in ParameterException.
            Class cls = Class.
                        forName(className);
            parameterManager = (ParameterManager) cls.newInstance();
        }
        catch (ClassNotFoundException e) {
            throw new ParameterException(e);
        }
        catch (IllegalAccessException e1) {
            throw new ParameterException(e1);
        }
        catch (InstantiationException e2) {
            throw new ParameterException(e2);
        }
        return parameterManager;
    }

    public synchronized ParameterManager get(String parameterType) throws ParameterException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parameterType, "type");
        ParameterManager ret = (ParameterManager) managers.get(parameterType);
        // A manager registered through add is returned as is, and its configuration is not
        // replaced.
        if (ret == null) {
            ret = createManager(ParametersConfig.getParametersConfig(null).
                                getParameterConfig(parameterType).getManagerClass());
            // The configuration is set before the manager is stored and returned, because managers
            // read it in getParameterDataSet.
            ret.setParamterConfig(ParametersConfig.getParametersConfig(null).
                                  getParameterConfig(parameterType));
            managers.put(parameterType, ret);
        }
        return ret;
    }

    /**
     * Class-level synchronization keeps the lazily created container to a single instance.
     */
    public static final synchronized ParameterManagerContainer getParameterManagerContainer() {
        if (instance == null) {
            instance = new ParameterManagerContainer();
        }
        return instance;
    }

    public synchronized void remove(String parameterType) {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parameterType, "type");
        managers.remove(parameterType);
    }
}
