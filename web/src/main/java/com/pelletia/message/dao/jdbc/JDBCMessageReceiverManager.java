/*
 * Records which users receive which messages, one MESS_RECIEVER row per MESSAGEID and USERID pair
 * with a STATUS string. Single-row operations (add, changeStatus, getStatus, remove) and the
 * per-user id and count lookups bind their values into the fixed SQL constants. The filtered paged
 * query and the status-filtered receiver lookup instead build SQL text, quoting each literal
 * through escapeSql. buildQueryCondition turns a MessageQueryCondition into AND clauses over the
 * MESS_RECIEVER A / MESS_MESSAGE B join, using appendChildrenIds to walk the group tree and
 * formatStatusList to normalise comma-separated status lists. Each method gets its connection from
 * JDBCConnectionManager, closes its statement in a finally block and wraps SQLException in
 * DataAccessException.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.exception.DataAccessException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.dao.MessageReceiverManagerBase;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JDBCMessageReceiverManager extends MessageReceiverManagerBase {
	
	/**
	 * The insert is positional with no column list, so the three values must follow the table's
	 * column order; add always supplies "0" as the third value.
	 */
	public static final String ADD_SQL = "insert into MESS_RECIEVER values (?,?,?) ";  //消息的接收者
	 
	private static final String GET_STATUS_SQL = "SELECT STATUS FROM  MESS_RECIEVER WHERE MESSAGEID=? AND USERID=?";
	
	/**
	 * Only rows whose STATUS is exactly '0' are counted.
	 */
	public static final String QUERY_MESSAGE_COUNT = " select COUNT(*) FROM MESS_RECIEVER where USERID = ? and STATUS='0'";//查询未读短信数量
	
	/**
	 * Used by getMessageIds(String); rows with STATUS '2' are left out, and every other status is
	 * returned.
	 */
	public static final String QUERY_MESSAGE_IDS_SQL = " select MESSAGEID FROM MESS_RECIEVER where USERID = ? AND STATUS <> '2'";//排除已删除的短信
	
	public static final String QUERY_RECEIVER_IDS_SQL = " select USERID FROM MESS_RECIEVER where MESSAGEID = ?";
	
	public static final String REMOVE_SQL = "delete from MESS_RECIEVER where MESSAGEID=? AND USERID=?";
	
	public static final String UPDATE_STATUS_SQL = "update MESS_RECIEVER set STATUS=? where MESSAGEID=? AND USERID=? ";

	
	/**
	 * 增加消息接收者
	 */
	public void add(String messageId, String userId) throws DataAccessException {
		// New receiver rows always start with status "0", the value that getMessagesCount counts.
		try {
			Connection conn = JDBCConnectionManager.getConnection();
			PreparedStatement ps = conn.prepareStatement(ADD_SQL);
			try {
				ps.setString( 1, messageId);
				ps.setString( 2, userId);
				ps.setString( 3, "0");
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

    /**
     * 转义SQL字符串常量中的单引号.
     */
    private static String escapeSql(String value){
    		// String.valueOf turns a null into the text "null" before quotes are doubled, so
    		// O'Neil becomes O''Neil and stays inside one SQL literal.
    		return String.valueOf(value).replace("'", "''");
    }

    /**
     * 构造查询条件语句
     * @param filter 查询条件
     * @return 标准的查询语句
     * @throws DataAccessException
     */
    private String buildQueryCondition(MessageQueryCondition filter)
		throws DataAccessException {
		// A null filter yields an empty string; otherwise each non-empty field adds one clause
		// beginning with " AND ", so the result can follow a WHERE that already has a condition,
		// and the aliases A and B must match the caller's join.
		StringBuffer sql=new StringBuffer("");
		if (filter!= null){
			if (filter.isGroupTreeSearch()){ //组树查询
				if (!"".equals(filter.getGroupId())){
					StringBuffer ids=new StringBuffer();
					// In tree search the IN list starts with the group itself and
					// appendChildrenIds adds ",'x'" for each descendant; group G with one child C
					// gives B.GROUPID in ('G','C').
					appendChildrenIds(filter.getGroupId(),ids);
					sql.append(" AND B.GROUPID in ('").append(escapeSql(filter.getGroupId())).append("'").append(ids).append(")");
				}
			}else{
				if (!"".equals(filter.getGroupId())){
					sql.append(" AND B.GROUPID='").append(escapeSql(filter.getGroupId())).append("'");
				}
			}
			// Issuer and status are compared with equals, so the condition must return non-null
			// values; an empty string means no filter on that field.
			if (!filter.getIssuer().equals("")){
				sql.append(" AND (B.ISSUER='").append(escapeSql(filter.getIssuer())).append("')");
			}
			if (!filter.getStatus().equals("")){
				// formatStatusList returns an already quoted, comma-separated list such as
				// '0','1', ready to go inside IN (...).
				sql.append(" AND (A.STATUS IN (").append(formatStatusList(filter.getStatus())).append("))");
			}
		}
		return sql.toString();
    }
    /**
	 * 修改接收者状态
	 */
	public void changeStatus(String messageId, String userId,String status) throws DataAccessException {
		try {
			Connection conn = JDBCConnectionManager.getConnection();
			PreparedStatement ps = conn.prepareStatement(UPDATE_STATUS_SQL );
			try {
				ps.setString(1, status);
				ps.setString(2, messageId);
				ps.setString(3, userId);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
    /**
     * 递归提取所有子部门.
     * @param id 当前部门ID
     * @param ids 追加子部门ID的缓冲区
     * @throws DataAccessException
     */

    private void appendChildrenIds(String id,StringBuffer ids) throws DataAccessException{
    		Iterator it=null;
		try {
			// A failure in the group manager is rethrown as DataAccessException, so callers see
			// one exception type.
			it=RBACManagerFactoryBase.getRBACManagerFactory().getGroupManager().getChildrenIds(id);
		} catch (RBACException e) {
			throw new DataAccessException(e);
		}
    		// Each child is appended before its own children, giving a depth-first order; the
    		// recursion stops at groups whose iterator is empty.
    		while (it.hasNext()){
    			String key=(String)it.next();
    			ids.append(",'").append(escapeSql(key)).append("'");
    			appendChildrenIds(key,ids);
    		}
    }
    /**
     * 格式化状态列表.
     * @param status 状态列表
     * @return 格式化后的状态列表
     */
    private String formatStatusList(String status){
    		// Each comma-separated item loses at most one leading and one trailing quote, is
    		// escaped and is quoted again, so "0,'1'" becomes '0','1'; i only decides whether a
    		// separating comma goes first.
    		int i=0;
    		String st="";
       	Iterator it = StringUtil.splitString(status,",").iterator();
       	while (it.hasNext()){
       		i++;
       		String sst=(String)it.next();
       		if (sst.startsWith("'")) sst=sst.substring(1);
       		if (sst.endsWith("'")) sst=sst.substring(0,sst.length()-1);
       		if (i==1) st+="'"+escapeSql(sst)+"'";
       		else st+=",'"+escapeSql(sst)+"'";
       	}
       	return st;
    }
     /**
     * 根据查询条件查询某用户的消息
     */
	public PageResult getMessageIds(String userId, MessageQueryCondition condition, PageCondition pageCondition)
		throws DataAccessException {
		
		// The user id is escaped and placed in the text because the whole query is passed to fetch
		// as a string.
		String sql = "SELECT A.MESSAGEID ID FROM MESS_RECIEVER A,MESS_MESSAGE B WHERE A.MESSAGEID=B.ID AND A.USERID='"+escapeSql(userId)+"'";

		String order="";
        // When there is no condition or its order column is empty, NORMALORDER is used; the chosen
        // column is passed to fetch unchanged.
        if (condition!= null && !condition.getOrderColumn().equals("")){
        		order=condition.getOrderColumn();
        }else order="NORMALORDER";
        sql+=buildQueryCondition(condition);
        
        return JDBCConnectionManager.getDataSource().fetch(sql, order, pageCondition, false, new ObjectBuilder() {
			public Object build(ResultSet rs) throws DataAccessException {
				try {
					// Reads the alias ID that the SELECT gives to A.MESSAGEID, so each page entry
					// is a message id string.
					return rs.getString("ID");
				} catch (SQLException e) {
					throw new DataAccessException(e);
				}
			} 
        	});
	}

	/**
	 * 根据用户名获得某用户的所有消息的Id集合
	 */
	public Iterator getMessageIds(String userId) throws DataAccessException {
		try {
			Connection conn = JDBCConnectionManager.getConnection();
			PreparedStatement ps = conn.prepareStatement(QUERY_MESSAGE_IDS_SQL);
			try {
				ps.setString(1, userId);
				ResultSet rs = ps.executeQuery();
				// Ids are copied into a list before the statement closes, so the returned iterator
				// stays usable after the finally block.
				List messages = new ArrayList();
				while (rs.next()) {
					messages.add(rs.getString(1));
				}
				return messages.iterator();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
	/**
	 * 根据用户名获得未读消息数量
	 */
	public int getMessagesCount(String userId) throws DataAccessException {
		try {
			Connection conn = JDBCConnectionManager.getConnection();
			PreparedStatement ps = conn.prepareStatement(QUERY_MESSAGE_COUNT);
			try {
				ps.setString(1, userId);
				ResultSet rs = ps.executeQuery();
				// Stays 0 if the query returns no row.
				int count = 0;
				if (rs.next()) {
					count = rs.getInt(1);
				}
				return count;
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * 根据消息Id和状态列表获得接收者Id集合
	 */
	public Iterator getReceiverIds(String messageId, String status) throws DataAccessException {
		try {
			Connection conn = JDBCConnectionManager.getConnection();
			// A plain Statement is used because the number of status values in the IN list varies;
			// every literal is escaped before being added.
			Statement stmt=conn.createStatement();
			try {
				StringBuffer sql=new StringBuffer("select USERID FROM MESS_RECIEVER where MESSAGEID = '");
				sql.append(escapeSql(messageId)).append("'");
				// status must not be null; an empty string returns every receiver of the message.
				if (!status.equals("")) sql.append(" and STATUS in (").append(formatStatusList(status)).append(")");
				ResultSet rs = stmt.executeQuery(sql.toString());
				List messages = new ArrayList();
				while (rs.next()) {
					messages.add(rs.getString(1));
				}
				return messages.iterator();
			} finally {
				stmt.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}
    
    /**
     * 返回消息接收者
     */
    public Iterator getReceiverIds(String messageId) throws DataAccessException {
       	// Same rows as getReceiverIds(messageId, "") but with the id bound as a parameter.
       	try{
    		    Connection conn = JDBCConnectionManager.getConnection();
    		    PreparedStatement ps = conn.prepareStatement(QUERY_RECEIVER_IDS_SQL);
    		    try {
    		    ps.setString(1, messageId);
    		    ResultSet rs = ps.executeQuery();
    			List receivers = new ArrayList();
    			while(rs.next()){
    				receivers.add(rs.getString(1));
    			}
    			return receivers.iterator();
    		    } finally {
    			ps.close();
    		    }
    	
       	   }catch(SQLException e) {
    		    throw new DataAccessException(e);  
    	}
    }
    
    /**
     * 获得某个用户对某条消息的状态
     */
    public String getStatus(String messageId, String userId) throws DataAccessException {
        
        try{
            // Remains "" when the pair has no row, so an empty result also stands for a missing
            // receiver.
            String status="";
            
            Connection conn = JDBCConnectionManager.getConnection();
            PreparedStatement ps = conn.prepareStatement(GET_STATUS_SQL );
            try {
            ps.setString(1,messageId);
            ps.setString(2,userId);
            ResultSet rs=ps.executeQuery();
            if(rs.next()){
                status=rs.getString("STATUS");
            }
            return status;
            } finally {
                ps.close();
            }
     	   }catch(SQLException e){
    		   throw new DataAccessException(e); 
    	   }
    }
    
    /**
	 * 根据用户名删除某用户的某消息
	 */
	public void remove(String messageId, String userId) throws DataAccessException {
		// Deletes the row outright, unlike status '2', which only hides it from
		// getMessageIds(String); the affected count is not checked, so a missing pair passes
		// silently.
		try {
			Connection conn = JDBCConnectionManager.getConnection();
			PreparedStatement ps = conn.prepareStatement(REMOVE_SQL);
			try {
				ps.setString(1, messageId);
				ps.setString(2, userId);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			throw new DataAccessException(e);
		}
	}

    
}
