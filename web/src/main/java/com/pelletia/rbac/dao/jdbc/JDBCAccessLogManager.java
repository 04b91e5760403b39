/*
 * Stores, loads, pages through and deletes rows of RBAC_ACCESS_LOG over JDBC, taking a connection
 * from JDBCConnectionManager on each call. Filters from an AccessLogQueryCondition become SQL text
 * in buildQueryCondition and are bound by setQueryParameters, which must visit the fields in the
 * same order so each placeholder gets its value. The paged get can run an optional lookup to find
 * where the page starts, then the page query, then two counts of matching rows past each end of
 * the page. buildAccessLog maps every row to a BaseAccessLog, and SQL errors are wrapped in
 * DataAccessException.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.AccessLog;
import com.pelletia.rbac.base.BaseAccessLog;
import com.pelletia.rbac.dao.AccessLogManagerBase;
import com.pelletia.rbac.dao.AccessLogQueryCondition;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class JDBCAccessLogManager extends AccessLogManagerBase{

    private static String INSERT_ACCESSLOG;
    private static String QUERY_ACCESSLOG;
    /**
     * The WHERE 1=1 lets every filter be appended the same way, as an AND clause. This field is
     * declared before the static block because that block reads it, and static initializers run in
     * source order.
     */
    private static String QUERY_ALL_ACCESSLOG = "  SELECT ID,GROUPID,USERID,PERMISSIONID,ACCESSDATE,URI,HOST,ADDR,TYPE,DESCRIPTION FROM RBAC_ACCESS_LOG WHERE 1=1 ";
    static {
	QUERY_ACCESSLOG = new StringBuffer().append(QUERY_ALL_ACCESSLOG).append(" AND ID=?").toString();
	INSERT_ACCESSLOG = " INSERT INTO RBAC_ACCESS_LOG (ID,GROUPID,USERID,PERMISSIONID,ACCESSDATE,URI,HOST,ADDR,TYPE,DESCRIPTION )  VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * 保存日志到数据库存储
     */
    public void add(AccessLog accessLog) throws DataAccessException {
	Connection connection = JDBCConnectionManager.getConnection();
	try {
    	    // The ten placeholders follow the column order of INSERT_ACCESSLOG, and the access
    	    // date is bound as a string.
    	    PreparedStatement stmt = connection.prepareStatement(INSERT_ACCESSLOG);
    	    stmt.setString(1, accessLog.getId());
    	    stmt.setString(2, accessLog.getGroupId());
    	    stmt.setString(3, accessLog.getUserId());
    	    stmt.setString(4, accessLog.getPermissionId());
    	    stmt.setString(5,accessLog.getAccessDate());
    	    stmt.setString(6,accessLog.getURI());
    	    stmt.setString(7,accessLog.getHost());
    	    stmt.setString(8,accessLog.getAddr()); 
    	    stmt.setString(9, accessLog.getType());
    	    // The description is sent as a character stream sized by its length, so it must be
    	    // non-null; a null description throws NullPointerException before the insert runs.
    	    stmt.setCharacterStream(10,new StringReader( accessLog.getDescription()), accessLog.getDescription().length()) ;
    	       
    	    stmt.execute();
    	    stmt.close();
	} catch (SQLException sqle) {
	    throw new DataAccessException(sqle);
	}
    }
    
    /**
     * 把ResultSet中的字段赋值给AccessLog并返回
     */ 
    private AccessLog buildAccessLog(ResultSet rs) throws SQLException, IOException {
        BaseAccessLog accessLog = new BaseAccessLog();   
			// DESCRIPTION is copied through a Reader in 256-char chunks until read returns -1. A
			// null stream (SQL NULL) leaves the description unset, and every other column is read
			// as a plain string.
			Reader contentReader = rs.getCharacterStream("DESCRIPTION");
			if (contentReader != null) {
				char[] buf = new char[256];
				StringWriter out = new StringWriter(256);
				int read;
				while ((read = contentReader.read(buf)) >= 0) {
					out.write(buf, 0, read);
				}
				accessLog.setDescription(out.toString());
				out.close();
			}
	   accessLog.setId(rs.getString("ID"));
	   accessLog.setAccessDate(rs.getString("ACCESSDATE"));
	   accessLog.setAddr(rs.getString("ADDR"));
	   accessLog.setGroupId(rs.getString("GROUPID"));
	   accessLog.setHost(rs.getString("HOST"));
	   accessLog.setPermissionId(rs.getString("PERMISSIONID"));
	   accessLog.setType(rs.getString("TYPE"));
	   accessLog.setURI(rs.getString("URI"));
	   accessLog.setUserId(rs.getString("USERID"));
		
        return accessLog;
    }

    /**
     * 转义字符串中的单引号，用于拼接到SQL字符串常量中
     */
    private static String escapeSql(String value) {
	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 根据查询条件构建查询语句
     * @param accessLogQueryCondition  查询条件对象
     * @return  查询语句
     */
    private String buildQueryCondition(AccessLogQueryCondition accessLogQueryCondition) {
	// Each non-empty field adds one AND clause with one placeholder, in a fixed order: id,
	// address, start date, end date, group, permission, user. An empty string means no filter, and
	// the getters must not return null because equals is called on them. For example, with only
	// the address and user set, the result is " AND ADDR=? AND USERID=?".
	StringBuffer queryConditions = new StringBuffer("");
	
	if (!accessLogQueryCondition.getAccessLogId().equals("")) {
	    queryConditions.append(" AND ID=?");
	}
	if (!accessLogQueryCondition.getAddr().equals("")) {
	    queryConditions.append(" AND ADDR=?");
	}
	if (!accessLogQueryCondition.getStartDate().equals("")) {
	    queryConditions.append(" AND ACCESSDATE >=?");
	}
	if (!accessLogQueryCondition.getEndDate().equals(""))  {
	    queryConditions.append(" AND ACCESSDATE <=?");
	}
	if (!accessLogQueryCondition.getGroupId().equals("")) {
	    queryConditions.append(" AND GROUPID =?");
	}
	if (!accessLogQueryCondition.getPermissionId().equals("")) {
	    queryConditions.append(" AND PERMISSIONID=?");
	}
	if (!accessLogQueryCondition.getUserId().equals("")) {
	    queryConditions.append(" AND USERID=?");
	}
	return queryConditions.toString();
    }

    /**
     * 按buildQueryCondition生成的占位符顺序设置查询条件参数，返回下一个参数位置
     */
    private int setQueryParameters(PreparedStatement stmt, AccessLogQueryCondition accessLogQueryCondition, int index) throws SQLException {
	// The fields must be tested in exactly the order buildQueryCondition appends them. index is
	// the first free placeholder and the next free one is returned, so starting at 1 with two
	// filters set returns 3, where the caller binds its ID bound.
	if (!accessLogQueryCondition.getAccessLogId().equals("")) {
	    stmt.setString(index++, accessLogQueryCondition.getAccessLogId());
	}
	if (!accessLogQueryCondition.getAddr().equals("")) {
	    stmt.setString(index++, accessLogQueryCondition.getAddr());
	}
	if (!accessLogQueryCondition.getStartDate().equals("")) {
	    stmt.setString(index++, accessLogQueryCondition.getStartDate());
	}
	if (!accessLogQueryCondition.getEndDate().equals("")) {
	    stmt.setString(index++, accessLogQueryCondition.getEndDate());
	}
	if (!accessLogQueryCondition.getGroupId().equals("")) {
	    stmt.setString(index++, accessLogQueryCondition.getGroupId());
	}
	if (!accessLogQueryCondition.getPermissionId().equals("")) {
	    stmt.setString(index++, accessLogQueryCondition.getPermissionId());
	}
	if (!accessLogQueryCondition.getUserId().equals("")) {
	    stmt.setString(index++, accessLogQueryCondition.getUserId());
	}
	return index;
    }
    
    /**
     * 根据条件查询日志对象
     */
    public PageResult get(AccessLogQueryCondition accessLogQueryCondition,
	    PageCondition pageCondition) throws DataAccessException {
	ArrayList accessLogs = new ArrayList();
	
	PageResult pageResult = new PageResult();
	int searchRows = 0;
	String beginId = "";
	String endId = "";
	// Paging starts from the ID string "0" when the caller gives no start id.
	String startId = "0";
	if (pageCondition.getStartId()!=null && !((String)pageCondition.getStartId()).equals("")){
	    startId = (String)pageCondition.getStartId();
		    }
	// A page size of zero returns null instead of an empty PageResult, before any connection is
	// taken.
	if (pageCondition.getRows() == 0) {
		return null;
	}
	try {
	    Connection connection = JDBCConnectionManager.getConnection();
	    
	    String queryAccessLogIds = "SELECT ID FROM RBAC_ACCESS_LOG WHERE 1=1 ";
	    String pageStr = "";
	    String pageId = startId;
	    String orderStr = "";
	    String queryCondition = buildQueryCondition(accessLogQueryCondition);
	    queryAccessLogIds = new StringBuffer().append(queryAccessLogIds).append(queryCondition).toString();
	    int maxRows = pageCondition.getRows();
	    // DOWN and FIRST both read the next maxRows rows with IDs above startId in ascending
	    // order. UP and LAST first need a lookup, which is done below.
	    if (pageCondition.getOrder().equals("DOWN")) {
		pageStr = " AND ID > ?";
		pageId = startId;
		orderStr = " ORDER BY ID ASC ";
	    } else if (pageCondition.getOrder().equals("UP")) {
		pageStr = " AND ID < ?";
		pageId = startId;
		orderStr = " ORDER BY ID DESC ";
	    } else if (pageCondition.getOrder().equals("FIRST")) {
		pageStr = " AND ID > ?";
		pageId = startId;
		orderStr = " ORDER BY ID ASC ";
	    } else if (pageCondition.getOrder().equals("LAST")) {
		// LAST counts the matching rows above startId and sizes the final page as the remainder of
		// that count divided by the page size. With 10 per page, 23 rows gives 3, 20 rows gives a
		// full 10, and 7 rows gives 7.
		int rows = 0;
		String queryRows = new StringBuffer().append(" SELECT COUNT(*)  FROM RBAC_ACCESS_LOG WHERE 1=1 ")
			.append(queryCondition).append(" AND ID > ?").toString();
		PreparedStatement rowsStmt = connection.prepareStatement(queryRows);
		int index = setQueryParameters(rowsStmt, accessLogQueryCondition, 1);
		rowsStmt.setString(index, startId.trim());
		ResultSet rsLast = rowsStmt.executeQuery();
		while (rsLast.next()) {
		    rows = rsLast.getInt(1);
		}
		rsLast.close();
		rowsStmt.close();
		// 计算maxRows
		int count = 0;
		if (rows > pageCondition.getRows()) {
		    count = rows % pageCondition.getRows();
		    if (count == 0) {
			count = pageCondition.getRows();
		    }
		} else {
		    count = rows;
		}
		maxRows = count;
		// The UP path below is then reused from the top end, with Integer.MAX_VALUE as a string
		// upper bound. The caller's PageCondition keeps the order rewritten to UP afterwards.
		startId = String.valueOf(Integer.MAX_VALUE);
		pageStr = " AND ID < ?";
		pageId = startId.trim();
		orderStr = " ORDER BY ID DESC ";
		pageCondition.setOrder("UP");
	    }
	    // For UP the page lies below startId. The lookup walks IDs downward, limited to maxRows,
	    // and keeps the last one read, the lowest ID of the page. If the lookup finds nothing,
	    // startId is left unchanged.
	    if (pageCondition.getOrder().trim().equals("UP")) {
		// queryAccessLogIds already holds queryCondition, so the filter clauses appear twice here.
		// They are bound twice, with the second pass continuing at the index the first pass
		// returned.
		PreparedStatement idStmt = connection.prepareStatement(new StringBuffer().append(queryAccessLogIds).append(queryCondition)
			.append(pageStr).append(orderStr).toString());
		idStmt.setMaxRows(maxRows);
		int index = setQueryParameters(idStmt, accessLogQueryCondition, 1);
		index = setQueryParameters(idStmt, accessLogQueryCondition, index);
		if (pageStr.length() > 0) {
		    idStmt.setString(index, pageId);
		}
		ResultSet rs = idStmt.executeQuery();
		while (rs.next()) {
		    startId = rs.getString("ID");
		}
		rs.close();
		idStmt.close();
		// 重置查询条件
		pageStr = " AND ID >= ?";
		pageId = startId.trim();
		orderStr = " ORDER BY ID ASC ";
	    }
	    // For an order other than the four known values, pageStr and orderStr stay empty, so only
	    // the filters and the maxRows limit apply.
	    PreparedStatement stmt = connection.prepareStatement(new StringBuffer().append(QUERY_ALL_ACCESSLOG).append(queryCondition)
		    .append(pageStr).append(orderStr).toString());
	    stmt.setMaxRows(maxRows);
	    int index = setQueryParameters(stmt, accessLogQueryCondition, 1);
	    if (pageStr.length() > 0) {
		stmt.setString(index, pageId);
	    }
	    ResultSet rs = stmt.executeQuery();
	    AccessLog accessLog = null;
	    // beginId and endId record the first and last IDs of the page. When no row matches, both
	    // stay empty strings and are bound that way in the counts below.
	    while (rs.next()) {
		searchRows++;
		accessLog = buildAccessLog(rs);
		accessLogs.add(accessLog);
		if (searchRows == 1) {
		    beginId = accessLog.getId();
		}
	    }
	    if (accessLog != null) {
		endId = accessLog.getId();
	    }
	    rs.close();
	    stmt.close();
	    // 查询最后一条之后的记录数
	    String queryLeftCount = new StringBuffer().append(" SELECT COUNT(*)  FROM RBAC_ACCESS_LOG WHERE 1=1 ").append(
		    queryCondition).append(" AND ID > ?").toString();
	    PreparedStatement countStmt = connection.prepareStatement(queryLeftCount);
	    index = setQueryParameters(countStmt, accessLogQueryCondition, 1);
	    countStmt.setString(index, endId.trim());
	    rs = countStmt.executeQuery();
	    if (rs.next()) {
		pageResult.setDownLeftCount(rs.getInt(1));
	    }
	    rs.close();
	    countStmt.close();
	    // 查询第一条之前的记录数
	    queryLeftCount = new StringBuffer().append(" SELECT COUNT(*)  FROM RBAC_ACCESS_LOG  WHERE 1=1 ").append(
		    queryCondition).append(" AND ID < ?").toString();
	    countStmt = connection.prepareStatement(queryLeftCount);
	    index = setQueryParameters(countStmt, accessLogQueryCondition, 1);
	    countStmt.setString(index, beginId.trim());
	    rs = countStmt.executeQuery();
	    if (rs.next()) {
		pageResult.setUpLeftCount(rs.getInt(1));
	    }
	    rs.close();
	    countStmt.close();

	    pageResult.setCount(searchRows);
	    pageResult.setFirstId(beginId);
	    pageResult.setLastId(endId);
	    pageResult.setPageIterator(accessLogs.iterator());
	} catch (Throwable ex) {
	    throw new DataAccessException(ex);
	}

	return pageResult;
    }

    /**
     * 根据日志ID获取日志对象
     */
    public AccessLog get(String accessLogId)
	    throws ObjectNotExistException, DataAccessException {
	AccessLog accessLog = null;
	try {
	    Connection connection = JDBCConnectionManager.getConnection();
	    
	    // QUERY_ACCESSLOG is the base select plus AND ID=?, and only the first row returned is
	    // mapped.
	    PreparedStatement stmt = connection.prepareStatement(QUERY_ACCESSLOG);
	    stmt.setString(1, accessLogId);
	    ResultSet rs = stmt.executeQuery();
	    if (!rs.next()) {
		rs.close();
		stmt.close();
		throw new ObjectNotExistException(new StringBuffer().append("AccessLog identified by ").append(accessLogId).append("not exist").toString());
	    }
	    accessLog = buildAccessLog(rs);
	    rs.close();
	    stmt.close();
	} catch (ObjectNotExistException onex) {
	    throw onex;
	} catch (Throwable ex) {
	    throw new DataAccessException(ex);
	}

	return accessLog;
    }
    /**
     * 根据查询条件删除日志对象
     */
    public void remove(AccessLogQueryCondition accessLogQueryCondition)
	    throws DataAccessException {
	// If every condition field is empty, the statement is only WHERE 1=1 and deletes every row in
	// the table.
	String deleteStr = new StringBuffer().append("DELETE FROM RBAC_ACCESS_LOG WHERE 1=1 ").append(buildQueryCondition(accessLogQueryCondition)).toString();
	try {
	    Connection connection = JDBCConnectionManager.getConnection(); 
	    PreparedStatement stmt = connection.prepareStatement(deleteStr);
	    // The returned index is not needed, since no placeholder follows the filters.
	    setQueryParameters(stmt, accessLogQueryCondition, 1);
	    stmt.executeUpdate();
	    stmt.close();
	} catch (SQLException sqle) {
	    throw new DataAccessException(sqle);
	}
    }

    /**
     * 根据ID删除日志对象
     */
    public void remove(String accessLogId)
	    throws ObjectNotExistException, DataAccessException {
	String deleteStr = "DELETE FROM RBAC_ACCESS_LOG WHERE ID=?";

	try {
	    Connection connection = JDBCConnectionManager.getConnection(); 
	    PreparedStatement stmt = connection.prepareStatement(deleteStr);
	    stmt.setString(1, accessLogId);
	    // An update count of zero means no row had this ID. The resulting ObjectNotExistException
	    // propagates because only SQLException is caught.
	    int count = stmt.executeUpdate();
	    stmt.close();

	    if (0 == count) {
		throw new ObjectNotExistException(new StringBuffer().append("AccessLog identified by '").append(accessLogId).append("' not exist").toString());
	    }
	} catch (SQLException sqle) {
	    throw new DataAccessException(sqle);
	}
    }
}
