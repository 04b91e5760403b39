/*
 * Stores, changes and queries message rows in the MESS_MESSAGE table over JDBC. Each public method
 * takes a connection from JDBCConnectionManager and closes only its own statements, never the
 * connection. Inserts and full updates use fixed prepared statements. Single-field changes build
 * short UPDATE statements and turn a zero row count into ObjectNotExistException. Filtered reads
 * share buildConditionSql, which expands directory and group trees recursively, splices escaped
 * literals into a fragment where each clause begins with AND, and so relies on every caller
 * writing its own WHERE first. Title, content, source, description, subtitle and image text go
 * through StringUtils.gbkToIso when written and isoToGbk when read, so the two conversions must
 * stay paired.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.message.dao.MessageManagerBase;
import com.pelletia.message.util.StringUtils;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 消息管理器操作类。
 */
public class JDBCMessageManagerForEN extends MessageManagerBase 
{
	/**
	 * The increment happens inside the database, so no value is read into Java first and two hits
	 * at once both count.
	 */
	private static final String UPDATE_HIT_COUNT_SQL =
		"UPDATE  MESS_MESSAGE SET HITCOUNT=HITCOUNT+1 WHERE ID=? ";
	
	private static final String UPDATE_REPLY_COUNT_SQL =
		"UPDATE  MESS_MESSAGE SET REPLYCOUNT=REPLYCOUNT+1 WHERE ID=? ";
	
    
	private static final String DELETE_MESSAGE_SQL = 
		"DELETE FROM MESS_MESSAGE WHERE ID = ? ";
	
	private static final String INSERT_MESSAGE_SQL =
        	"INSERT INTO MESS_MESSAGE (ID,PARENTID,DIRECTORYID,TITLE,CONTENT,STATE,ISSDATE,SOURCE,HITCOUNT,IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,ISSUER,MESSLEVEL,RECEIVER,REPLYCOUNT,ISSTYPE,SUBTITLE,TOP,HOT,RECOMMENDATORY,TYPE,TOPORDER,HOTORDER,RECOMMENDATORYORDER,NORMALORDER,RECOMMENDATORYIMG,ISTATICURI,OSTATICURI,GROUPID,LASTMODIFIER,MODIFYDATE) "+
        	" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * CONTENT is left out of this column list, so messages built from it carry no body; getContent
	 * reads the body separately as a character stream.
	 */
	private static final String SELECT_MESSAGE_SQL =
	    	"SELECT ID,PARENTID,DIRECTORYID,TITLE,STATE,ISSDATE,SOURCE,HITCOUNT,IPAGETEMPLETID,OPAGETEMPLETID,DESCRIPTION,ISSUER,MESSLEVEL,RECEIVER,REPLYCOUNT,ISSTYPE,SUBTITLE,TOP,HOT,RECOMMENDATORY,TYPE,TOPORDER,HOTORDER,RECOMMENDATORYORDER,NORMALORDER,RECOMMENDATORYIMG,ISTATICURI,OSTATICURI,GROUPID,LASTMODIFIER,MODIFYDATE "+
	    	"FROM MESS_MESSAGE ";
	
	private static final String SELECT_MESSAGE_BY_ID_SQL = 
		SELECT_MESSAGE_SQL + 
		"  WHERE ID = ? ";
	
	/**
	 * A thread root stores its own ID as PARENTID, so PARENTID<>ID keeps a root out of its own
	 * child list; children come back with the highest NORMALORDER first.
	 */
	private static final String SELECT_CHILDREN_IDS_SQL=
		" SELECT ID FROM  MESS_MESSAGE WHERE PARENTID=? AND PARENTID<>ID ORDER BY NORMALORDER DESC ";
	
	
	
	/**
	 * A message is a thread root when its PARENTID equals its own ID; a row with a NULL PARENTID
	 * never meets this test in SQL and so is never counted as a root.
	 */
	private static final String WHERE_THREAD_ROOTS_SQL =
		" WHERE ( PARENTID = ID ) ";
	
	/**
	 * get uses this only when no ID is given, and takes whichever root row the database returns
	 * first.
	 */
	private static final String SELECT_THREAD_ROOTS_SQL = 
    	SELECT_MESSAGE_SQL +	
    	  WHERE_THREAD_ROOTS_SQL +
    	 " ";

    
    /**
     * There are 29 placeholders, with ID last at index 29. HITCOUNT and REPLYCOUNT are not in the
     * SET list, so a full update never resets the counters.
     */
    private static final String UPDATE_MESSAGE_SQL =
		"UPDATE  MESS_MESSAGE " + 
        "SET PARENTID=?,DIRECTORYID=?,TITLE=?,CONTENT=?,STATE=?,SOURCE=?,IPAGETEMPLETID=?,OPAGETEMPLETID=?,DESCRIPTION=?,MESSLEVEL=?,RECEIVER=? "+
        ",ISSTYPE=?,SUBTITLE=?,TOP=?,HOT=?,RECOMMENDATORY=?,TYPE=?,TOPORDER=?,HOTORDER=?,RECOMMENDATORYORDER=?,NORMALORDER=?,RECOMMENDATORYIMG =?,ISTATICURI=?,OSTATICURI=?,GROUPID=?,LASTMODIFIER=?,MODIFYDATE=?"+
        ",ISSDATE=? "+
        "WHERE ID=? ";
   
    public JDBCMessageManagerForEN() {
        super();
    }
 
    /**
     * Binds all 32 placeholders in the exact column order of INSERT_MESSAGE_SQL. Adding a column
     * means shifting every index after it, both here and in the SQL.
     */
    public final void add(Message message) throws
        DataAccessException {
        PreparedStatement stmt = null;
        try {

            stmt =
                JDBCConnectionManager.getConnection().prepareStatement(INSERT_MESSAGE_SQL);
            
            stmt.setString(1, message.getId());
            // An empty parent ID is stored as SQL NULL, not as an empty string.
            if (!message.getParentId().equals("")) {
                stmt.setString(2, message.getParentId());

            }
            else {
                stmt.setNull(2, Types.CHAR);
            }
            stmt.setString(3, message.getDirectoryId());
            stmt.setString(4,StringUtils.gbkToIso(message.getTitle()));
            //正文以字符流方式写入
            String _content = StringUtils.gbkToIso(message.getContent());
            java.io.StringReader _contentReader = new java.io.StringReader(_content);
            // The stream length must be the length of the converted string, because that string is
            // what the reader holds; the length of the unconverted text can differ.
            stmt.setCharacterStream(5,_contentReader,_content.length());
            stmt.setString(6, message.getState());
            stmt.setDate(7, new java.sql.Date(message.getIssTime().getTime()));
            stmt.setString(8,StringUtils.gbkToIso(message.getSource()));
            stmt.setInt(9, message.getHitCount());
            stmt.setString(10, message.getInnerPageTempletId());
            stmt.setString(11, message.getOuterPageTempletId());
            stmt.setString(12,StringUtils.gbkToIso(message.getDescription()));
            stmt.setString(13, message.getIssuer());
            stmt.setString(14, message.getLevel());
            stmt.setString(15, message.getReceiverName());
            stmt.setInt(16, message.getReplyCount());
            stmt.setString(17, message.getIssType());
            stmt.setString(18,StringUtils.gbkToIso(message.getSubTitle()));
            stmt.setString(19, message.getTop());
            stmt.setString(20, message.getHot());
            stmt.setString(21, message.getRecommendatory());
            stmt.setString(22, message.getType());
            stmt.setString(23, message.getTopOrder());
            stmt.setString(24, message.getHotOrder());
            stmt.setString(25, message.getRecommendatoryOrder());
            stmt.setString(26, message.getNormalOrder());
            stmt.setString(27, StringUtils.gbkToIso(message.getRecommendatoryImg()));
            stmt.setString(28, message.getIStaticURI());
            stmt.setString(29, message.getOStaticURI());
            stmt.setString(30, message.getGroupId());
            stmt.setString(31, message.getLastModifier());
            stmt.setDate(32, new java.sql.Date(message.getModifyTime().getTime()));
            stmt.executeUpdate();
            stmt.close();
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
        catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }
        finally {
            // On success the statement was already closed above; closing a closed JDBC Statement
            // has no effect, so this second close only matters when an exception skipped the first
            // one.
            if (stmt != null) {
                try {
                    stmt.close();
                }
                catch (SQLException e) {
                    // ignore
                }
            }
        }
    }

    
    /**
     * A zero update count means no row has this ID, which is reported as ObjectNotExistException
     * rather than passing silently.
     */
    public final void addHitCount(String id) throws
        DataAccessException, ObjectNotExistException {
        try {
            PreparedStatement stmt =
                JDBCConnectionManager.getConnection().prepareStatement(UPDATE_HIT_COUNT_SQL);

            stmt.setString(1, id);
            int nCount = stmt.executeUpdate();
            stmt.close();
            if (0 == nCount) {
                throw new ObjectNotExistException(
                    "Message identified by " + id + " is not exist");
            }

        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

    
    /**
     * Works like addHitCount but increments REPLYCOUNT, with the same zero-row check for an
     * unknown ID.
     */
    public final void addReplyCount(String id) throws
        DataAccessException, ObjectNotExistException {
        try {
            PreparedStatement stmt =
                JDBCConnectionManager.getConnection().prepareStatement(UPDATE_REPLY_COUNT_SQL);

            stmt.setString(1, id);
            int nCount = stmt.executeUpdate();
            stmt.close();
            if (0 == nCount) {
                throw new ObjectNotExistException(
                    "Message identified by " + id + " is not exist");
            }
            

        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }


    }
    
    /**
     * Returns an empty string for a null condition; otherwise each non-empty field adds one AND
     * clause built from escaped string literals, not placeholders. Callers can therefore bind
     * parameters only in text they write before this fragment.
     */
    private String buildConditionSql(MessageQueryCondition condition) throws DataAccessException {
        StringBuffer sb = new StringBuffer("");
        if (condition != null) {
            // With tree search, the group and all its descendants match. For group g1 with
            // children g2 and g3 the fragment is " AND GROUPID in ('g1','g2','g3')".
            if (condition.isGroupTreeSearch()) {
                if (!"".equals(condition.getGroupId())) {
                    StringBuffer childGroupIds = new StringBuffer();
                    appendChildGroupIds(condition.getGroupId(), childGroupIds);
                    sb.append(" AND GROUPID in ('").append(escapeLiteral(condition.getGroupId())).
                        append("'").append(childGroupIds).append(")");
                }
            } else {
                if (!"".equals(condition.getGroupId()))
                    sb.append(" AND GROUPID='").append(escapeLiteral(condition.getGroupId())).append("'");
            }
            if(!condition.getIssType().equals(""))
            {
                // Rows with ISSTYPE '2' always match next to the requested type. For issType 3 the
                // clause is " AND ( ISSTYPE='2' OR ISSTYPE = '3' )".
                sb.append(" AND ( ISSTYPE='").append("2").append("' OR ISSTYPE = '").append(escapeLiteral(condition.getIssType())).append("' )");
            }
            if(!condition.getIssuer().equals(""))
            {
                sb.append(" AND (ISSUER='").append(escapeLiteral(condition.getIssuer())).append("')");
            }
            if(!condition.getState().equals(""))
            {
                sb.append(" AND (STATE='").append(escapeLiteral(condition.getState())).append("')");
            }
            if(!condition.getTop().equals(""))
            {
                // TOP, HOT and RECOMMENDATORY accept a comma-separated list turned into an IN list
                // by formatQuotedList, so "1,2" matches either value.
                sb.append(" AND (TOP in (").append(formatQuotedList(condition.getTop())).append("))");
            }
            if(!condition.getHot().equals(""))
            {
                sb.append(" AND (HOT in (").append(formatQuotedList(condition.getHot())).append("))");
            }
            if(!condition.getRecommendatory().equals(""))
            {
                sb.append(" AND (RECOMMENDATORY in (").append(formatQuotedList(condition.getRecommendatory())).append("))");
            }
            //消息发布的起始日期
            if(!condition.getStartDateStr().equals("")) {
                // The date string goes into the SQL exactly as getDateStr returns it, unquoted, so
                // by default it must already be a valid SQL expression for the database.
                sb.append(" AND ( ISSDATE >= ").append(getDateStr(condition.getStartDateStr())).append(") ");
            } 
            //消息发布的终止日期	
            if(!condition.getEndDateStr().equals("")) {
               sb.append(" AND ( ISSDATE <= ").append(getDateStr(condition.getEndDateStr())).append(") ");
            }	
		
            //处理扩展属性
            Set attes = condition.getAttributes().keySet();
            for (Iterator it = attes.iterator(); it.hasNext();) {
                String attrName = (String)it.next();
                String attrValue = (String) condition.getAttribute(attrName);
                // Each extra attribute becomes " AND name value", with name and value inserted
                // verbatim. The value must hold the operator and operand itself: attribute TYPE
                // with value "= '1'" gives " AND TYPE = '1'".
                sb.append(" AND ").append(attrName).append(" ").append(attrValue);
            }

        }
        return sb.toString();
    }
    
    /**
     * Adds the directory filter before the general condition fragment. An empty directoryId adds
     * no directory filter in either mode.
     */
    private String buildConditionSql(String directoryId,
            boolean isTreeSearch,
            MessageQueryCondition condition) 
    throws DataAccessException {
    		StringBuffer sb = new StringBuffer("");
    		if (!isTreeSearch)
    		{
        		if(!(directoryId.equals("")))
        		{
        			sb.append(" AND DIRECTORYID = '").append(escapeLiteral(directoryId)).append("'");
        		}
    		} else {
    			if (!directoryId.equals("")) {
    				StringBuffer childDirectoryIds = new StringBuffer();
            		// The recursive walk appends every descendant directory, so a deep tree gives
            		// a long IN list.
            		appendChildDirectoryIds(directoryId, childDirectoryIds);
    				sb.append(" AND DIRECTORYID in ('").append(escapeLiteral(directoryId)).
    					append("'").append(childDirectoryIds).append(")");
    			}
    		}
        sb.append(buildConditionSql(condition));
        return sb.toString();
    }
    
    /**
     * Writes HOTORDER and HOT together for one message and reports an unknown ID through the zero
     * update count.
     */
    public final void changeMessageHot(String id, String hot, String hotOrder) throws
        DataAccessException, ObjectNotExistException {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE MESS_MESSAGE SET ")
                .append("HOTORDER=?")
                .append(", HOT=?")
                .append(" WHERE ID=?");
            PreparedStatement stmt =
                JDBCConnectionManager.getConnection().prepareStatement(sql.toString());
            stmt.setString(1, hotOrder);
            stmt.setString(2, hot);
            stmt.setString(3, id);
            int nCount = stmt.executeUpdate();
            stmt.close();
            if (nCount == 0) {
                throw new ObjectNotExistException(
                    "Message identified by '" + id + "' not exist");
            }

        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }


    }


    /**
     * Writes only NORMALORDER for the given ID; a zero update count means no such message.
     */
    public final void changeMessageNormal(String id, String lastModifier, String normalOrder) throws
        DataAccessException, ObjectNotExistException {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE MESS_MESSAGE SET ")
                .append("NORMALORDER =?")
                .append(" WHERE ID=?");
            PreparedStatement stmt =
                JDBCConnectionManager.getConnection().prepareStatement(sql.toString());
            stmt.setString(1, normalOrder);
            stmt.setString(2, id);

            
            int nCount = stmt.executeUpdate();
            stmt.close();
            if (nCount == 0) {
                throw new ObjectNotExistException(
                    "Message identified by '" + id + "' not exist");
            }
            
            
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }


    /**
     * Writes RECOMMENDATORYORDER and RECOMMENDATORY together, with the same zero-row check for an
     * unknown ID.
     */
    public final void changeMessageRecommandatory(String id, String recommendatory, String recommendatoryOrder) throws
        DataAccessException, ObjectNotExistException {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE MESS_MESSAGE SET ")
                .append("RECOMMENDATORYORDER=?")
                .append(", RECOMMENDATORY=?")
                .append(" WHERE ID=?");
            PreparedStatement stmt =
                JDBCConnectionManager.getConnection().prepareStatement(sql.toString());
            stmt.setString(1, recommendatoryOrder);
            stmt.setString(2, recommendatory);
            stmt.setString(3, id);


            int nCount = stmt.executeUpdate();
            stmt.close();
            if (nCount == 0) {
                throw new ObjectNotExistException("Message identified by '" + id +
                    "' not exist");
            }

        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }
 
    /**
     * Sets STATE alone; a zero update count becomes ObjectNotExistException.
     */
    public final void changeMessageState(String id, String state) 
        throws DataAccessException, ObjectNotExistException {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE MESS_MESSAGE SET ")
                .append("STATE=?")
                .append(" WHERE ID=?");
            PreparedStatement stmt =
                JDBCConnectionManager.getConnection().prepareStatement(sql.toString());
            stmt.setString(1, state);
            stmt.setString(2, id);

           
            int nCount = stmt.executeUpdate();
            stmt.close();
            if (nCount == 0)
                throw new ObjectNotExistException(
                    "Message identified by '" + id + "' not exist");

        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }
	
    /**
     * Writes TOPORDER and TOP together, with the same zero-row check for an unknown ID.
     */
    public final void changeMessageTop(String id, String top, String topOrder) throws
        DataAccessException, ObjectNotExistException {
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("UPDATE MESS_MESSAGE SET ")
                .append("TOPORDER=?")
                .append(",TOP=?")
                .append(" WHERE ID=?");
            PreparedStatement stmt =
                JDBCConnectionManager.getConnection().prepareStatement(sql.toString());
            stmt.setString(1, topOrder);
            stmt.setString(2, top);
            stmt.setString(3, id);

            
            int nCount = stmt.executeUpdate();
            stmt.close();
            if (nCount == 0) {
                throw new ObjectNotExistException(
                    "Message identified by '" + id + "' not exist");
            }
            

        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }
	
	
	
	

    public final Message get(String id) throws
        DataAccessException, ObjectNotExistException {
        java.sql.ResultSet rs = null;
        java.sql.PreparedStatement stmt = null;

        try {
            Connection conn = JDBCConnectionManager.getConnection();

            // A null or empty ID does not fail: the query switches to thread roots and the first
            // row returned becomes the result.
            if (id != null && !id.equals("")) {
                stmt = conn.prepareStatement(SELECT_MESSAGE_BY_ID_SQL);
                stmt.setString(1, id);
            }
            else {
                stmt = conn.prepareStatement(SELECT_THREAD_ROOTS_SQL);
            }
            rs = stmt.executeQuery();
            // An empty result closes the statement and reports the ID as missing before any column
            // is read.
            if (!rs.next()) {
                rs.close();
                stmt.close();

                throw new ObjectNotExistException("Message idenfied by '" + id +"' not exist!");
            }
            

            // The message is built without its body, because CONTENT is not selected; callers that
            // need it must call getContent.
            BaseMessage message = new BaseMessage();
            message.setId(rs.getString("ID"));
            message.setParentId(rs.getString("PARENTID"));
            message.setDirectoryId(rs.getString("DIRECTORYID"));
            message.setTitle(StringUtils.isoToGbk(rs.getString("TITLE")));
            message.setState(rs.getString("STATE"));
            message.setIssTime(rs.getDate("ISSDATE"));
            message.setSource(StringUtils.isoToGbk(rs.getString("SOURCE")));
            message.setHitCount(rs.getInt("HITCOUNT"));
            message.setInnerPageTempletId(rs.getString("IPAGETEMPLETID"));
            message.setOuterPageTempletId(rs.getString("OPAGETEMPLETID"));
            message.setDescription(StringUtils.isoToGbk(rs.getString("DESCRIPTION")));
            message.setIssuer(rs.getString("ISSUER"));
            message.setLevel(rs.getString("MESSLEVEL"));		
            message.setReceiverName(rs.getString("RECEIVER"));
            message.setReplyCount(rs.getInt("REPLYCOUNT"));
            message.setIssType(rs.getString("ISSTYPE"));
            message.setSubTitle(StringUtils.isoToGbk(rs.getString("SUBTITLE")));
            message.setTop(rs.getString("TOP"));
            message.setRecommendatory(rs.getString("RECOMMENDATORY"));
            message.setHot(rs.getString("HOT"));
            message.setType(rs.getString("TYPE"));
            message.setTopOrder(rs.getString("TOPORDER"));
            message.setRecommendatoryOrder(rs.getString("RECOMMENDATORYORDER"));
            message.setHotOrder(rs.getString("HOTORDER"));
            message.setNormalOrder(rs.getString("NORMALORDER"));
            message.setRecommendatoryImg(StringUtils.isoToGbk(rs.getString("RECOMMENDATORYIMG")));
            message.setIStaticURI(rs.getString("ISTATICURI"));
            message.setOStaticURI(rs.getString("OSTATICURI"));
            message.setGroupId(rs.getString("GROUPID"));
            message.setLastModifier(rs.getString("LASTMODIFIER"));
            message.setModifyTime(rs.getDate("MODIFYDATE"));



            rs.close();
            stmt.close();
            return message;
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }
        catch (UnsupportedEncodingException e) {
            throw new DataAccessException(e);
        }

    }

    /**
     * IDs are copied into a list before the statement closes. Closing a JDBC Statement also closes
     * its ResultSet, so the returned iterator does not depend on the open cursor.
     */
    public final Iterator getChildrenIds(String id) throws DataAccessException {
        java.sql.PreparedStatement stmt = null;
		java.sql.ResultSet rs = null;
	
		List childrenIds = new ArrayList();

		try {
			Connection conn = JDBCConnectionManager.getConnection();	
			stmt = conn.prepareStatement(SELECT_CHILDREN_IDS_SQL);

			stmt.setString(1, id);
			rs = stmt.executeQuery();
			
			while(rs.next()){
				String childId = rs.getString("ID");
				childrenIds.add(childId);
			}

			stmt.close();
			return childrenIds.iterator();
		}
		catch (SQLException e) {
			throw new DataAccessException(e);
		}
    }
	
    /**
     * Reads only the body column. A missing row or a NULL CONTENT yields an empty string, not
     * ObjectNotExistException.
     */
    public final String getContent(String id) throws
        DataAccessException, ObjectNotExistException {
    	    Connection conn = JDBCConnectionManager.getConnection();       
	    java.sql.PreparedStatement stmt = null;
	  	java.sql.ResultSet rs = null;
    		String content = "";
	    try {
	        stmt = conn.prepareStatement(
	    				"SELECT CONTENT FROM  MESS_MESSAGE WHERE ID=?");
	        stmt.setString(1, id);
	        rs = stmt.executeQuery();
	        if(rs.next()){   
				Reader	tmp = rs.getCharacterStream("CONTENT");
				if(tmp != null)
				{
					char[] buf = new char[1024];
					StringWriter w = new StringWriter(1024);
					int r;
					// Reads chunks of up to 1024 characters until read returns -1, and converts
					// the text only once it is complete.
					while((r = tmp.read(buf)) >= 0)
					{
					    w.write(buf, 0, r);
					}
					content = StringUtils.isoToGbk(w.toString());
					w.close();
				}
	        }
	        rs.close();
		    stmt.close();
	    } catch (SQLException e) {
	        // Every failure, including encoding and I/O errors from the stream, is wrapped as
	        // DataAccessException carrying only the exception text.
	        throw new DataAccessException(e.toString());
	    } catch (Exception e) {
	        throw new DataAccessException(e.toString());
	    }
	    return content;

    }
    
    // 返回日期查询条件的SQL表示，子类可覆盖
    protected String getDateStr( String date )
	throws DataAccessException {
	    // Returns the input unchanged; a subclass can wrap it in a database-specific date
	    // expression, since buildConditionSql splices the result directly into ISSDATE
	    // comparisons.
	    return date;
	}

    /**
     * Depth-first: each child ID is appended as ",'id'" before its own descendants. For D with
     * child E, which has child F, the buffer gets ",'E','F'".
     */
    private void appendChildDirectoryIds(String directoryId, StringBuffer sb) 
    throws DataAccessException {
        Iterator it = null;
		try {
			it = ManagerFactory.getDirectoryManager().getChildrenIds(directoryId,
					"");
		} catch (MessageException e) {
			throw new DataAccessException(e);
		}
        while (it.hasNext()) {
            String directoryId_ = (String)it.next();
            sb.append(",'").append(escapeLiteral(directoryId_)).append("'");
            appendChildDirectoryIds(directoryId_,sb);
        }
    }
    
    /**
     * Same depth-first walk over groups through the RBAC group manager; RBAC failures become
     * DataAccessException.
     */
    private void appendChildGroupIds(String groupId, StringBuffer sb) throws DataAccessException
    {
        Iterator it = null;
        try {
            java.util.Iterator childgroupIds = RBACManagerFactoryBase.
                getRBACManagerFactory().getGroupManager().getChildrenIds(groupId);
            it = childgroupIds;
        } catch (RBACException e) {
            throw new DataAccessException(e);
        }
        while(it.hasNext()) {
            String groupId_ = (String)it.next();
            sb.append(",'").append(escapeLiteral(groupId_)).append("'");
            appendChildGroupIds(groupId_,sb);
        }
    }
    
    // 将逗号分隔的值转为带单引号的列表
    private String formatQuotedList(String str)
    {
    	// For the input "1,'2'", whose parts are 1 and '2', the result is "'1','2'"; an input with
    	// no parts gives an empty string.
    	Iterator it = StringUtil.splitString(str,",").iterator();
    	String quotedList = "";
    	int i=0;
    	while(it.hasNext()) {
    		i++;
    	    String value = (String)it.next();
    	    // One leading and one trailing quote are stripped, so values the caller already quoted
    	    // are not quoted twice.
    	    if (value.startsWith("'"))
    	        value = value.substring(1);
    	    if (value.endsWith("'"))
    	        value = value.substring(0,value.length()-1);
    	    value = escapeLiteral(value);
    	    // Only the first value is written without a leading comma.
    	    if(i==1)
    	        quotedList += ("'" + value + "'");
    	    else
    	        quotedList += (",'" + value + "'");
    	}
    	return quotedList;
    }
    
    // 将字符串中的单引号转义，用于SQL字符串常量
    private static String escapeLiteral(String value)
    {
        // Doubling each single quote keeps the value inside its SQL string literal; for example
        // O'Neil becomes O''Neil.
        if (value == null)
            return null;
        return value.replace("'", "''");
    }
    
    // 排序列须是单个列名，否则抛出异常
    private static String checkOrderColumn(String orderColumn) throws DataAccessException
    {
        // \w+ allows only letters, digits and underscore, so "HITCOUNT" passes, while "HITCOUNT
        // DESC" or "A,B" throws before any SQL is built.
        if (!orderColumn.matches("\\w+"))
            throw new DataAccessException("Order column '" + orderColumn + "' is not a column name");
        return orderColumn;
    }
    
    public final int getMessageCount(String directoryId, boolean isTreeSearch, MessageQueryCondition condition)
        throws DataAccessException {
        int count = 0;

        try {
            Connection conn = JDBCConnectionManager.getConnection();
            Statement stmt = conn.createStatement();
            StringBuffer sql = new StringBuffer();


            // WHERE 1=1 gives the fragment's leading AND something to attach to, including when no
            // filter applies.
            sql.append("SELECT COUNT(*) FROM MESS_MESSAGE WHERE 1=1 ");
            
            sql.append(buildConditionSql(directoryId,isTreeSearch,condition));
            ResultSet rs = stmt.executeQuery(sql.toString());
            // COUNT(*) always returns one row; the check only keeps count at 0 if a driver
            // returned none.
            if (rs.next())
                count = rs.getInt(1);
            rs.close();
            stmt.close();
            return count;
        }
        catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

	
	/**
	 * Directory IDs come from the array as they are, without tree expansion; a null or empty array
	 * adds no directory filter. Only thread roots are returned, and the order column defaults to
	 * NORMALORDER.
	 */
	public final PageResult getMessageIds(String[] arr, MessageQueryCondition condition,
			PageCondition pagecondition)
		throws DataAccessException {
		
		String sql = "SELECT ID FROM MESS_MESSAGE WHERE (PARENTID = ID ) ";
		
		String orderColumn = "NORMALORDER";
		if (condition != null && !condition.getOrderColumn().equals(""))
			orderColumn = checkOrderColumn(condition.getOrderColumn());

		if (arr != null && arr.length > 0){
			StringBuffer sb = new StringBuffer();
			for (int i =0; i< arr.length; i++)
			{
				if (i==0)
					sb.append("'").append(escapeLiteral(arr[i])).append("'");
				else
					sb.append(",'").append(escapeLiteral(arr[i])).append("'");
			}
			
			// For the array {"a","b"} this adds " AND DIRECTORYID IN ('a','b')".
			sql += " AND DIRECTORYID IN (" + sb + ")";
		}
                
        sql += buildConditionSql(condition);
		
		// Paging and ordering are left to the data source's fetch, given the SQL and the checked
		// order column; the builder maps each row to its ID string.
		return JDBCConnectionManager.getDataSource().
			fetch(sql, orderColumn, pagecondition,false,
				new ObjectBuilder(){
					public Object build(ResultSet rs)
						throws DataAccessException{
						try {
							return rs.getString("ID");
						} catch (SQLException e) {
							throw new DataAccessException(e);
						}
					}
				}
		);	
	}
	
	
	/**
	 * Same paged thread-root query as the array form, but the directory filter comes from
	 * buildConditionSql, with optional tree expansion.
	 */
	public final PageResult getMessageIds(String directoryId, 
	        boolean isTreeSearch, 
	        MessageQueryCondition condition,
			PageCondition pagecondition)
		throws DataAccessException {

		String sql = "SELECT ID FROM MESS_MESSAGE WHERE (PARENTID = ID ) ";
		
		String orderColumn = "NORMALORDER";
		if (condition != null && !condition.getOrderColumn().equals(""))
			orderColumn = checkOrderColumn(condition.getOrderColumn());
		
		sql += buildConditionSql(directoryId,isTreeSearch,condition);
		
		return JDBCConnectionManager.getDataSource().
			fetch(sql, orderColumn, pagecondition,false,
				new ObjectBuilder(){
					public Object build(ResultSet rs)
						throws DataAccessException{
						try {
							return rs.getString("ID");
						} catch (SQLException e) {
							throw new DataAccessException(e);
						}
					}
				}
		);	
	}
	
	public final Iterator getMessageIds(String directoryId, 
	        boolean isTreeSearch, 
	        MessageQueryCondition condition) 
	throws DataAccessException {
	    // Returns every matching thread-root ID without paging, sorted in the SQL here rather than
	    // by the data source.
	    String sql = "SELECT ID FROM MESS_MESSAGE WHERE (PARENTID = ID ) ";
		PreparedStatement prpStmt = null;
		String sqlStr = "";
		try {
		sqlStr = sql + buildConditionSql(directoryId,isTreeSearch,condition);
		if (condition != null){
			// The ISSDATE filter is the only placeholder and sits at index 1, because the fragment
			// before it holds literals only. It keeps messages issued strictly after that date.
			if (condition.getIssDate() != null)
				sqlStr += " AND ISSDATE > ? ";
			// The chosen column sorts descending, with NORMALORDER descending as the tie-breaker.
			if (!condition.getOrderColumn().equals(""))
				sqlStr += (" ORDER BY " + checkOrderColumn(condition.getOrderColumn()) + " DESC"+",NORMALORDER DESC");
			else
				sqlStr += " ORDER BY NORMALORDER DESC";	
		}
		else 
			sqlStr += " ORDER BY NORMALORDER DESC";
		
	    prpStmt	= JDBCConnectionManager.getConnection().prepareStatement(sqlStr);
		if (condition != null)
		{
			if (condition.getIssDate() != null)
				prpStmt.setDate(1,new java.sql.Date(condition.getIssDate().getTime()));
		}	
	    ResultSet rs = prpStmt.executeQuery();	    
	    List ids = new ArrayList();
	    while(rs.next())
	        ids.add(rs.getString("ID"));
	    rs.close();
	    prpStmt.close();
	    return ids.iterator();
	    } catch (SQLException e) {
	        throw new DataAccessException(e);
	    }
	}

	    
	/**
	 * Finds the message next to id by the order column (NORMALORDER unless the condition names
	 * another), within the same directory and condition filter.
	 */
	public final String getNearbyMessageId(String directoryId, boolean isTreeSearch, String id, boolean isLess,MessageQueryCondition condition)
		throws DataAccessException, ObjectNotExistException {
		
		try  {
			StringBuffer sql = new StringBuffer();
			StringBuffer orderSql = new StringBuffer();
			String orderColumn = "NORMALORDER";
			if (condition != null && !condition.getOrderColumn().equals(""))
				orderColumn = checkOrderColumn(condition.getOrderColumn());
			
			// With orders 5, 7 and 9 and id at 7, isLess picks values above 7 sorted ascending and
			// returns the row with 9; otherwise values below 7 sorted descending return the row
			// with 5.
			if (isLess) {
			    sql.append(" SELECT ID ").
			    append("FROM MESS_MESSAGE WHERE ").
			    append(orderColumn).
			    append(" > ( SELECT ").
			    append(orderColumn).
			    append(" FROM MESS_MESSAGE WHERE ID = ?) ");
			    
			    orderSql.append(" ORDER BY ").append(orderColumn).append(" ASC ").append(",NORMALORDER ASC ");
			}
			else {
				sql.append(" SELECT ID ").
				append("FROM MESS_MESSAGE WHERE ").
				append(orderColumn).
				append(" < ( SELECT ").
			    append(orderColumn).
			    append(" FROM MESS_MESSAGE WHERE ID = ?) ");
			
				orderSql.append(" ORDER BY ").
					append(orderColumn).
					append(" DESC,NORMALORDER DESC");
			}


		
			Connection conn = JDBCConnectionManager.getConnection();
			String resultId = "";
			PreparedStatement stmt = conn.prepareStatement(sql.toString() + 
										buildConditionSql(directoryId,isTreeSearch,condition) +
										orderSql.toString());
			// Only the first row of the sorted result is needed, so the driver is asked for at
			// most one row.
			stmt.setMaxRows(1);
			// The subquery's ID is the sole placeholder, because the condition fragment that
			// follows holds literals only.
			stmt.setString(1, id);
			
			ResultSet rs = stmt.executeQuery();

			// No neighbour, for example at either end of the ordering, is reported as
			// ObjectNotExistException with the search parameters.
			if(!rs.next()) {
				rs.close();
				stmt.close();
				throw new ObjectNotExistException("Nearby Message find by [directoryId=" +
					directoryId + ",treeSearch=" + isTreeSearch + "',messageId=" + id + "," +
					condition + "] not exist!");
			}
			resultId = rs.getString("ID");
			rs.close();
			stmt.close();
		
			return resultId;
		} catch (SQLException e){
			throw new DataAccessException(e);
		}
		
	}

	
	
	/**
	 * Counts thread roots only (PARENTID=ID) under the same directory and condition filters used
	 * by getMessageIds.
	 */
	public final int getThreadCount(String directoryId, boolean isTreeSearch, MessageQueryCondition condition)
		throws DataAccessException{

			int count = 0;
					
			try{
				Connection conn = JDBCConnectionManager.getConnection();				
		
			
				Statement stmt = conn.createStatement();
			String sql = 
				"SELECT COUNT(*) FROM MESS_MESSAGE WHERE (PARENTID=ID) " +
				buildConditionSql(directoryId, isTreeSearch,condition) ;
			
				
				ResultSet rs = stmt.executeQuery(sql);
				if (rs.next())
				count = rs.getInt(1);
				rs.close();
				stmt.close();
				return count;
			}
			catch (SQLException e){
				throw new DataAccessException(e);
			}
	}



    /**
     * Deletes only the row with this ID; rows whose PARENTID points to it stay in the table.
     */
    public final void remove(String id) 
        throws DataAccessException, ObjectNotExistException {      
        
        Connection conn = JDBCConnectionManager.getConnection(); 
        java.sql.PreparedStatement stmt = null;
              
        try {
			stmt = conn.prepareStatement(DELETE_MESSAGE_SQL);
			stmt.setString(1, id);
			int nCount = stmt.executeUpdate();
			stmt.close();
			if(0 == nCount) {
				throw new ObjectNotExistException(
					"Message identified by " + id + " is not exist");
			}
		}
		catch (SQLException e){
			throw new DataAccessException(e);
		}
    }


    /**
     * Binds the 29 placeholders in UPDATE_MESSAGE_SQL order, with the ID last. HITCOUNT,
     * REPLYCOUNT and the ID itself are never changed, and an empty parent ID becomes NULL as in
     * add.
     */
    public void update(Message message) throws ObjectNotExistException, DataAccessException {
        PreparedStatement stmt = null;
        try {

            stmt =
                JDBCConnectionManager.getConnection().prepareStatement(UPDATE_MESSAGE_SQL);

           
            if (!message.getParentId().equals("")) {
                stmt.setString(1, message.getParentId());
            }
            else {
                stmt.setNull(1, Types.CHAR);
            }	
            stmt.setString(2, message.getDirectoryId());
            stmt.setString(3,StringUtils.gbkToIso(message.getTitle()));
            //正文以字符流方式写入
            String _content = StringUtils.gbkToIso(message.getContent());
            java.io.StringReader _contentReader = new java.io.StringReader(_content);
            stmt.setCharacterStream(4,_contentReader,_content.length());
            stmt.setString(5, message.getState());
            stmt.setString(6, StringUtils.gbkToIso(message.getSource()));
			stmt.setString(7, message.getInnerPageTempletId());
			stmt.setString(8, message.getOuterPageTempletId());
			stmt.setString(9,StringUtils.gbkToIso(message.getDescription()));
			stmt.setString(10, message.getLevel());
            stmt.setString(11, message.getReceiverName());            
			stmt.setString(12, message.getIssType());
			stmt.setString(13,StringUtils.gbkToIso(message.getSubTitle()));
			stmt.setString(14, message.getTop());
			stmt.setString(15, message.getHot());
			stmt.setString(16, message.getRecommendatory());
			stmt.setString(17, message.getType());
			stmt.setString(18, message.getTopOrder());
			stmt.setString(19, message.getHotOrder());
			stmt.setString(20, message.getRecommendatoryOrder());
			stmt.setString(21, message.getNormalOrder());
			stmt.setString(22, StringUtils.gbkToIso(message.getRecommendatoryImg()));
			stmt.setString(23, message.getIStaticURI());
			stmt.setString(24, message.getOStaticURI());
			stmt.setString(25, message.getGroupId());
			stmt.setString(26, message.getLastModifier());
			stmt.setDate(27, new java.sql.Date(message.getModifyTime().getTime()));
			stmt.setDate(28, new java.sql.Date(message.getIssTime().getTime()));
            stmt.setString(29, message.getId());
            int nCount = stmt.executeUpdate();
            stmt.close();
            if (0 == nCount) {

                throw new ObjectNotExistException(
                    "Message identified by " + message.getId() + " is not exist");
	    }	    

        }
        catch (ObjectNotExistException e) {
            throw e;
        }
        catch (Exception e) {
            throw new DataAccessException(e);
        }
        finally {
            if (stmt != null) {
                try {
                    stmt.close();
                }
                catch (SQLException e) {
                    // ignore
                }
            }
        }
    }
}
