/*
 * Resolves the CodeManager named by a parameter's class. getCodeManager(Param) reads the generator
 * class name from the parameter's ParamClass, rejects a null or empty name, and passes the name to
 * a private lookup. That lookup checks a map keyed by class name and, on a miss, loads the class
 * by name and creates an instance through its no-argument constructor. A single factory instance
 * is reached through getCodeManagerFactory. A missing class, an inaccessible or non-instantiable
 * class, or a class that is not a CodeManager all surface as ParamException.
 */
package com.pelletia.parammain.ext;

import com.pelletia.parammain.CodeManager;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamException;

import java.util.HashMap;
import java.util.Map;

/**
 * 代码生成器工厂 生产参数生成器，如果缓存中已有生成器，直接取已有的
 * 否则根据代码生成器类名（服务类名称），反射创建生成器
 *
 */
public class CodeManagerFactory {
    /**
     * Keyed by full class name; values are read back and cast to CodeManager.
     */
    private Map codeManagerMap = new HashMap();
    private static CodeManagerFactory codeManagerFactory = null;
    /**
     * 获取当前生成器
     * @return 返回当前工厂
     */
    public static CodeManagerFactory getCodeManagerFactory() {
        // The instance is created on the first call, and later calls return that same instance.
        if (codeManagerFactory == null) {
            codeManagerFactory = new CodeManagerFactory();
        }
        return codeManagerFactory;
    }
    private CodeManager getCodeManager(String className) throws
            ParamException {
        CodeManager codeManager = (CodeManager) codeManagerMap.get(className);
        if (codeManager == null) {
            try {
                Class clazz = Class.forName(className);
                Object object = clazz.newInstance();
                // The instance is created before this type check, so its constructor runs even for
                // a class that turns out not to be a CodeManager.
                if (! (object instanceof CodeManager)) {
                    throw new ParamException(new StringBuffer(
                            "class identified by:").append(className).append(
                            " is not type of CodeManager").toString());
                }
                codeManager = (CodeManager) object;
            }
            catch (ClassNotFoundException cnfe) {
                throw new ParamException(cnfe);
            }
            catch (IllegalAccessException iae) {
                throw new ParamException(iae);
            }
            catch(InstantiationException ie){
                throw new ParamException(ie);
            }
        }
        return codeManager;
    }
    /**
     * 获取生成器，如果参数类有定义生成器的全类名，获取生成器，否则抛"没有指定代码生成类"异常
     * @param param Param
     * @throws ParamException
     * @return CodeManager
     */
    public CodeManager getCodeManager(Param param) throws
            ParamException {
        String className = param.getParamClass().getCodeGenerator();
        if (className != null && !className.equals("")) {
            return getCodeManager(className);
        }
        throw new ParamException("没有指定代码生成类");
    }
}
