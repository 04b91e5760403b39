/*
 * Produces a numbered key by building a fresh NormalObjectKeyGenerator on each call and giving it
 * this generator's configuration. It seeds that generator with the configured prefix and length,
 * plus the seed's string form as the group id. The counter is therefore kept per configuration
 * name and group.
 */
package com.pelletia.commons.key.base;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.config.SerialDigitalStrKeyGeneratorConfig;

/**
 * 基于NormalObjectKeyGenerator的键值生成器;
 * 种子的字符串形式作为组别ID，前缀和长度取自配置信息。
 */
public class SerialDigitalStrObjectKeyGenerator extends BaseObjectKeyGenerator {
	/**
	 * 获取键值
	 * @param seed Object
	 * @return Object 键值字符串
	 * @throws KeyGeneratorException
	 */
	public Object getKey(Object seed) throws KeyGeneratorException {
		String groupId = "";
		// A null seed becomes the empty group id, so all calls made with a null seed share one
		// counter.
		if(seed!=null)
			groupId = seed.toString();
		
		NormalObjectKeyGenerator tmpOkg = new NormalObjectKeyGenerator();
		
		//获取配置信息
		SerialDigitalStrKeyGeneratorConfig config = (SerialDigitalStrKeyGeneratorConfig)this.
				getKeyGeneratorConfig();
		//设置配置信息
		tmpOkg.setKeyGeneratorConfig(config);	
		
		//创建NormalObjectKeyGenerator种子
		NormalObjectKeySeed keySeed = new NormalObjectKeySeed(config.getPrefix(),
				groupId, config.getLength());
		
		//使用NormalObjectKeyGenerator生产键值
		return tmpOkg.getKey(keySeed);
	}
}
