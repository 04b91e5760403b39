/*
 * Lazily builds one manager per entity. Each getter reads the class name from the matching
 * EntityConfig, instantiates that class reflectively through its no-argument constructor, wraps it
 * in the matching wrapper class and keeps the wrapper in a static field. Callers therefore always
 * receive the wrapper, and later calls reuse the same instance.
 */
package com.pelletia.parammain.dao;

import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.config.ParamConfig;

public final class ManagerFactory {
    
    private static ParamClassManager paramClassManager;
    
    private static ParamManager paramManager;
    
    private static ParamExtfieldManager paramExtfieldManager;
    
    private static ParamExtvalueManager paramExtvalueManager;
    
    /**
     * Class.newInstance needs an accessible no-argument constructor. The three reflective checked
     * exceptions become ParamException, while a configured class of the wrong type fails at the
     * caller's cast with ClassCastException.
     */
    private static Object instance(String className) throws ParamException {
        try {
            Class clazz = Class.forName(className);
            return clazz.newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new ParamException(cnfe);
        } catch (IllegalAccessException iae) {
            throw new ParamException(iae);
        } catch (InstantiationException ie) {
            throw new ParamException(ie);
        }
    }
    
    public static ParamClassManager getParamClassManager() throws ParamException {
        if(paramClassManager==null){
            // ParamClassManagerWrapper rejects an argument that is already a wrapper, so the
            // configured class must be a plain implementation.
            paramClassManager=new ParamClassManagerWrapper((ParamClassManager)instance(ParamConfig.getParamConfig().getParamClass().getManagerClassName()));
        }
        return paramClassManager;
    }
    
    public static ParamManager getParamManager() throws ParamException {
        if(paramManager==null){
            paramManager=new ParamManagerWrapper((ParamManager)instance(ParamConfig.getParamConfig().getParam().getManagerClassName()));
        }
        return paramManager;
    }
    
    public static ParamExtfieldManager getParamExtfieldManager() throws ParamException {
        if(paramExtfieldManager==null){
            paramExtfieldManager=new ParamExtfieldManagerWrapper((ParamExtfieldManager)instance(ParamConfig.getParamConfig().getParamExtfield().getManagerClassName()));
        }
        return paramExtfieldManager;
    }
    
    public static ParamExtvalueManager getParamExtvalueManager() throws ParamException {
        if(paramExtvalueManager == null){
            paramExtvalueManager=new ParamExtvalueManagerWrapper((ParamExtvalueManager)instance(ParamConfig.getParamConfig().getParamExtvalue().getManagerClassName()));
        }
        return paramExtvalueManager;
    }
}
