package com.pelletia.commons.key.base;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.key.KeyGeneratorConfig;
import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 基于JDBC方式的键值生成器；
 * 按照组别结构生成相应的唯一键；
 * 在使用此类时，数据库中必须存在KEY_OBJECT_MAXKEY表，请参阅JDBCGroupRelKeyGenerator；
 * 本类使用KEY_OBJECT_MAXKEY表，但KEYNAME的值为键值生成器配置的标识名称。
 */
public class NormalObjectKeyGenerator extends BaseObjectKeyGenerator {
	/**
	 * 获取键值
	 * @param seed Object 参数类型应为NormalObjectKeySeed
	 * @return Object 键值字符串
	 * @throws KeyGeneratorException
	 */
	public Object getKey(Object seed) throws KeyGeneratorException {
		//检查seed对象是否是空值
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(seed, "seed");
		//类型转换
		NormalObjectKeySeed realSeed = (NormalObjectKeySeed) seed;
		//取得'数据计数'支持的数据长度
		int keySize = realSeed.getDefaultLength() - realSeed.getPrefix().length();
		//检查计数位是否大于0
		if (keySize <= 0) {
			// The counter needs at least one digit: defaultLength 8 with prefix "ID" leaves
			// keySize 6, and a prefix as long as defaultLength is rejected.
			throw new IllegalArgumentException(
					"parameter 'defaultLength' must lager than length of 'perfix'");
		}
		//声明变量newMaxKey
		String newMaxKey = "";
		//声明变量isTransaction,为boolean
		boolean isTransaction = false;
		// 获取配置信息
		KeyGeneratorConfig config = this.getKeyGeneratorConfig();
		//取得JDBCDataSource
		JDBCDataSource dataSource = JDBCDataSource.getJDBCDataSource(config.getDataSource());
		PreparedStatement pstmt = null;
		// Begins, commits or rolls back only when no transaction is already open on the data
		// source. Otherwise the caller's transaction holds the row lock and decides the outcome.
		try {
			// 获取连接; a data source first used here joins a transaction the caller has begun
			Connection conn = dataSource.getConnection();
			isTransaction = dataSource.isBeginTransaction();
			if (!isTransaction)
				// 在数据源上启动事务
				dataSource.beginTransaction();
			// 锁定行
			lockRow(conn, config.getName(), realSeed.getGroupId());
			// 判断是否需要插入一个新记录
			pstmt = conn.prepareStatement(
					"SELECT MAXVALUE,OTHER FROM KEY_OBJECT_MAXKEY WHERE KEYNAME=? AND GROUPID=?");
			// KEYNAME is the generator's configured name, not a table name. Counters live per name
			// and group in the same table JDBCGroupRelKeyGenerator uses, so a config name equal to
			// a table name used there shares its rows.
			pstmt.setString(1, config.getName());
			pstmt.setString(2, realSeed.getGroupId());
			// 执行查询
			ResultSet rs = pstmt.executeQuery();
			//检查是否存在下一个数据
			if (!rs.next()) {
				//将历史计数加1
				newMaxKey = StringUtil.stringNumberAdd("0", 1, keySize);
				// 需要插入一个记录
				insertMaxKey(conn, config.getName(), realSeed.getGroupId(), realSeed.getOther(),
						newMaxKey);
			} else {
				//取maxValue
				String maxValue = rs.getString("MAXVALUE");
				//分析other，判断能否继续按原计数进行累加
				if (StringUtil.trim(rs.getString("OTHER")).equals(realSeed.getOther())) {
					//将历史计数加1
					newMaxKey = StringUtil.stringNumberAdd(maxValue, 1, keySize);
				} else {
					//从0开始重新计数
					newMaxKey = StringUtil.stringNumberAdd("0", 1, keySize);
				}
				// A different other, for example a new year, resets the count to 1 and is saved so
				// later calls continue from it.
				updateMaxKey(conn, config.getName(), realSeed.getGroupId(), realSeed.getOther(),
						newMaxKey);
			}
			pstmt.close();
			// Committing ends the row lock taken by lockRow.
			if (!isTransaction)
				// 提交事务
				dataSource.commitTransaction();
			//返回键值信息
			return (new StringBuffer()).append(realSeed.getPrefix()).append(newMaxKey).toString();
		} catch (Exception ex) {
			// Closing the statement also closes its result set.
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (Exception ex2) {
				}
			// A rollback failure is dropped so the original error is the one wrapped in
			// KeyGeneratorException.
			try {
				if (!isTransaction)
					// 回滚事务
					dataSource.rollbackTransaction();
			} catch (DataAccessException ex1) {
			}
			throw new KeyGeneratorException(ex);
		}
	}

	/**
	 * 插入MAXKEY记录
	 * @param conn Connection
	 * @param tableName String
	 * @param groupId String
	 * @param other String
	 * @param maxValue String
	 */
	private void insertMaxKey(Connection conn, String tableName, String groupId, String other,
			String maxValue) throws Exception {
		String insertSql = "INSERT INTO KEY_OBJECT_MAXKEY (KEYNAME,GROUPID,OTHER,MAXVALUE) "
				+ "VALUES (?,?,?,?)";
		PreparedStatement stmt = conn.prepareStatement(insertSql);
		stmt.setString(1, tableName);
		stmt.setString(2, groupId);
		stmt.setString(3, other);
		stmt.setString(4, maxValue);
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * 锁定行
	 * @param conn Connection
	 * @param tableName String
	 * @param groupId String
	 */
	private void lockRow(Connection conn, String tableName, String groupId) throws Exception {
		// This no-op update write-locks the counter row before the read, so callers on the same
		// name and group are serialized; for a missing row the table is locked instead, so a second
		// caller waits until the first has inserted the row and committed.
		String updateSql = " UPDATE KEY_OBJECT_MAXKEY SET MAXVALUE=MAXVALUE WHERE KEYNAME=? AND GROUPID=?";
		PreparedStatement pstmt = conn.prepareStatement(updateSql);
		pstmt.setString(1, tableName);
		pstmt.setString(2, groupId);
		if (pstmt.executeUpdate() == 0) {
			Statement lock = conn.createStatement();
			lock.execute("LOCK TABLE KEY_OBJECT_MAXKEY IN EXCLUSIVE MODE");
			lock.close();
		}
		pstmt.close();
	}

	/**
	 * 更新MAXKEY记录
	 * @param conn Connection
	 * @param tableName String
	 * @param groupId String
	 * @param other String
	 * @param maxValue String
	 */
	private void updateMaxKey(Connection conn, String tableName, String groupId, String other,
			String maxValue) throws Exception {
		String updateSql = " UPDATE KEY_OBJECT_MAXKEY SET MAXVALUE=?,OTHER=?"
				+ " WHERE KEYNAME=? AND GROUPID=?";
		PreparedStatement pstmt = conn.prepareStatement(updateSql);
		pstmt.setString(1, maxValue);
		pstmt.setString(2, other);
		pstmt.setString(3, tableName);
		pstmt.setString(4, groupId);
		pstmt.execute();
		pstmt.close();
	}
}
