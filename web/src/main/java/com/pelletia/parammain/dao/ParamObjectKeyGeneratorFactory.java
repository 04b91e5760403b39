/*
 * Holds one shared factory instance and three key generators, for param classes, params and
 * extension fields. Each generator is created on its first request by reflectively instantiating
 * the class named in the matching ParamConfig section, then reused for all later calls.
 */
package com.pelletia.parammain.dao;

import com.pelletia.commons.key.ObjectKeyGenerator;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.config.ParamConfig;

/**
 * Param对象主键生成工厂类，该类为单态类
 */
public class ParamObjectKeyGeneratorFactory {
	/**
	 * Each stays null until its getter first succeeds; a failed instantiation leaves it null, so
	 * the next call retries.
	 */
	private ObjectKeyGenerator paramClassKeyGenerator = null;
	private ObjectKeyGenerator paramKeyGenerator= null;
	private ObjectKeyGenerator paramExtfieldKeyGenerator= null;
	
	/**
	 * Created on the first getParamObjectKeyGeneratorFactory call and returned on every call after
	 * that.
	 */
	private static ParamObjectKeyGeneratorFactory paramObjectKeyGeneratorFactory=null;
	/**
	 * 单态模式私有构造函数
	 */
	private ParamObjectKeyGeneratorFactory(){
	}
	/**
	 * 获取该类的缺省实例。
	 * @return ParamObjectKeyGeneratorFactory类的缺省实例
	 */
	public static ParamObjectKeyGeneratorFactory getParamObjectKeyGeneratorFactory(){
		if( paramObjectKeyGeneratorFactory==null )
			paramObjectKeyGeneratorFactory=new ParamObjectKeyGeneratorFactory();
		return paramObjectKeyGeneratorFactory;
	}
	/**
	 * 取得一个指定类的实例
	 * @param className 实现特定实体主键生成策略的类名
	 * @return ObjectKeyGenerator接口的实例
	 * @throws ParamException 如果无法实例化给定类，则抛出该异常
	 */
	private ObjectKeyGenerator instance(String className) throws ParamException{
		try{
			// The named class needs an accessible no-argument constructor; load and instantiation
			// failures become ParamException, while a class not implementing ObjectKeyGenerator
			// fails with ClassCastException, which is not wrapped.
			Class clazz=Class.forName(className);
			return (ObjectKeyGenerator)clazz.newInstance();
		}catch(ClassNotFoundException cnfe){
			throw new ParamException(cnfe);
		}catch(IllegalAccessException iae){
			throw new ParamException(iae);
		}catch(InstantiationException ie){
			throw new ParamException(ie);
		}
	}
	/**
	 * 获取参数分类对象主键生成器实例
	 * @return ObjectKeyGenerator接口的实例
	 * @throws ParamException 如果无法实例化指定的类，则抛出该异常
	 */
	public ObjectKeyGenerator getParamClassKeyGenerator() throws ParamException{
		if(paramClassKeyGenerator==null){
			// The config is read only on the first call, so later config changes do not affect the
			// cached generator.
			paramClassKeyGenerator=instance(
	           	ParamConfig.getParamConfig().getParamClass().getKeyGenerator().getClassName());
		}
		return paramClassKeyGenerator;
	}
	/**
	 * 获取参数对象主键生成器实例
	 * @return ObjectKeyGenerator接口的实例
	 * @throws ParamException 如果无法实例化指定的类，则抛出该异常
	 */
	public ObjectKeyGenerator getParamKeyGenerator() throws ParamException{
		if(paramKeyGenerator==null){
			// Used by ParamManagerWrapper.add to produce each new parameter's id.
			paramKeyGenerator=instance(
	           	ParamConfig.getParamConfig().getParam().getKeyGenerator().getClassName());
		}
		return paramKeyGenerator;
	}
	/**
	 * 获取扩展字段定义对象主键生成器实例
	 * @return ObjectKeyGenerator接口的实例
	 * @throws ParamException 如果无法实例化指定的类，则抛出该异常
	 */
	public ObjectKeyGenerator getParamExtfieldKeyGenerator() throws ParamException{
		if(paramExtfieldKeyGenerator==null){
			// Same lazy pattern, reading the extension-field section of the config.
			paramExtfieldKeyGenerator=instance(
	           	ParamConfig.getParamConfig().getParamExtfield().getKeyGenerator().getClassName());
		}
		return paramExtfieldKeyGenerator;
	}
}
