/*
 * Turns a BaseParam into the extension Param subclass named by its ParamClass's class URI.
 * convertParam instantiates that class through getParam and copies the base bean's properties onto
 * it with BeanUtils. It then sets one extra property per stored ParamExtvalue, using the extension
 * field's name as the property name. When the class URI is empty, the base param is returned
 * unchanged. Class lookup checks a map keyed by class name and otherwise loads and instantiates
 * the class reflectively, rejecting any class that is not a Param.
 */
package com.pelletia.parammain.ext;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.dao.ParamExtvalue;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 如果是扩展参数，则根据参数类中定义的完整类名<br>（参数类默认没有参数分组ID，故用唯一次全类名作为参数的完整类名）生产对应参数
 * 如果不是扩展参数，直接返回参数,注：这里的参数扩展类完整类名不是服务类名称
 *
 */
public class ParamFactory {
  private Map paramMap = new HashMap();
  private static ParamFactory paramFactory = null;

  /**
   * 获取当前参数
   * @return 返回当前工厂
   */
  public static ParamFactory getParamFactory() {
    if (paramFactory == null) {
      paramFactory = new ParamFactory();
    }
    return paramFactory;
  }
  /**
   * 获取指定完整类名的参数扩展类
   *
   * @param className String
   * @throws ParamException
   * @return Param
   */
  private Param getParam(String className) throws ParamException {
    Param param = (Param)paramMap.get(className);
    if (param == null) {
      try {
        Class clazz = Class.forName(className);
        Object object = clazz.newInstance();
        if (!(object instanceof Param)) {
          throw new ParamException(new StringBuffer(
              "class identified by:").append(className).append(
              " is not type of Param").toString());
        }
        param = (Param) object;
      }
      catch (ClassNotFoundException cnfe) {
        throw new ParamException(cnfe);
      }
      catch (IllegalAccessException iae) {
        throw new ParamException(iae);
      }
      catch (InstantiationException ie) {
        throw new ParamException(ie);
      }
    }
    return param;
  }
  /**
   * 获取当前根据参数类Param获取参数扩展
   * @param param Param
   * @throws ParamException
   * @return Param
   */
  public Param getParam(Param param) throws ParamException {
    String className = param.getParamClass().getClassUri();
    if (className != null && !className.equals("")) {
      return getParam(className);
    }
    throw new ParamException("没有指定参数扩展类");
  }

  /**
   * 转化参数
   * @param param BaseParam
   * @return Param
   */
  public Param convertParam(BaseParam param) throws ParamException {
	  // An empty class URI means the parameter has no extension type, so the base object itself is
	  // the result.
	  if (!param.getParamClass().getClassUri().equals("")) {
	      Param convertedParam = getParam(param);
	      Iterator paramExtvalues=null;
	      // A param with an empty id has no stored extension values to read, so an empty iterator
	      // keeps the loop below uniform. For example, a ZwzdParam whose id is "" gets only the
	      // copied base properties.
	      if(!param.getId().equals("")){
	    	  paramExtvalues = param.getParamExtvalues();	    	  
	      }else{
	    	  paramExtvalues = new ArrayList().iterator();
	      }
	      try {
			// Base properties are copied first, so extension values set afterwards take precedence
			// when a field name matches a base property.
			BeanUtils.copyProperties(convertedParam, param);
		    while(paramExtvalues.hasNext()){
		    	ParamExtvalue paramExtvalue = (ParamExtvalue)paramExtvalues.next();
		    	BeanUtils.setProperty(convertedParam, paramExtvalue.getParamExtfield().getName(), paramExtvalue.getValue());
		    }
		      return convertedParam;
		} catch (InvocationTargetException e) {
			throw new ParamException(e);
		} catch (IllegalAccessException e) {
			throw new ParamException(e);
		}
	  }else{
		  return param;
	  }
  }
}
