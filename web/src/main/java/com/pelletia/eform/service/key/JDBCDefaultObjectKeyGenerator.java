/*
 * Produces a primary key for an entity by building a group key seed from its EntityConfig and
 * passing it to the container's "groupRelKey" generator.
 */
package com.pelletia.eform.service.key;

import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.ObjectKeyGeneratorContainer;
import com.pelletia.commons.key.base.BaseObjectKeyGenerator;
import com.pelletia.commons.key.base.GroupRelObjectKeySeed;
import com.pelletia.eform.service.config.EntityConfig;

/**
 * <p>Title: 主键生成器</p>
 *
 */

public class JDBCDefaultObjectKeyGenerator extends BaseObjectKeyGenerator
{

  /**
   * The argument must be an EntityConfig, otherwise the cast throws ClassCastException; the seed
   * takes the configured table name and key length, and the returned key is cast to String.
   */
  public Object getKey(Object key) throws KeyGeneratorException
  {
    ObjectKeyGeneratorContainer objectKeyGeneratorContainer = ObjectKeyGeneratorContainer
        .getObjectKeyGeneratorContainer();

    // 需要新的主键生成、配置
    EntityConfig boConfig = (EntityConfig) key;
    // 分组键生成信息
    GroupRelObjectKeySeed groupRelKeySeed = new GroupRelObjectKeySeed(
        boConfig.getKeyGenerator().getTablename(), "", "000000",
        boConfig.getKeyGenerator().getKeyLength());

    // 获取主键
    String businessObjectKey = (String) objectKeyGeneratorContainer.get(
        "groupRelKey").getKey(groupRelKeySeed);

    return businessObjectKey;
  }
}
