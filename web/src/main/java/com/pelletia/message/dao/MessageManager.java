package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Message;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.util.page.Page;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;
import java.util.Map;

/**
 * 消息管理器接口
 *
 */
public interface MessageManager {

	/**
	 * 添加消息.
	 * 
	 * @param item
	 *            待添加消息
	 * @exception DataAccessException
	 *                操作数据库时发生异常抛出此异常
	 */
	void add(Message item) throws DataAccessException;

	/**
	 * 增加消息的点击数
	 * 
	 * @param messageId
	 *            将被增加点击数的消息id
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             保存新的消息点击数时，找不改指定的消息，抛出此异常
	 */
	void addHitCount(String messageId) throws DataAccessException, ObjectNotExistException;

	/**
	 * 增加指定消息的回复数.<br>
	 * 此方法会增加指定消息及其所有祖先节点的回复数.
	 * 
	 * @param messageId
	 *            需要增加被回复数的消息id
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             如果保存新的消息回复数时，指定的消息的祖先节点不存在，抛出此异常
	 */
	void addReplyCount(String messageId) throws DataAccessException, ObjectNotExistException;

	/**
	 * 将指定的消息设置为热点消息
	 * 
	 * @param messageId
	 *            某消息id
	 * @param userId
	 *            设置热点动作的执行用户
	 * @param reason
	 *            设置热点的理由
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             保存新的消息热点状态时，找不改指定的消息，抛出此异常
	 */
	void changeMessageHot(String messageId, String userId, String reason)
			throws DataAccessException, ObjectNotExistException;

	/**
	 * 将指定热点/推荐/置顶消息改为普通消息
	 * 
	 * @param messageId
	 *            某消息id
	 * @param userId
	 *            设置普通消息的执行用户
	 * @param reason
	 *            设置普通消息的理由
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             保存新的消息状态时，找不改指定的消息，抛出此异常
	 */
	void changeMessageNormal(String messageId, String userId, String reason)
			throws DataAccessException, ObjectNotExistException;

	/**
	 * 将指定的消息设置为推荐消息
	 * 
	 * @param messageId
	 *            某消息id
	 * @param userId
	 *            设置推荐动作的执行用户
	 * @param reason
	 *            设置推荐消息的理由
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             保存新的消息推荐状态时，找不改指定的消息，抛出此异常
	 */
	void changeMessageRecommandatory(String messageId, String userId, String reason)
			throws DataAccessException, ObjectNotExistException;

	/**
	 * 根据父消息id将所有属于此父消息的回复消息的状态改变
	 * 
	 * 
	 * @param messageId
	 *            某消息id
	 * @param state
	 *            新的状态
	 */
	void changeMessageState(String messageId, String state) throws DataAccessException,
			ObjectNotExistException;

	/**
	 * 将指定的消息设置为置顶消息
	 * 
	 * @param messageId
	 *            某消息id
	 * @param userId
	 *            设置置顶动作的执行用户
	 * @param reason
	 *            设置置顶的理由
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             保存新的消息置顶状态时，找不改指定的消息，抛出此异常
	 */
	void changeMessageTop(String messageId, String userId, String reason)
			throws DataAccessException, ObjectNotExistException;

	/**
	 * 根据消息id获得此消息，注意：此方法并不获取被删除的消息
	 * 
	 * @param messageId
	 *            消息id
	 * @return 指定id的消息
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             指定id的消息不存在时抛出此异常
	 */
	Message get(String messageId) throws DataAccessException, ObjectNotExistException;

	/**
	 * 获取指定的消息的所有子节点*这个方法获取的是一个惰性加载的迭代器
	 * 
	 * @param messageId
	 *            消息id
	 * @return 指定消息的所有子节点的迭代器(子节点不包含被删除的消息)
	 * @throws DataAccessException
	 */
	Iterator getChildren(String messageId) throws DataAccessException;

	/**
	 * 获取指定的消息的所有子节点消息id这个方法获取的是一个惰性加载的迭代器
	 * 
	 * @param messageId
	 *            消息id
	 * @return 指定消息的所有子节点消息id的迭代器(子节点消息id不包含被删除的消息id)
	 * @throws DataAccessException
	 * @see #getChildren(String)
	 */
	Iterator getChildrenIds(String messageId) throws DataAccessException;

	/**
	 * 获得消息的内容
	 * 
	 * @param messageId
	 *            消息id
	 * @return 消息的内容
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             指定消息不存在时抛出此异常
	 */
	String getContent(String messageId) throws DataAccessException, ObjectNotExistException;

	/**
	 * 获得消息扩展属性
	 * 
	 * @param messageId
	 *            消息id
	 * @return 该消息的所有扩展属性（名值对） 该返回的Map的key为扩展属性名，value为扩展属性值
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             指定id的消息不存在时抛出此异常
	 */
	Map getExtAttributes(String messageId) throws DataAccessException, ObjectNotExistException;

	/**
	 * 得到指定消息的子节点数
	 * 
	 * @param parentMessage
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param consitions
	 *            查询条件
	 * @return 符合查询条件的消息数
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	int getMessageCount(String parentMessage, boolean isRoot, MessageQueryCondition consitions)
			throws DataAccessException;

	/**
	 * 全文检索，取得指定的列表
	 * 
	 * @param fields
	 *            搜索域
	 * @param condition
	 *            过滤条件
	 * @param keyWord
	 *            为true时使用search配置的搜索引擎，否则按issType选择内部或外部搜索引擎
	 * @param page
	 *            分页信息,此方法将返回指定页码的数据。这个页码是由这个参数中的pageCount参数决定<br>
	 *            例如, 如果<b>page.pageCount</b> == 2<br>
	 *            那么这个方法将返回当前索引的第2页 <b>page.getData()</b>将获得一个惰性加载的迭代器。
	 *            迭代器中存放着符合查询条件的消息id.<br>
	 *            <b>page.pageCount</b>将被赋值为此分页的页码<br>
	 *            <b>page.getPageSize()</b>将返回用户当前设定的每页的大小。<br>
	 *            <b>page.getItemCount()</b>将返回此次查询结果的所有消息项数量。<br>
	 *            <b>page.getPageCount()</b>将返回此次查询结果的页数。<br>
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	public void getMessageIds(String[] fields, String condition, boolean keyWord, Page page)
			throws DataAccessException;

	/**
	 * 获取指定的消息的所有子节点的消息id这个方法获取的是一个惰性加载的分页对象
	 * 
	 * @param parentMessage
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param condtions
	 *            查询条件
	 * @param pageCondition
	 *            分页查询条件
	 * @see #getChildren(String)
	 * @return 指定消息的所有子节点的消息id的分页查询结果
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	PageResult getMessageIds(String parentMessage, boolean isRoot, MessageQueryCondition condtions,
			PageCondition pageCondition) throws DataAccessException;

	/**
	 * 全文检索，取得指定的列表
	 * 
	 * @param fields
	 *            搜索域
	 * @param condition
	 *            过滤条件
	 * @param pageCondition
	 *            分页查询条件
	 * @return 查询结果
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	PageResult getMessageIds(String[] fields, MessageQueryCondition condition,
			PageCondition pageCondition) throws DataAccessException;

	/**
	 * 获取指定的消息的所有子节点消息id这个方法获取的是一个惰性加载的迭代器
	 * 
	 * @param parentMessage
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param consitions
	 *            查询条件
	 * @return 指定消息的所有子节点的消息id的迭代器
	 * @see #getChildrenIds(String)
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	Iterator getMessageIds(String parentMessage, boolean isRoot, MessageQueryCondition consitions)
			throws DataAccessException;

	/**
	 * 全文检索，取得指定的列表
	 * 
	 * @param fields
	 *            搜索域
	 * @param condition
	 *            过滤条件
	 * @param keyWord
	 *            为true时使用search配置的搜索引擎，否则按issType选择内部或外部搜索引擎
	 * @param page
	 *            分页信息
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @see com.pelletia.message.dao.MessageManager#getMessageIds(String[], String, boolean, Page)
	 */
	public void getMessages(String[] fields, String condition, boolean keyWord, Page page)
			throws DataAccessException;

	/**
	 * 获取指定的消息的所有子节点这个方法获取的是一个惰性加载的分页对象
	 * 
	 * @param parentMessage
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param condition
	 *            查询条件
	 * @param pageCondition
	 *            分页查询条件
	 * @return 指定消息的所有子节点的分页查询结果(子节点不包含被删除的消息)
	 * @see #getChildren(String)
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	PageResult getMessages(String parentMessage, boolean isRoot, MessageQueryCondition condition,
			PageCondition pageCondition) throws DataAccessException;

	/**
	 * 全文检索，获取指定的消息的所有*这个方法获取的是一个惰性加载的分页对象
	 * 
	 * @param fields
	 *            搜索域
	 * @param condition
	 *            过滤条件
	 * @param pageCondition
	 *            分页查询条件
	 * @return 指定消息的所有子节点的分页查询结果(子节点不包含被删除的消息)
	 * @see #getChildren(String)
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	PageResult getMessages(String[] fields, MessageQueryCondition condition,
			PageCondition pageCondition) throws DataAccessException;

	/**
	 * 获取指定的消息的所有子节点这个方法获取的是一个惰性加载的迭代器
	 * 
	 * @param parentMessage
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param consitions
	 *            查询条件
	 * @return 指定消息的所有子节点的迭代器
	 * @see #getMessageIds(String, boolean, MessageQueryCondition)
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 */
	Iterator getMessages(String parentMessage, boolean isRoot, MessageQueryCondition consitions)
			throws DataAccessException;

	/**
	 * 获取制定消息的相邻消息
	 * 
	 * @param parent
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param current
	 *            当前消息id
	 * @param forward
	 *            是否取前一个消息true => 取前一个消息 false => 取后一个消息
	 * @param consitions
	 *            查询条件
	 * @return 指定消息的相邻消息
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             当找不到指定的消息时抛出此异常
	 */
	Message getNearbyMessage(String parent, boolean isRoot, String current, boolean forward,
			MessageQueryCondition consitions) throws DataAccessException, ObjectNotExistException;

	/**
	 * 获取制定项目的指定消息的相邻消息id
	 * 
	 * @param parent
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param current
	 *            当前消息id
	 * @param forward
	 *            是否取前一个消息(true => 取前一个消息 false => 取后一个消息)
	 * @param consitions
	 *            查询条件(项目id必须指定)
	 * @return 指定消息的相邻消息的id
	 * @throws DataAccessException
	 *             操作数据库时发生异常抛出此异常
	 * @throws ObjectNotExistException
	 *             当找不到指定的消息时抛出此异常
	 */
	String getNearbyMessageId(String parent, boolean isRoot, String current, boolean forward,
			MessageQueryCondition consitions) throws DataAccessException, ObjectNotExistException;

	/**
	 * 得到指定消息的树叶子节点数
	 * 
	 * @param parentMessage
	 *            父消息id
	 * @param isRoot
	 *            指定consitions参数是否为根消息的过滤条件
	 * @param consitions
	 *            消息过滤条件
	 * @return 符合查询条件的子树叶子节点数
	 * @throws DataAccessException
	 */
	int getThreadCount(String parentMessage, boolean isRoot, MessageQueryCondition consitions)
			throws DataAccessException;

	/**
	 * 根据消息id删除此消息,deleteFalg被修改为true 注意：消息被“删除”并不代表被真正地删除
	 * 
	 * 
	 * @param messageID
	 *            需要被删除的消息编号
	 * @exception DataAccessException
	 *                操作数据库时发生异常抛出此异常
	 * @exception ObjectNotExistException
	 *                如果指定的消息不存在，则抛出此异常
	 */
	void remove(String messageID) throws DataAccessException, ObjectNotExistException;

	/**
	 * 更新消息.<br>
	 * 此方法不更新消息的: <br>
	 * <ul>
	 * <li>消息id</li>
	 * <li>删除标志(ISDELETE)</li>
	 * <li>消息状态(STATE)</li>
	 * <li>点击数(HITCOUNT)</li>
	 * <li>回复数(SUBJECTCOUNT)</li>
	 * <li>推荐标记(RECOMMEND)</li>
	 * <li>热点标记(HOTSPOT)</li>
	 * <li>置顶标记(TOP)</li>
	 * <li>置顶操作用户/时间/理由</li>
	 * <li>推荐操作用户/时间/理由</li>
	 * <li>热点操作用户/时间/理由</li>
	 * <li>最后修改时间(LASTMODITYTIME)</li>
	 * <li>所属分区(SECTIONID)</li>
	 * <li>同一制定项目下的消息id</li>
	 * </ul>
	 * 
	 * @param item
	 *            需要更新的消息
	 * @exception DataAccessException
	 *                操作数据库时发生异常抛出此异常
	 * @exception ObjectNotExistException
	 *                如果指定消息不存在，则抛出此异常
	 */
	void update(Message item) throws DataAccessException, ObjectNotExistException;

}
