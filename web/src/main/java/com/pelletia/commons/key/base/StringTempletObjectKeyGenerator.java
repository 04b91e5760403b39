/*
 * Builds a key by evaluating the configured string template against a StringTempletContext built
 * from the seed. A context seed is used as is, a Map seed supplies its entries as attributes, and
 * any other non-null seed is stored under "seed". The configuration itself is always added under
 * STRING_TEMPLET_OBJECT_KEY_CONFIG_KEY so that the template can read it.
 */
package com.pelletia.commons.key.base;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.config.StringTempletKeyGeneratorConfig;
import com.pelletia.commons.strtemplet.StringTemplate;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.commons.strtemplet.StringTempletException;

import java.util.Map;

/**
 * StringTemplet方式的键值生成器：
 * 通过StringTemplet进行键值的组装。
 * StringTemplet配置文件请参阅StringTempletKeyGeneratorConfig。
 */
public class StringTempletObjectKeyGenerator extends BaseObjectKeyGenerator {
    /**
     * 根据配置文件定制键值生成器配置所使用的键值
     */
    public static final String STRING_TEMPLET_OBJECT_KEY_CONFIG_KEY
                = "com.pelletia.key.stringTemplet.config";

    /**
     * 获取键值
     * @return Object
     */
    public Object getKey(Object seed) throws KeyGeneratorException {
        //类型转换
        StringTempletKeyGeneratorConfig config
                    = (StringTempletKeyGeneratorConfig)this.getKeyGeneratorConfig();
        //声明键值变量
        Object key = null;
        //处理种子
        StringTempletContext stringTempletContext = null;
        if(seed instanceof StringTempletContext){
            // A context passed in as the seed is changed in place: the configuration attribute is
            // added to the caller's own object.
            stringTempletContext = (StringTempletContext)seed;
        }
        else if(seed instanceof Map){
            stringTempletContext = new StringTempletContext();
            stringTempletContext.setAttributes((Map)seed);
        }
        else {
            stringTempletContext = new StringTempletContext();
            if(seed != null){
                // A null seed leaves the context empty apart from the configuration attribute.
                stringTempletContext.setAttribute("seed", seed);
            }
        }
        //设置配置信息
        stringTempletContext.setAttribute(STRING_TEMPLET_OBJECT_KEY_CONFIG_KEY,
                                          config);
        try {
            //通过配置文件获取模板
            String templet = config.getTemplet();
            //使用模板和上下文信息获取键值
            key = StringTemplate.
                     getTempletValue(templet, stringTempletContext);
        }
        //处理异常
        catch(StringTempletException exception){
            // A template failure is rethrown as KeyGeneratorException with the original as its
            // cause.
            throw new KeyGeneratorException(exception);
        }
        // The key is whatever object the template evaluation returned.
        return key;
    }
}
