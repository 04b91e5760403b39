/*
 * Implements the template function serialKey(condition,length): each call builds a new serial
 * digital-string generator, takes its length from the second argument, copies data source and name
 * from the template generator's config held in the context, and returns the key it produces for
 * the first argument.
 */
package com.pelletia.commons.key.strtemplet;

import com.pelletia.commons.key.base.SerialDigitalStrObjectKeyGenerator;
import com.pelletia.commons.key.config.SerialDigitalStrKeyGeneratorConfig;
import com.pelletia.commons.key.config.StringTempletKeyGeneratorConfig;
import com.pelletia.commons.strtemplet.Function;
import com.pelletia.commons.strtemplet.StringTempletContext;
import com.pelletia.commons.strtemplet.StringTempletException;

/**
 * String Templet 函数  唯一关键字 
 */
public class SerialKeyGeneratorFunction implements Function{

    public Object invoke(Object[] args, StringTempletContext context) throws StringTempletException {
        // Exactly two arguments are required; this error reaches the caller unwrapped.
        if(args==null||args.length!=2){
          throw new IllegalArgumentException("该方法的使用表达式为 $F{serialKey(condition,length)}");
        }
        //取得StringTemplet 的全局上下文
        StringTempletKeyGeneratorConfig stkgc = (StringTempletKeyGeneratorConfig)context.getAttribute("com.pelletia.key.stringTemplet.config");
        
        SerialDigitalStrObjectKeyGenerator sgtof = new SerialDigitalStrObjectKeyGenerator();
        SerialDigitalStrKeyGeneratorConfig gc = new SerialDigitalStrKeyGeneratorConfig();
        // Any exception here, such as a non-numeric length or a missing config attribute, is
        // rethrown wrapped in StringTempletException; for $F{serialKey(x,8)} the length is 8 and
        // the prefix stays empty.
        try{
          gc.setLength(Integer.parseInt(args[1].toString()));
          gc.setDataSource(stkgc.getDataSource());
          gc.setName(stkgc.getName());
          sgtof.setKeyGeneratorConfig(gc);
          return sgtof.getKey(args[0]);
        }catch(Exception e){
          throw new StringTempletException(e);
        }
    }

}
