/*
 * Exposes the parameters of one named class as a ParameterDataSet. getParameters lists the class's
 * root parameters when no parent code was given, and otherwise the children of the parameter with
 * that code. Each Param becomes a DefaultParameter whose id and code are both the param's code.
 * getParameter looks up one parameter by trimmed code, and every Throwable is rethrown as
 * ParameterException.
 */
package com.pelletia.parammain.tag;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

/**
 * 参数数据集，父节点为空时默认为根结点
 *
 */
public class ParamParameterDataSet implements ParameterDataSet {
	/**
	 * 父节点编码，为空时，默认为根结点加载子树
	 */
	private String parentCode = null;
	/**
	 * 类型
	 */
	private String type = null;
	public ParamParameterDataSet(String type,String parentCode) {
		this.parentCode = parentCode;
		this.type = type;
	}
	/**
	 *获取参数的子树，如果父节点为空，默认加载根结点
	 * @throws ParameterException
	 * @return Iterator
	 */
	public Iterator getParameters() throws ParameterException {
		try{
			ParamClass paramClass = BaseParamClass.getParamClassByName(type);
			Iterator params = null;
			if(parentCode==null){
				params = paramClass.getRootParams();
			}else{
				Param parent = paramClass.getParamByCode(parentCode);
				params = parent.getChildren();
			}

			// Conversion is handed to the LazyLoadIterator through an ObjectFetch callback rather
			// than done into a list here.
			return new LazyLoadIterator(params,new ObjectFetch(){
				public Object fetch(Object object){
					return convertToParameter((Param)object);
				}
			});
		}catch(Throwable ex){
			throw new ParameterException(ex);
		}
	}

	private Parameter convertToParameter(Param param){
		// When getParamByCode returns null, getParameter returns null as well.
		if(param==null) return null;
		DefaultParameter parameter = new DefaultParameter();
		parameter.setCode(param.getCode());
		parameter.setId(param.getCode());
		parameter.setName(param.getName());
		parameter.setValid(param.isValid());
		return parameter;
	}

	public Parameter getParameter(String id) throws ParameterException {
		try{
			id = StringUtil.trim(id);
			// After trimming, a null or empty id returns null before any class lookup.
			if(id==null || id.equals("")) return null;
			ParamClass paramClass = BaseParamClass.getParamClassByName(type);
			return convertToParameter(paramClass.getParamByCode(id));
		}catch(Throwable ex){
			throw new ParameterException(ex);
		}
	}
}
