/*
 * Wraps one field entry of a record's configuration and derives the names, ids and extra input
 * properties used to render its input control. Names and ids are built by asking the owning Record
 * (and, through it, the table and templet) for their own prefix and appending the field name.
 * Input properties come from the configured text: ${index} becomes the record index wrapped in
 * underscores, other ${path} tokens are filled from a bean, and the result is parsed into
 * name/value pairs. The substituted property text, the parsed map and the style id are each cached
 * in fields on first use, so a BaseField keeps whatever its first call produced.
 */
package com.pelletia.commons.templet.base;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.Record;
import com.pelletia.commons.templet.config.FieldConfig;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p>
 * Title: 模板配置文件中field元素的实现
 * </p>
 * 
 * <p>
 * Description: field类的实现
 * </p>
 * 
 * 
 */

public class BaseField implements Field {

    /**
     * 该field的配置
     */
    private FieldConfig config = null;

    /**
     * 拥有此属性的记录控制器
     */
    private Record record = null;

    /**
     * 缓存的属性值
     */
    private String inputProperties = null;
    /**
     * Built by the first getInputPropertiesMap call and then returned as is, so a bean passed on a
     * later call has no effect on it.
     */
    private Map inputPropertiesMap = null;
    /**
     * Set by the first getInputStyleId call; later calls return it whatever count they pass.
     */
    private String inputStyleId = null;

    /**
     * 构造函数
     * 
     * @param record
     *            记录
     * @param fieldConfig
     *            field配置元素对象
     */
    protected BaseField(Record record, FieldConfig fieldConfig) {
        super();
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(record, "record");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(fieldConfig, "fieldConfig");
        this.config = fieldConfig;
        this.record = record;
    }

    /**
     * 获取扩展属性
     * 
     * @return Map
     */

    public Map getAttributes() {
        return getConfig().getAttributes();
    }

    public String getCombineName() {
        return getConfig().getCombineName();
    }

    public String getConfigInputPropertyValue(String key) {
        // Reads the configured map directly, so ${index} and ${path} tokens come back unreplaced,
        // unlike getInputPropertiesMap.
        return (String) getConfig().getInputPropertiesMap().get(key);
    }

    public String getCopyFrom() {
        return getConfig().getCopyFrom();
    }

    public String getDescription() {
        return getConfig().getDescription();
    }

    private FieldConfig getConfig() {
        return this.config;
    }

    public String getInputName(int count) {
        // Record prefix, a dot, then the field name; for a record input name of "bean.items[2]"
        // and field "amount" this gives "bean.items[2].amount".
        return new StringBuffer().append(getRecord().getInputName(count)).append(".").append(getName()).toString();
    }

    private String resolveInputProperties(Object bean) {
        if (this.inputProperties == null) {
            // A missing config value is treated as "", so the replace and split below never see
            // null.
            this.inputProperties = this.getConfig().getInputProperties() == null ? "" : this.getConfig().getInputProperties();
            // ${index} is handled here, before bean lookup, so it is never read as a bean
            // property; with index "3", "f(${index})" becomes "f(_3_)", and a null index gives
            // "_null_".
            this.inputProperties = this.inputProperties.replaceAll("\\$\\{index\\}", new StringBuffer("_").append(
                    this.getRecord().getIndex()).append("_").toString());
        }
        if (bean != null) {
            // The substituted text is stored back, so a later call starts from the already filled
            // text rather than the configured template.
            this.inputProperties = replace(this.inputProperties, bean);
        }
        return inputProperties;
    }

    public Map getInputPropertiesMap(Object bean) {
        if (inputPropertiesMap == null) {
            inputPropertiesMap = new HashMap();
            String[] tmp = resolveInputProperties(bean).split(";");
            // Each ';'-separated entry is split at its first '=', so "size=10;class=a=b" yields
            // size→10 and class→"a=b"; entries with no '=' are skipped, and a repeated name keeps
            // its last value.
            ArrayList entries = StringUtil.splitString(resolveInputProperties(bean), ";");
            String name, value;
            for (String entry : (ArrayList<String>) entries) {
                int index = entry.indexOf("=");
                if (index < 0) {
                    continue;
                }
                name = entry.substring(0, index);
                value = entry.substring(index + 1);
                inputPropertiesMap.put(name, value);
            }
        }
        return inputPropertiesMap;
    }

    public String getInputStyleId(int count) {
        if (inputStyleId == null) {
            inputStyleId = this.getConfigInputPropertyValue("styleId");
            // With no explicit styleId, the id is the record style id plus "_" plus the field
            // name, with every dot turned into "_" so it is a single token.
            if (inputStyleId == null) {
                inputStyleId = new StringBuffer().append(getRecord().getStyleId(count)).append("_").append(getName()).toString();
                inputStyleId = inputStyleId.replaceAll("\\.", "_");
            } else {
                // An explicit styleId from the config is used as is, apart from ${index} being
                // replaced by the record index wrapped in underscores.
                inputStyleId = inputStyleId.replaceAll("\\$\\{index\\}", new StringBuffer("_").append(
                        this.getRecord().getIndex()).append("_").toString());
            }
        }
        return inputStyleId;
    }

    public String getInputType() {
        return getConfig().getInputType();
    }

    public String getLabelName() {
        return getConfig().getLabelName();
    }

    public String getName() {
        return getConfig().getName();
    }

    public Field getNextField() {
        String nextFieldName = this.getConfig().getNextFieldName();
        // No configured next field gives null; a configured name that the record cannot resolve
        // also ends in null through getField.
        if (nextFieldName == null) {
            return null;
        }
        return this.getRecord().getField(nextFieldName);
    }

    public Record getRecord() {
        return this.record;
    }

    public boolean isUpdateReadOnly() {
        return getConfig().isUpdateReadOnly();
    }

    /**
     * 按模式替换指定对象对应的属性值
     * 
     * @param inputStr
     *            目标字符串
     * @param object
     *            指定的对象
     * @return 替换后的字符串
     */
    public static String replace(String inputStr, Object object) {
        // pattern得出匹配模式
        Pattern p = Pattern.compile(new StringBuffer("(\\$\\{)([a-zA-Z0-9_.]*)(\\})").toString(), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(inputStr);
        if (m.find()) {
            StringBuffer sb = new StringBuffer();
            do {
                try {
                    // Each ${path} is looked up on the object with PropertyUtils, so dotted paths
                    // such as ${a.b} reach nested beans; quoteReplacement keeps any $ or \ in the
                    // value literal. If the lookup throws, including on a null value, nothing is
                    // appended, and the token stays in the output as literal text.
                    m.appendReplacement(sb, Matcher.quoteReplacement(PropertyUtils.getProperty(object, m.group(2)).toString()));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } while (m.find());

            // Copies the text after the last match; with no match at all, the input is returned
            // unchanged below.
            m.appendTail(sb);
            return sb.toString();
        }
        return inputStr;
    }

    public String toString() {
        return new StringBuffer(record.toString()).append(";Field=").append(getName()).toString();
    }
}
