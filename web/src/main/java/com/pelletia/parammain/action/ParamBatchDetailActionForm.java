/*
 * Backs the batch entry page for parameters of one class. ParamBatchDetailQueryAction fills in the
 * class, its id and the extension-field iterators before the page is shown. The page submits
 * parallel arrays of names, codes, brief names, groups, descriptions and valid flags, where index
 * i describes the i-th new parameter. ParamBatchPersistentAction reads them back to save each row,
 * while extension field values travel separately through a key-value map.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParamClass;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Title: 批量详细参数的表单,用于取得扩展属性
 * </p>
 * <p>
 * Description: 批量详细参数的表单,用于取得扩展属性
 * </p>
 */

public class ParamBatchDetailActionForm extends ActionForm {
	//参数标识字符串
	private String paramId = "";

    //父类参数Id，用于判断是从顶层添加参数还是从某个父级添加下级参数
    private String paramParentId = "";

    //参数类型标识字符串
    private String paramClassId = "";

    //参数类型
    private ParamClass paramClass = new BaseParamClass();

    //是否存在扩展属性
    private boolean hasExtfields = false;

    //显示扩展字段的迭代器
    private Iterator captionExtfield;

    //扩展字段的迭代器
    private Iterator extfield;

    //此变量为了存放前台value用
    private HashMap map = new HashMap();
    
    //参数名称，批量处理允许在页面同时输入多个参数名称
    private String[] name;
    
    //参数代码，批量处理允许在页面同时输入多个参数代码
    private String[] code;
    
    //参数助记符，批量处理允许在页面同时输入多个参数助记符
    private String[] briefName;
    
    //参数分组，批量处理允许在页面同时输入多个参数分组
    private String[] groupId;
    
    //参数详细说明，批量处理允许在页面同时输入多个参数详细说明
    private String[] description;
    
    //参数是否有效标志
    private boolean[] valid;
    
    
	//设置参数类型Id
	public void setParamClassId(String paramClassId) {
        this.paramClassId = paramClassId;
    }

    //设置参数Id
    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    //设置父参数标识
    public void setParamParentId(String paramParentId) {
        this.paramParentId = paramParentId;
    }

    //设置动作类型
    public void setFlag(String flag) {
        // flag is declared further down in the class; like the other setters here, it stores the
        // value as given without trimming.
        this.flag = flag;
    }

    //设置扩展字段的迭代器
    public void setExtfield(Iterator extfield) {
        // The page needs two iterators over the same extension fields, one for captions and one
        // for inputs, because an iterator can be walked only once. Callers set both from separate
        // getParamExtfields calls.
        this.extfield = extfield;
    }

    //设置显示扩展字段的迭代器
    public void setCaptionExtfield(Iterator captionExtfield) {
        this.captionExtfield = captionExtfield;
    }

	//设置参数类型
	public void setParamClass(ParamClass paramClass) {
		this.paramClass = paramClass;
	}

    //设置是否存在扩展属性
    public void setHasExtfields(boolean hasExtfields) {
        this.hasExtfields = hasExtfields;
    }
    
    //设置批量输入的参数名称
	public void setName(String[] name) {
		// ParamBatchPersistentAction reads briefName, description and valid at every index of
		// name, so those arrays must be at least as long as name. code and groupId may be absent.
		this.name = name;
	}

    //设置参数详细说明
	public void setDescription(String[] description) {
		this.description = description;
	}

    //设置参数所属分组
	public void setGroupId(String[] groupId) {
		this.groupId = groupId;
	}

    //设置参数编码
	public void setCode(String[] code) {
		this.code = code;
	}

    //设置参数的有效性
	public void setValid(boolean[] valid) {
		this.valid = valid;
	}

    //设置批量输入的参数简称
	public void setBriefName(String[] briefName) {
		this.briefName = briefName;
	}
    
    public ParamBatchDetailActionForm() {
    }

    /**
     * Returning null accepts every submission as it is.
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        return null;
    }

    /**
     * reset clears nothing, so fields keep whatever values they already hold.
     */
    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
    }

    //动作标志
    private String flag = "";

    //获取是否存在扩展属性
    public boolean isHasExtfields() {
        return hasExtfields;
    }

    //获取参数类型
    public ParamClass getParamClass() {
        return paramClass;
    }

    //获取扩展字段的迭代器
    public Iterator getExtfield() {
        return extfield;
    }

    //获取显示扩展字段的迭代器
    public Iterator getCaptionExtfield() {
        return captionExtfield;
    }

    //获取动作类型
    public String getFlag() {
        return flag;
    }

    //获取参数类型Id
    public String getParamClassId() {
        return paramClassId;
    }

    //获取参数Id
    public String getParamId() {
        return paramId;
    }

    //获取参数的父提交的参数Id
    public String getParamParentId() {
        return paramParentId;
    }

    //获取批量输入值的参数名称
	public String[] getName() {
		return name;
	}

    //获取批量输入值的参数详细说明
	public String[] getDescription() {
		return description;
	}

    //获取批量输入值的参数所属组标识
	public String[] getGroupId() {
		return groupId;
	}

    //获取批量输入值的参数编码
	public String[] getCode() {
		return code;
	}

    //获取批量输入值的参数有效性
	public boolean[] getValid() {
		return valid;
	}

    //获取批量输入值的参数简称
	public String[] getBriefName() {
		return briefName;
	}

    //根据参数key获取value
    public Object getValue(String key) {
        // Returns null for a key the request did not supply. ParamBatchPersistentAction builds
        // keys as field name, underscore, row index, underscore, so field color at row 1 is read
        // from color_1_.
        return map.get(key);
    }

    //通过参数Key,value设置map值
    public void setValue(String key, Object value) {
        // Struts fills this map from request parameters written in the mapped form value(key); a
        // repeated key replaces the earlier value.
        map.put(key, value);
    }
}
