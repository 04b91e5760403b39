package com.pelletia.parammain;

/**
 * <p>
 * Title: 可持久化对象对外操作接口
 * </p>
 * <p>
 * Description: 定义可持久化实体的各种抽象操作，做到易管理和判断
 * </p>
 */
public interface Persistentable {

	/**
	 * <p>
	 * 保存数据实体类实例，如果是新建则插入到数据库中，否则做为更新处理
	 * </p>
	 * 
	 * @throws ParamException
	 */
	public void save() throws ParamException;

	/**
	 * <p>
	 * 以目前数据实体类实例从数据库中删除相对应的表记录
	 * </p>
	 * 
	 * @throws ParamException
	 */
	public void remove() throws ParamException;

	/**
	 * <p>
	 * 判断目前数据实体类是否已经在数据库中存在记录
	 * </p>
	 * 
	 * @return 存在返回true，否则为false
	 * @throws ParamException
	 */
	public boolean exist() throws ParamException;
}
