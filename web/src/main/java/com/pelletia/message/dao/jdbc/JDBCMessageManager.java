/*
 * Stores and reads message records in the MESS_MESSAGE table over JDBC, using the connection that
 * JDBCConnectionManager hands out; no method here closes that connection, only its own statements.
 * Inserts and updates bind every column by position through prepared statements, single-record
 * reads map every column except CONTENT onto a BaseMessage, and getContent streams CONTENT
 * separately. Counting and listing queries start from a fixed WHERE predicate and append the " AND
 * ..." text built by the two buildCondition overloads, which expand directory or group trees
 * depth-first through other managers and quote literal values by doubling single quotes. A row
 * whose PARENTID equals its own ID is a top-level (thread) record, and most listing queries keep
 * only those rows. Paged listings pass the SQL and an order column, checked to be one word, to the
 * data source's fetch, with an ObjectBuilder that turns each row into its ID.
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
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.dao.RBACManagerFactoryBase;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * 信息管理类
 */

public class JDBCMessageManager extends MessageManagerBase {

    /**
     * 信息点击次数加一
     */
    private static final String HIT_COUNT_SQL = "UPDATE "
                                                      + " MESS_MESSAGE SET HITCOUNT=HITCOUNT+1 "
                                                      + "WHERE " + "ID=? ";

    /**
     * 信息回复数量加一
     */
    private static final String REPLY_COUNT_SQL = "UPDATE "
                                                        + " MESS_MESSAGE SET REPLYCOUNT=REPLYCOUNT+1 "
                                                        + "WHERE " + "ID=? ";

    /**
     * 根据ID删除信息
     */
    private static final String DELETE_SQL = "DELETE FROM "
                                                   + "MESS_MESSAGE "
                                                   + "WHERE " + "ID = ? ";

    /**
     * 插入一条信息
     */
    private static final String INSERT_SQL = "INSERT INTO MESS_MESSAGE (ID,"
                                                   + "PARENTID,"
                                                   + "DIRECTORYID,"
                                                   + "TITLE,"
                                                   + "CONTENT,"
                                                   + "STATE,"
                                                   + "ISSDATE,"
                                                   + "SOURCE,"
                                                   + "HITCOUNT,"
                                                   + "IPAGETEMPLETID,"
                                                   + "OPAGETEMPLETID,"
                                                   + "DESCRIPTION,"
                                                   + "ISSUER,"
                                                   + "MESSLEVEL,"
                                                   + "RECEIVER,"
                                                   + "REPLYCOUNT,"
                                                   + "ISSTYPE,"
                                                   + "SUBTITLE,"
                                                   + "TOP,"
                                                   + "HOT,"
                                                   + "RECOMMENDATORY,"
                                                   + "TYPE,"
                                                   + "TOPORDER,"
                                                   + "HOTORDER,"
                                                   + "RECOMMENDATORYORDER,"
                                                   + "NORMALORDER,"
                                                   + "RECOMMENDATORYIMG,"
                                                   + "ISTATICURI,"
                                                   + "OSTATICURI,"
                                                   + "GROUPID,"
                                                   + "LASTMODIFIER,"
                                                   + "MODIFYDATE) "
                                                   + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * 查询信息的各列（不含正文）
     */

    private static final String SELECT_SQL = "SELECT " + "ID"
                                                   + ","
                                                   + "PARENTID"
                                                   + ","
                                                   + "DIRECTORYID"
                                                   + ","
                                                   + "TITLE"
                                                   + ","
                                                   + "STATE"
                                                   + ","
                                                   + "ISSDATE"
                                                   + ","
                                                   + "SOURCE"
                                                   + ","
                                                   + "HITCOUNT"
                                                   + ","
                                                   + "IPAGETEMPLETID"
                                                   + ","
                                                   + "OPAGETEMPLETID"
                                                   + ","
                                                   + "DESCRIPTION"
                                                   + ","
                                                   + "ISSUER"
                                                   + ","
                                                   + "MESSLEVEL"
                                                   + ","
                                                   + "RECEIVER"
                                                   + ","
                                                   + "REPLYCOUNT"
                                                   + ","
                                                   + "ISSTYPE"
                                                   + ","
                                                   + "SUBTITLE"
                                                   + ","
                                                   + "TOP"
                                                   + ","
                                                   + "HOT"
                                                   + ","
                                                   + "RECOMMENDATORY"
                                                   + ","
                                                   + "TYPE"
                                                   + ","
                                                   + "TOPORDER"
                                                   + ","
                                                   + "HOTORDER"
                                                   + ","
                                                   + "RECOMMENDATORYORDER"
                                                   + ","
                                                   + "NORMALORDER"
                                                   + ","
                                                   + "RECOMMENDATORYIMG"
                                                   + ","
                                                   + "ISTATICURI"
                                                   + ","
                                                   + "OSTATICURI"
                                                   + ","
                                                   + "GROUPID"
                                                   + ","
                                                   + "LASTMODIFIER"
                                                   + ","
                                                   + "MODIFYDATE"
                                                   + " FROM MESS_MESSAGE ";

    /**
     * 根据ID查找信息
     */
    private static final String SELECT_BY_ID_SQL = "SELECT " + "ID"
                                                         + ","
                                                         + "PARENTID"
                                                         + ","
                                                         + "DIRECTORYID"
                                                         + ","
                                                         + "TITLE"
                                                         + ","
                                                         + "STATE"
                                                         + ","
                                                         + "ISSDATE"
                                                         + ","
                                                         + "SOURCE"
                                                         + ","
                                                         + "HITCOUNT"
                                                         + ","
                                                         + "IPAGETEMPLETID"
                                                         + ","
                                                         + "OPAGETEMPLETID"
                                                         + ","
                                                         + "DESCRIPTION"
                                                         + ","
                                                         + "ISSUER"
                                                         + ","
                                                         + "MESSLEVEL"
                                                         + ","
                                                         + "RECEIVER"
                                                         + ","
                                                         + "REPLYCOUNT"
                                                         + ","
                                                         + "ISSTYPE"
                                                         + ","
                                                         + "SUBTITLE"
                                                         + ","
                                                         + "TOP"
                                                         + ","
                                                         + "HOT"
                                                         + ","
                                                         + "RECOMMENDATORY"
                                                         + ","
                                                         + "TYPE"
                                                         + ","
                                                         + "TOPORDER"
                                                         + ","
                                                         + "HOTORDER"
                                                         + ","
                                                         + "RECOMMENDATORYORDER"
                                                         + ","
                                                         + "NORMALORDER"
                                                         + ","
                                                         + "RECOMMENDATORYIMG"
                                                         + ","
                                                         + "ISTATICURI"
                                                         + ","
                                                         + "OSTATICURI"
                                                         + ","
                                                         + "GROUPID"
                                                         + ","
                                                         + "LASTMODIFIER"
                                                         + ","
                                                         + "MODIFYDATE"
                                                         + " FROM MESS_MESSAGE "
                                                         + "  WHERE " + "ID = ? ";

    /**
     * 根据信息的ID查找其下的所有子信息的ID
     */
    private static final String CHILDREN_IDS_SQL = " SELECT "
                                                           + "ID"
                                                           + " FROM "
                                                           + " MESS_MESSAGE "
                                                           + "WHERE "
                                                           + "PARENTID=? AND PARENTID<>ID "
                                                           + "ORDER BY NORMALORDER DESC ";

    /**
     * 查找顶记录
     */
    private static final String SELECT_ROOTS_SQL = "SELECT " + "ID"
                                                         + ","
                                                         + "PARENTID"
                                                         + ","
                                                         + "DIRECTORYID"
                                                         + ","
                                                         + "TITLE"
                                                         + ","
                                                         + "STATE"
                                                         + ","
                                                         + "ISSDATE"
                                                         + ","
                                                         + "SOURCE"
                                                         + ","
                                                         + "HITCOUNT"
                                                         + ","
                                                         + "IPAGETEMPLETID"
                                                         + ","
                                                         + "OPAGETEMPLETID"
                                                         + ","
                                                         + "DESCRIPTION"
                                                         + ","
                                                         + "ISSUER"
                                                         + ","
                                                         + "MESSLEVEL"
                                                         + ","
                                                         + "RECEIVER"
                                                         + ","
                                                         + "REPLYCOUNT"
                                                         + ","
                                                         + "ISSTYPE"
                                                         + ","
                                                         + "SUBTITLE"
                                                         + ","
                                                         + "TOP"
                                                         + ","
                                                         + "HOT"
                                                         + ","
                                                         + "RECOMMENDATORY"
                                                         + ","
                                                         + "TYPE"
                                                         + ","
                                                         + "TOPORDER"
                                                         + ","
                                                         + "HOTORDER"
                                                         + ","
                                                         + "RECOMMENDATORYORDER"
                                                         + ","
                                                         + "NORMALORDER"
                                                         + ","
                                                         + "RECOMMENDATORYIMG"
                                                         + ","
                                                         + "ISTATICURI"
                                                         + ","
                                                         + "OSTATICURI"
                                                         + ","
                                                         + "GROUPID"
                                                         + ","
                                                         + "LASTMODIFIER"
                                                         + ","
                                                         + "MODIFYDATE"
                                                         + " FROM MESS_MESSAGE "
                                                         + " WHERE " + "( PARENTID = ID ) "
                                                         + " ";

    /**
     * 更新数据
     */
    private static final String UPDATE_SQL = "UPDATE "
                                                   + " MESS_MESSAGE "
                                                   + "SET "
                                                   + "PARENTID=?,"
                                                   + "DIRECTORYID=?,"
                                                   + "TITLE=?,"
                                                   + "CONTENT=?,"
                                                   + "STATE=?,"
                                                   + "SOURCE=?,"
                                                   + "IPAGETEMPLETID=?,"
                                                   + "OPAGETEMPLETID=?,"
                                                   + "DESCRIPTION=?,"
                                                   + "MESSLEVEL=?,"
                                                   + "RECEIVER=? ,"
                                                   + "ISSTYPE=?,"
                                                   + "SUBTITLE=?,"
                                                   + "TOP=?,"
                                                   + "HOT=?,"
                                                   + "RECOMMENDATORY=?,"
                                                   + "TYPE=?,"
                                                   + "TOPORDER=?,"
                                                   + "HOTORDER=?,"
                                                   + "RECOMMENDATORYORDER=?,"
                                                   + "NORMALORDER=?,"
                                                   + "RECOMMENDATORYIMG =?,"
                                                   + "ISTATICURI=?,"
                                                   + "OSTATICURI=?,"
                                                   + "GROUPID=?,"
                                                   + "LASTMODIFIER=?,"
                                                   + "MODIFYDATE=?," + "ISSDATE=? "
                                                   + "WHERE " + "ID=? ";

    /*************************************************************************************************************************
     * 插入信息
     * 
     * @param message
     *            Message 信息
     * @throws DataAccessException
     */
    public final void add(Message message) throws DataAccessException {
        // Declared outside the try so that the finally block can still close the statement when
        // binding or execution fails.
        PreparedStatement stmt = null;
        try {
            // The connection belongs to JDBCConnectionManager and is not closed here; only the
            // statement prepared on it is released by this method.
            stmt = JDBCConnectionManager.getConnection()
                    .prepareStatement(INSERT_SQL);
            // Parameter indices follow the column order of INSERT_SQL exactly, 32 placeholders
            // from ID to MODIFYDATE, so adding or moving a column in that SQL means renumbering
            // every later setter here.
            stmt.setString(1, message.getId());

            // An empty parent ID is stored as SQL NULL typed CHAR rather than as an empty string.
            // getParentId must not return null: equals is called on it, and the resulting
            // NullPointerException is not an SQLException, so it leaves the method unwrapped.
            if (!message.getParentId().equals(""))
                stmt.setString(2, message.getParentId());
            else
                stmt.setNull(2, Types.CHAR);
            stmt.setString(3, message.getDirectoryId());
            stmt.setString(4, message.getTitle());
            // CONTENT is bound as a character stream whose length is the string's char count,
            // which lets large text columns be written without a single setString. getContent must
            // be non-null, because both the reader and the length are taken from it.
            stmt.setCharacterStream(5, new StringReader(message.getContent()),
                    message.getContent().length());
            stmt.setString(6, message.getState());
            // setDate binds an SQL DATE built from the epoch milliseconds, so whether the time of
            // day survives depends on the column type and the driver. getIssTime must be non-null.
            stmt.setDate(7, new java.sql.Date(message.getIssTime().getTime()));
            stmt.setString(8, message.getSource());
            // Counters are written as the caller supplies them; after insertion they are changed
            // only through addHitCount and addReplyCount, because UPDATE_SQL leaves them out.
            stmt.setInt(9, message.getHitCount());
            stmt.setString(10, message.getInnerPageTempletId());
            stmt.setString(11, message.getOuterPageTempletId());
            stmt.setString(12, message.getDescription());
            stmt.setString(13, message.getIssuer());
            stmt.setString(14, message.getLevel());
            stmt.setString(15, message.getReceiverName());
            stmt.setInt(16, message.getReplyCount());
            stmt.setString(17, message.getIssType());
            stmt.setString(18, message.getSubTitle());
            stmt.setString(19, message.getTop());
            stmt.setString(20, message.getHot());
            stmt.setString(21, message.getRecommendatory());
            stmt.setString(22, message.getType());
            // The order columns are bound as strings, the same way the change methods bind them,
            // so any numeric meaning rests on how the database converts the values.
            stmt.setString(23, message.getTopOrder());
            stmt.setString(24, message.getHotOrder());
            stmt.setString(25, message.getRecommendatoryOrder());
            stmt.setString(26, message.getNormalOrder());
            stmt.setString(27, message.getRecommendatoryImg());
            stmt.setString(28, message.getIStaticURI());
            stmt.setString(29, message.getOStaticURI());
            stmt.setString(30, message.getGroupId());
            stmt.setString(31, message.getLastModifier());
            // MODIFYDATE goes in as an SQL DATE like ISSDATE, and getModifyTime must be non-null.
            stmt.setDate(32, new java.sql.Date(message.getModifyTime().getTime()));

            // The affected-row count is not checked on insert. Any SQLException raised while
            // binding or executing is wrapped into DataAccessException by the catch below.
            stmt.executeUpdate();
            // Closing here and again in finally is harmless: under JDBC, closing a Statement that
            // is already closed has no effect.
            stmt.close();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        } finally {
            // Runs on every path. A failure to close is swallowed, so it cannot replace the
            // exception already being thrown from the try block.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
        }

    }

    /*****************************************************************************************************************************
     * 添加访问量
     * 
     * @param messageId
     *            String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final void addHitCount(String messageId) throws DataAccessException,
            ObjectNotExistException {
        // The increment happens inside the database as HITCOUNT=HITCOUNT+1, so Java never reads
        // the current value; a message at 41 hits is at 42 after one call.
        try {
            PreparedStatement stmt = JDBCConnectionManager.getConnection()
                    .prepareStatement(HIT_COUNT_SQL);
            stmt.setString(1, messageId);

            // ret is the number of rows the UPDATE touched. An ID that matches no row gives 0, and
            // that case is turned into ObjectNotExistException instead of passing silently.
            int ret = stmt.executeUpdate();
            // The statement is closed before the row-count check, so the ObjectNotExistException
            // path does not leave it open.
            stmt.close();
            if (0 == ret)
                throw new ObjectNotExistException("Message identified by "
                        + messageId + " is not exist");
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

    /*****************************************************************************************************************************
     * 信息回复数量 +1
     * 
     * @param messageId
     *            String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final void addReplyCount(String messageId) throws DataAccessException,
            ObjectNotExistException {
        // Same pattern as addHitCount, applied to REPLYCOUNT: a database-side +1 on the row
        // matching the ID.
        try {
            PreparedStatement stmt = JDBCConnectionManager.getConnection()
                    .prepareStatement(REPLY_COUNT_SQL);
            stmt.setString(1, messageId);
            // Zero affected rows means no message has this ID; the exception is thrown outside the
            // SQLException handling and propagates as ObjectNotExistException.
            int ret = stmt.executeUpdate();
            stmt.close();
            if (0 == ret)
                throw new ObjectNotExistException("Message identified by "
                        + messageId + " is not exist");
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * @param condition
     *            MessageQueryCondition
     * @return String
     */
    private String buildCondition(MessageQueryCondition condition) throws DataAccessException {
        // Builds a string made only of " AND ..." clauses, meant to follow a WHERE that already
        // holds one predicate; each caller supplies such a predicate (1=1, PARENTID=ID, or a
        // comparison). Literal values are wrapped in single quotes with any embedded quote
        // doubled, so an issuer O'Neil becomes 'O''Neil'.
        StringBuffer sqlBuf = new StringBuffer("");

        // A null condition yields the empty string, so callers can pass null to mean no extra
        // filtering.
        if (condition != null) {
            // In group-tree mode the filter covers the group and all of its descendants. Example:
            // group g1 with child g2, which has child g5, and a second child g3, gives " AND
            // GROUPID in ('g1','g2','g5','g3')", with descendants listed depth-first.
            if (condition.isGroupTreeSearch()) {
                // An empty group ID turns off group filtering in both modes. getGroupId must not
                // be null, because a null would pass this test and then fail at replaceAll.
                if (!"".equals(condition.getGroupId())) {
                    StringBuffer childIds = new StringBuffer();
                    appendGroupChildren(condition.getGroupId(), childIds);
                    // childIds begins with ",'" for each descendant, so the root ID is placed
                    // first without a comma and the descendants follow it inside the same IN list.
                    sqlBuf.append(" AND GROUPID in ('").append(condition.getGroupId().replaceAll("'", "''"))
                            .append("'").append(childIds).append(")");
                }
            } else {
                if (!"".equals(condition.getGroupId())) {
                    // Without tree search, only messages whose GROUPID equals the given group
                    // exactly are kept.
                    sqlBuf.append(" AND GROUPID='").append(condition.getGroupId().replaceAll("'", "''")).append("'");
                }
            }

            // ISSTYPE 为 "2" 的信息总是包含在内
            if (!condition.getIssType().equals("")) {
                // Example: an issType of 1 produces " AND ( ISSTYPE='2' OR ISSTYPE = '1' )"; the
                // parentheses keep the OR from escaping the surrounding AND chain.
                sqlBuf.append(" AND ( ISSTYPE='").append("2").append("' ").append(
                        "OR ISSTYPE = '").append(condition.getIssType().replaceAll("'", "''")).append("' )");
            }
            // An empty string means "no filter" for issuer, state and every filter below. The
            // getters must not return null, since equals is called on their results.
            if (!condition.getIssuer().equals(""))
                sqlBuf.append(" AND (ISSUER='").append(condition.getIssuer().replaceAll("'", "''")).append("')");
            if (!condition.getState().equals(""))
                sqlBuf.append(" AND (STATE='").append(condition.getState().replaceAll("'", "''")).append("')");
            // TOP, HOT and RECOMMENDATORY take comma-separated lists that quoteList turns into IN
            // lists; for example a top value of 1,2 gives " AND (TOP in ('1','2'))".
            if (!condition.getTop().equals(""))
                sqlBuf
                        .append(" AND (TOP in (").append(quoteList(condition.getTop())).append(
                                "))");
            if (!condition.getHot().equals(""))
                sqlBuf
                        .append(" AND (HOT in (").append(quoteList(condition.getHot())).append(
                                "))");
            if (!condition.getRecommendatory().equals(""))
                sqlBuf.append(" AND (RECOMMENDATORY in (").append(
                        quoteList(condition.getRecommendatory())).append("))");
            // Both date bounds are inclusive (>= and <=). The literal text comes from getDateStr,
            // so a subclass that overrides it changes the date syntax of every query built here.
            if (!condition.getStartDateStr().equals("")) {
                sqlBuf.append(" AND ( ISSDATE >= ").append(
                        getDateStr(condition.getStartDateStr())).append(") ");
            }
            if (!condition.getEndDateStr().equals("")) {
                sqlBuf.append(" AND ( ISSDATE <= ").append(
                        getDateStr(condition.getEndDateStr())).append(") ");
            }

            // Every extra attribute is appended as " AND <name> <value>" with no quoting, so the
            // value must carry its own operator and operand. Example: name TYPE with value = '3'
            // gives " AND TYPE = '3'". Clause order follows the key set's iteration order.
            Iterator iteratior = condition.getAttributes().keySet().iterator();
            while (iteratior.hasNext()) {
                String attrName = (String) iteratior.next();
                // Attribute values are cast to String, so any non-String value stored in the
                // condition fails here with ClassCastException.
                String attrValue = (String) condition.getAttribute(attrName);
                sqlBuf.append(" AND ").append(attrName).append(" ").append(attrValue);
            }

        }
        // May be the empty string when the condition is null or all its filters are empty.
        return sqlBuf.toString();
    }

    /**
     * <p>
     * 创建查询条件字符串
     * 
     * @param directoryId
     *            目录ID，为空时不按目录过滤
     * @param treeSearch
     *            是否包含子目录
     * @param condition
     *            检索条件
     */
    private String buildCondition(String directoryId, boolean treeSearch,
            MessageQueryCondition condition) throws DataAccessException {
        // Prepends a directory filter to the condition's clauses. directoryId must be non-null; an
        // empty directoryId means "all directories" in both modes.
        StringBuffer sqlBuf = new StringBuffer("");
        // Without tree search the filter is an exact match on DIRECTORYID, with the ID quoted and
        // its embedded quotes doubled.
        if (!treeSearch) {
            if (!directoryId.equals("")) {
                sqlBuf.append(" AND DIRECTORYID = '").append(directoryId.replaceAll("'", "''")).append("'");
            }
        } else {
            if (!directoryId.equals("")) {
                StringBuffer childIds = new StringBuffer();
                // With tree search, appendDirectoryChildren collects every descendant. Example: d1
                // with child d2, which has child d4, gives " AND DIRECTORYID in ('d1','d2','d4')".
                appendDirectoryChildren(directoryId, childIds);
                sqlBuf.append(" AND DIRECTORYID in ('").append(directoryId.replaceAll("'", "''")).append("'").append(
                        childIds).append(")");
            }
        }
        // The condition's clauses follow the directory clause. All clauses are joined with AND, so
        // their order does not change which rows match.
        sqlBuf.append(buildCondition(condition));
        return sqlBuf.toString();
    }

    /*****************************************************************************************************************************
     * 按照messageId更新信息的热点标志和排序列
     * 
     * @param messageId
     *            String
     * @param hot
     *            String
     * @param hotOrder
     *            String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final void changeMessageHot(String messageId, String hot, String hotOrder)
            throws DataAccessException, ObjectNotExistException {
        // Sets the hot flag and its ordering value in one UPDATE, so the two columns cannot end up
        // half-changed by this call.
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection
                    .prepareStatement("UPDATE MESS_MESSAGE SET HOTORDER=?, HOT=? WHERE ID=?");
            // Placeholder order in the SQL is HOTORDER, HOT, ID, which is why hotOrder is bound
            // first even though it is the last parameter of the method.
            stmt.setString(1, hotOrder);
            stmt.setString(2, hot);
            stmt.setString(3, messageId);

            // Zero affected rows means the ID matched nothing, which is reported as
            // ObjectNotExistException.
            int ret = stmt.executeUpdate();
            stmt.close();
            if (ret == 0) {
                throw new ObjectNotExistException("Message identified by '" + messageId
                        + "' not exist");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /*****************************************************************************************************************************
     * 按照messageId更新信息的排列顺序
     * 
     * @param messageId
     *            String
     * @param normal
     *            String
     * @param normalOrder
     *            String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final void changeMessageNormal(String messageId, String normal, String normalOrder)
            throws DataAccessException, ObjectNotExistException {
        // Writes only NORMALORDER, the column that listing queries sort by when the condition
        // names no order column.
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection
                    .prepareStatement("UPDATE MESS_MESSAGE SET NORMALORDER =? WHERE ID=?");
            // Bound as a string, like the other order values; placeholders are NORMALORDER first,
            // then ID.
            stmt.setString(1, normalOrder);
            stmt.setString(2, messageId);

            // The same zero-row rule applies: an unknown ID raises ObjectNotExistException, not a
            // silent no-op.
            int ret = stmt.executeUpdate();
            stmt.close();
            if (ret == 0) {
                throw new ObjectNotExistException("Message identified by '" + messageId
                        + "' not exist");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /*****************************************************************************************************************************
     * 按照messageId更新信息的推荐标志和排列顺序
     * 
     * @param messageId
     *            String
     * @param recommendatory
     *            String
     * @param recommendatoryOrder
     *            String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final void changeMessageRecommandatory(String messageId, String recommendatory,
            String recommendatoryOrder) throws DataAccessException, ObjectNotExistException {
        // Updates the recommended flag and its ordering value together in one statement.
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection
                    .prepareStatement("UPDATE MESS_MESSAGE SET RECOMMENDATORYORDER=?, RECOMMENDATORY=? WHERE ID=?");
            // SQL placeholder order is RECOMMENDATORYORDER, RECOMMENDATORY, ID, so the order value
            // is bound before the flag.
            stmt.setString(1, recommendatoryOrder);
            stmt.setString(2, recommendatory);
            stmt.setString(3, messageId);

            // An ID that matches no row is reported through ObjectNotExistException after the
            // statement is closed.
            int ret = stmt.executeUpdate();
            stmt.close();
            if (ret == 0) {
                throw new ObjectNotExistException("Message identified by '" + messageId
                        + "' not exist");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /*****************************************************************************************************************************
     * 设置信息的状态
     * 
     * @param messageId
     *            String
     * @param state
     *            String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final void changeMessageState(String messageId, String state)
            throws DataAccessException, ObjectNotExistException {
        // Writes STATE only. The value is stored as given; none of the methods shown here checks
        // it against a set of allowed states.
        try {
            PreparedStatement stmt = JDBCConnectionManager.getConnection()
                    .prepareStatement("UPDATE MESS_MESSAGE SET STATE=? WHERE ID=?");
            stmt.setString(1, state);
            stmt.setString(2, messageId);

            // The zero-row check below is the only way an unknown ID is detected, because UPDATE
            // reports no error for zero matches.
            int ret = stmt.executeUpdate();
            stmt.close();

            if (ret == 0) {
                throw new ObjectNotExistException("Message identified by '" + messageId
                        + "' not exist");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /*****************************************************************************************************************************
     * 按照messageId更新信息的置顶标志和排序列
     * 
     * @param messageId
     *            String
     * @param top
     *            String
     * @param topOrder
     *            String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final void changeMessageTop(String messageId, String top, String topOrder)
            throws DataAccessException, ObjectNotExistException {
        // Sets the top flag and its ordering value in one UPDATE; placeholders run TOPORDER, TOP,
        // ID.
        try {
            Connection connection = JDBCConnectionManager.getConnection();
            PreparedStatement stmt = connection
                    .prepareStatement("UPDATE MESS_MESSAGE SET TOPORDER=?,TOP=? WHERE ID=?");
            stmt.setString(1, topOrder);
            stmt.setString(2, top);
            stmt.setString(3, messageId);

            // As with the other change methods, zero affected rows becomes
            // ObjectNotExistException.
            int ret = stmt.executeUpdate();
            stmt.close();
            if (ret == 0) {
                throw new ObjectNotExistException("Message identified by '" + messageId
                        + "' not exist");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /************************************************************************************************************************
     * 通过id 获取相应的 message object，id 为空时取第一条顶记录
     * 
     * @param messageId
     *            String
     * @return Message
     * @throws DataAccessException, ObjectNotExistException
     */
    public final Message get(String messageId) throws DataAccessException,
            ObjectNotExistException {
        // Builds one message from the first row of either the ID lookup or the root-record query.
        // The returned object never carries CONTENT; getContent must be called for that.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The connection is fetched before the try, so only SQLExceptions raised after this point
        // are wrapped into DataAccessException here.
        final Connection conn = JDBCConnectionManager.getConnection();
        try {
            // A null or empty ID selects from the rows where PARENTID = ID. SELECT_ROOTS_SQL has
            // no ORDER BY, so which root comes back first is up to the database.
            if (messageId == null || messageId.equals("")) {
                stmt = conn.prepareStatement(SELECT_ROOTS_SQL);

            } else {
                stmt = conn.prepareStatement(SELECT_BY_ID_SQL);
                stmt.setString(1, messageId);

            }
            // Only the first row is read; any further rows from the root query are ignored.
            rs = stmt.executeQuery();
            if (rs.next()) {
                // The result is always a BaseMessage filled column by column from names in the
                // SELECT list; a column added to the SELECT constants needs a matching setter call
                // here.
                BaseMessage message = new BaseMessage();
                message.setId(rs.getString("ID"));
                message.setParentId(rs.getString("PARENTID"));
                message.setDirectoryId(rs.getString("DIRECTORYID"));
                message.setTitle(rs.getString("TITLE"));
                message.setState(rs.getString("STATE"));
                // getDate yields a java.sql.Date, which carries whatever part of the stored value
                // the driver returns for an SQL DATE.
                message.setIssTime(rs.getDate("ISSDATE"));
                message.setSource(rs.getString("SOURCE"));
                // JDBC getInt returns 0 for a NULL column, so a NULL HITCOUNT or REPLYCOUNT
                // arrives as 0.
                message.setHitCount(rs.getInt("HITCOUNT"));
                message.setInnerPageTempletId(rs.getString("IPAGETEMPLETID"));

                message.setOuterPageTempletId(rs.getString("OPAGETEMPLETID"));
                message.setDescription(rs.getString("DESCRIPTION"));
                message.setIssuer(rs.getString("ISSUER"));
                message.setLevel(rs.getString("MESSLEVEL"));
                message.setReceiverName(rs.getString("RECEIVER"));
                message.setReplyCount(rs.getInt("REPLYCOUNT"));
                message.setIssType(rs.getString("ISSTYPE"));
                message.setSubTitle(rs.getString("SUBTITLE"));
                message.setTop(rs.getString("TOP"));
                message.setRecommendatory(rs.getString("RECOMMENDATORY"));
                message.setHot(rs.getString("HOT"));
                message.setType(rs.getString("TYPE"));
                message.setTopOrder(rs.getString("TOPORDER"));
                message.setRecommendatoryOrder(rs.getString("RECOMMENDATORYORDER"));
                message.setHotOrder(rs.getString("HOTORDER"));
                message.setNormalOrder(rs.getString("NORMALORDER"));
                message.setRecommendatoryImg(rs.getString("RECOMMENDATORYIMG"));
                message.setIStaticURI(rs.getString("ISTATICURI"));
                message.setOStaticURI(rs.getString("OSTATICURI"));
                message.setGroupId(rs.getString("GROUPID"));
                message.setLastModifier(rs.getString("LASTMODIFIER"));
                message.setModifyTime(rs.getDate("MODIFYDATE"));

                // The result set and statement are closed before returning; the connection stays
                // open for later calls.
                rs.close();
                stmt.close();
                return message;
            } else {
                rs.close();
                stmt.close();
                // In the root case the message shows the null or empty ID that was passed, since
                // no specific ID was asked for.
                throw new ObjectNotExistException("Message idenfied by '"
                        + messageId + "' not exist!");
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /***********************************************************************************************************************
     * 获得一个信息的所有下级ID,不包括本ID
     * 
     * @param messageId
     *            String
     * @return Iterator
     * @throws DataAccessException
     */
    public final Iterator getChildrenIds(String messageId) throws DataAccessException {
        // Returns the IDs of the direct replies of one message, one level only. PARENTID<>ID keeps
        // a root, which is its own parent, out of its own child list. IDs come back sorted by
        // NORMALORDER descending.
        ArrayList messageList = new ArrayList();

        try {
            // The message ID is bound as a parameter, so no quoting is needed here, unlike in
            // buildCondition.
            PreparedStatement stmt = JDBCConnectionManager.getConnection().prepareStatement(
                    CHILDREN_IDS_SQL);
            stmt.setString(1, messageId);
            ResultSet rset = stmt.executeQuery();

            // All IDs are copied into a list first, so the caller can iterate after the statement
            // is closed. A message without replies yields an empty iterator.
            while (rset.next()) {
                messageList.add(rset.getString("ID"));
            }
            // Under JDBC, closing the statement also closes its open result set.
            stmt.close();
            return messageList.iterator();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

    /*****************************************************************************************************************************
     * 通过messageId获取信息的正文
     * 
     * @param messageId
     *            String
     * @return String
     * @throws DataAccessException, ObjectNotExistException
     */
    public final String getContent(String messageId) throws DataAccessException,
            ObjectNotExistException {
        // An unknown ID and a NULL CONTENT both give the empty string: content starts as "" and is
        // replaced only when a row with a non-null reader is found.
        String content = "";
        Connection conn = JDBCConnectionManager.getConnection();
        try {
            PreparedStatement statement = conn
                    .prepareStatement("SELECT CONTENT FROM  MESS_MESSAGE WHERE ID=?");
            statement.setString(1, messageId);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                // CONTENT is read as a character stream so that large text values can be pulled in
                // chunks rather than through getString.
                Reader reader = rs.getCharacterStream("CONTENT");
                if (reader != null) {
                    // Read Data
                    char[] cbuf = new char[1024];
                    // Read loop example: 2500 characters are read as 1024, 1024 and 452; the next
                    // read returns -1 and the loop ends.
                    int cnt = -1;

                    StringWriter content_writer = new StringWriter(1024);
                    // The loop stops only on -1, so a read that returns 0 simply repeats.
                    while ((cnt = reader.read(cbuf)) >= 0) {
                        content_writer.write(cbuf, 0, cnt);
                    }
                    content = content_writer.toString();
                    // Closing a StringWriter has no effect, and the text has already been copied
                    // out by toString.
                    content_writer.close();
                }
            }
            rs.close();
            statement.close();
        } catch (SQLException e) {
            // Only the exception's toString text is passed on, so the original exception object,
            // with its stack trace, is not chained.
            throw new DataAccessException(e.toString());
        } catch (Exception e) {
            // Catches everything else, including IOException from the reader, and reports it as
            // DataAccessException too.
            throw new DataAccessException(e.toString());
        }
        return content;
    }

    /**
     * 根据数据库类型，格式化日期
     * 
     * @throws DataAccessException
     */
    protected String getDateStr(String dateStr) throws DataAccessException {
        // By default a date bound is sent as a quoted string literal with embedded quotes doubled,
        // and the database converts it implicitly; the method is protected so a subclass can emit
        // a database-specific date expression instead.
        return "'" + dateStr.replaceAll("'", "''") + "'";
    }

    /**
     * @param directoryId
     *            String
     * @param childIds
     *            StringBuffer
     */
    private void appendDirectoryChildren(String directoryId, StringBuffer childIds)
            throws DataAccessException {
        // Appends ",'<id>'" for every descendant of directoryId, depth-first: each child is
        // written before its own subtree. The recursion keeps no record of visited IDs, so the
        // directory hierarchy must not contain cycles.
        Iterator iter = null;
        try {
            // The directory manager supplies one level of children at a time; the recursion below
            // walks the deeper levels.
            iter = ManagerFactory.getDirectoryManager()
                    .getChildrenIds(directoryId, "");
        } catch (MessageException e) {
            // A MessageException is printed and then wrapped, so callers of buildCondition see
            // only DataAccessException.
            e.printStackTrace();
            throw new DataAccessException(e);
        }
        // A leaf directory returns an empty iterator, which ends that branch of the recursion.
        while (iter.hasNext()) {
            String tmpId = (String) iter.next();
            childIds.append(",'").append(tmpId).append("'");
            // Example: appending for d1 with child d2, which has child d4, writes ",'d2'", then
            // recurses into d2 and writes ",'d4'".
            appendDirectoryChildren(tmpId, childIds);
        }
    }

    /**
     * @param groupId
     *            String
     * @param childIds
     *            StringBuffer
     */
    private void appendGroupChildren(String groupId, StringBuffer childIds)
            throws DataAccessException {
        // Mirrors appendDirectoryChildren for RBAC groups: one level is fetched from the group
        // manager, then each child is appended and expanded depth-first. The group hierarchy must
        // not contain cycles.
        Iterator iter = null;
        try {
            iter = RBACManagerFactoryBase.getRBACManagerFactory()
                    .getGroupManager().getChildrenIds(groupId);
        } catch (RBACException e) {
            // RBACException is wrapped so that buildCondition needs to declare only
            // DataAccessException.
            throw new DataAccessException(e);
        }
        while (iter.hasNext()) {
            String tmpId = (String) iter.next();
            childIds.append(",'").append(tmpId).append("'");
            appendGroupChildren(tmpId, childIds);
        }
    }

    /**
     * 取得由字符串组成的集合的列表，形式如: 'K1','K2','K3'
     * 
     * @param listStr
     *            String
     * @return String
     */
    private String quoteList(String listStr) {
        // Turns a comma-separated list into a quoted SQL list. Example: a,'b',c'd becomes
        // 'a','b','c''d': one surrounding quote is stripped from each item, inner quotes are
        // doubled, and the item is quoted again.
        Iterator iter = StringUtil.splitString(listStr, ",").iterator();
        String keylist = "";
        // i counts the items so that only the first one is written without a leading comma.
        int i = 0;
        while (iter.hasNext()) {
            i++;
            String key = (String) iter.next();
            // Items the caller quoted already are unwrapped first, so quoting them again does not
            // produce doubled outer quotes.
            if (key.startsWith("'")) {
                key = key.substring(1);
            }
            if (key.endsWith("'")) {
                key = key.substring(0, key.length() - 1);
            }
            // Doubling runs after the outer quotes are stripped, so only quotes inside the item
            // are escaped.
            key = key.replaceAll("'", "''");
            if (i == 1) {
                keylist = keylist + "'" + key + "'";
            } else {
                keylist = keylist + ",'" + key + "'";
            }
        }
        return keylist;
    }

    /**
     * 检查排序列是单个列名，否则抛出异常
     * 
     * @param orderColumn
     *            String
     * @return String 原排序列
     */
    private String checkOrderColumn(String orderColumn) throws DataAccessException {
        // String.matches must match the whole string, so only one run of letters, digits or
        // underscores passes. NORMALORDER is accepted, while ID DESC, A,B or the empty string
        // throw; callers test for the empty string before calling.
        if (!orderColumn.matches("\\w+"))
            throw new DataAccessException("Order column '" + orderColumn + "' is not a column name");
        return orderColumn;
    }

    /**
     * 获得某个目录下满足条件的信息记录数
     */
    public final int getMessageCount(final String directoryId, final boolean treeSearch,
            MessageQueryCondition condition) throws DataAccessException {

        // Counts every matching message, replies included, because the base predicate 1=1 does not
        // restrict PARENTID; getThreadCount counts only roots.
        int messageCount = 0;
        Connection conn = JDBCConnectionManager.getConnection();
        try {

            StringBuffer sqlBuf = new StringBuffer();
            // WHERE 1=1 gives buildCondition's leading " AND" something to attach to, even when no
            // filter is added.
            sqlBuf.append("SELECT COUNT(*) FROM MESS_MESSAGE WHERE 1=1 ");
            sqlBuf.append(buildCondition(directoryId, treeSearch, condition));
            // A plain Statement is enough because buildCondition inlines every value as literal
            // text and leaves no placeholders.
            Statement statement = conn.createStatement();
            ResultSet rset = statement.executeQuery(sqlBuf.toString());

            // COUNT(*) returns one row; the guard leaves the count at 0 if none is returned.
            if (rset.next()) {
                messageCount = rset.getInt(1);
            }
            rset.close();
            statement.close();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return messageCount;
    }

    /**
     * Paged root-message IDs for an explicit set of directories, without tree expansion. A null or
     * empty array means no directory filter. The order column goes to fetch separately rather than
     * into the SQL.
     */
    public final PageResult getMessageIds(String[] directoryIds, MessageQueryCondition condition,
            PageCondition pageCondition) throws DataAccessException {
        // Only root rows (PARENTID = ID) are listed; replies never appear in these pages.
        String sql = "SELECT ID FROM MESS_MESSAGE WHERE (PARENTID = ID ) ";
        String orderColumn = "NORMALORDER";
        // A null condition or an empty order column falls back to NORMALORDER; anything else must
        // pass checkOrderColumn or DataAccessException is thrown before any SQL runs.
        if ((condition == null || condition.getOrderColumn().equals("")))
            orderColumn = "NORMALORDER";
        else
            orderColumn = checkOrderColumn(condition.getOrderColumn());

        if (directoryIds != null && directoryIds.length > 0) {
            StringBuffer buf = new StringBuffer();
            // Joins the IDs into a quoted list; for example d1 and d2 give " AND DIRECTORYID IN
            // ('d1','d2')".
            for (int i = 0; i < directoryIds.length; i++) {
                if (i == 0)
                    buf.append("'").append(directoryIds[i]).append("'");
                else
                    buf.append(",'").append(directoryIds[i]).append("'");
            }
            sql += " AND DIRECTORYID IN (" + buf + ")";
        }

        // The condition clauses are appended after the directory list; a null condition adds
        // nothing.
        sql += this.buildCondition(condition);

        // Paging and sorting are left to the data source's fetch, which receives the SQL without
        // an ORDER BY together with the order column and the page condition.
        return JDBCConnectionManager.getDataSource().fetch(sql, orderColumn, pageCondition, false,
                new ObjectBuilder() {
                    // Maps each fetched row to its ID string, so the PageResult holds IDs rather
                    // than messages.
                    public Object build(ResultSet resultSet) throws DataAccessException {
                        try {
                            return resultSet.getString("ID");
                        } catch (SQLException e) {
                            // Wrapped because build is allowed to throw only DataAccessException.
                            throw new DataAccessException(e);
                        }
                    }
                });
    }

    /**
     * 获得某个目录下满足条件的信息ID序列（带分页）
     * 
     * @param directoryId
     * @param treeSearch
     *            是否支持目录树下信息检索
     * @param condition
     *            检索条件
     * @param pageCondition
     *            分页条件
     * @return
     * @throws DataAccessException
     */
    public final PageResult getMessageIds(final String directoryId, final boolean treeSearch,
            MessageQueryCondition condition, PageCondition pageCondition)
            throws DataAccessException {
        // Same as the array overload, except that the directory filter comes from
        // buildCondition(directoryId, treeSearch, condition), so one directory can be widened to
        // its whole subtree. directoryId must be non-null.
        String sql = "SELECT ID FROM MESS_MESSAGE WHERE (PARENTID = ID ) ";
        String orderColumn = "NORMALORDER";
        // Order column choice: NORMALORDER when there is no condition or no column named,
        // otherwise the checked single-word column.
        if ((condition == null || condition.getOrderColumn().equals("")))
            orderColumn = "NORMALORDER";
        else
            orderColumn = checkOrderColumn(condition.getOrderColumn());

        // The condition may be null here, since the inner buildCondition returns an empty string
        // for it.
        sql += this.buildCondition(directoryId, treeSearch, condition);
        // The row mapper again yields just the ID, and the page is built by the data source.
        return JDBCConnectionManager.getDataSource().fetch(sql, orderColumn, pageCondition, false,
                new ObjectBuilder() {
                    public Object build(ResultSet resultSet) throws DataAccessException {
                        try {
                            return resultSet.getString("ID");
                        } catch (SQLException e) {
                            throw new DataAccessException(e);
                        }
                    }
                });
    }

    /**
     * 获得某个目录下满足条件的信息ID序列
     * 
     * @param directoryId
     * @param treeSearch
     *            是否支持目录树下信息检索
     * @param condition
     *            检索条件
     * @return
     * @throws DataAccessException
     */
    public final Iterator getMessageIds(String directoryId, boolean treeSearch,
            MessageQueryCondition condition) throws DataAccessException {
        // Unpaged root-message IDs, fully loaded into memory. Sorting is descending by the chosen
        // column, with NORMALORDER descending to break ties.
        String sql = "SELECT ID FROM MESS_MESSAGE WHERE (PARENTID = ID ) ";
        PreparedStatement stmt = null;

        try {
            // Appended first, because the optional ISSDATE filter and the ORDER BY must come after
            // all WHERE clauses.
            sql += this.buildCondition(directoryId, treeSearch, condition);
            if (condition != null) {
                // The issue-date filter is strict: only messages issued after the given date are
                // kept. It adds the statement's only placeholder.
                if (condition.getIssDate() != null)
                    sql = sql + " AND ISSDATE > ? ";
                // Example: order column HOTORDER gives " ORDER BY HOTORDER DESC,NORMALORDER DESC";
                // an empty column gives just " ORDER BY NORMALORDER DESC".
                if (!condition.getOrderColumn().equals(""))
                    sql = sql + " ORDER BY " + checkOrderColumn(condition.getOrderColumn())
                            + " DESC" + ",NORMALORDER DESC";
                else
                    sql = sql + " ORDER BY NORMALORDER DESC";
            } else
                sql = sql + " ORDER BY NORMALORDER DESC";

            // This is the only point where a placeholder may exist; everything from buildCondition
            // is literal text.
            stmt = JDBCConnectionManager.getConnection().prepareStatement(sql);
            // Uses the same test that added " AND ISSDATE > ? ", so the placeholder and its
            // binding always appear together.
            if (condition != null && condition.getIssDate() != null)
                stmt.setDate(1, new java.sql.Date(condition.getIssDate().getTime()));

            ResultSet resultSet = stmt.executeQuery();
            ArrayList messageList = new ArrayList();
            // IDs are copied out so the iterator stays usable after the statement is closed; no
            // match gives an empty iterator.
            while (resultSet.next()) {
                messageList.add(resultSet.getString("ID"));
            }
            resultSet.close();
            stmt.close();
            return messageList.iterator();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /**
     * 获得某个信息所属目录下的后一条或前一条信息的ID，以信息列的order值为依据来确定
     * 
     * @param messageId
     * @param nextFlag
     *            true为获取后一条的ID，false为前一条
     * @param condition
     *            检索条件
     * @return
     * @throws DataAccessException
     * @throws ObjectNotExistException
     *             如果没找到后一条或前一条信息，则抛出此异常
     */
    public final String getNearbyMessageId(String directoryId, boolean treeSearch,
            String messageId, boolean nextFlag, MessageQueryCondition condition)
            throws DataAccessException, ObjectNotExistException {
        // Finds the neighbour of a message by comparing orderColumn with the value it holds on
        // that message. Example: values 10, 20 and 30, current at 20: next returns the 30 row,
        // previous returns the 10 row. Rows with a value equal to the current one are skipped by
        // the strict comparison, and no PARENTID = ID filter is applied here.
        try {

            String orderColumn = "NORMALORDER";
            // Defaults to NORMALORDER; any other column must pass checkOrderColumn before it is
            // spliced into the SQL.
            if (!(condition == null || condition.getOrderColumn().equals("")))
                orderColumn = checkOrderColumn(condition.getOrderColumn());

            String sql_cause1 = "";
            String sql_cause2 = "";

            // For next, larger values sorted ascending put the nearest one first; for previous,
            // smaller values sorted descending do the same.
            if (nextFlag) {
                sql_cause1 = " SELECT ID FROM MESS_MESSAGE WHERE "

                        + orderColumn + " > ( SELECT " + orderColumn
                        + " FROM MESS_MESSAGE WHERE ID = ?) ";

                sql_cause2 = " ORDER BY " + orderColumn + " ASC ,NORMALORDER ASC ";
            } else {
                sql_cause1 = " SELECT ID FROM MESS_MESSAGE WHERE "

                        + orderColumn + " < ( SELECT " + orderColumn
                        + " FROM MESS_MESSAGE WHERE ID = ?) ";

                sql_cause2 = " ORDER BY " + orderColumn + " DESC,NORMALORDER DESC";
            }

            Connection conn = JDBCConnectionManager.getConnection();
            String messageid = "";
            // The subquery's ID is the only placeholder, at index 1. buildCondition's " AND ..."
            // text attaches directly after the comparison predicate, and the ORDER BY goes last.
            PreparedStatement statement = conn.prepareStatement(sql_cause1
                    + buildCondition(directoryId, treeSearch, condition) + sql_cause2);
            // With at most one row, the first row under the chosen sort is the nearest neighbour.
            statement.setMaxRows(1);
            statement.setString(1, messageId);
            ResultSet rest = statement.executeQuery();
            // No row means the message is first (for previous) or last (for next) under the
            // filter, which is reported as ObjectNotExistException.
            if (rest.next()) {
                messageid = rest.getString("ID");
            } else {
                rest.close();
                statement.close();
                // The message includes the directory, tree flag, ID and the condition's toString
                // text to show which lookup failed.
                throw new ObjectNotExistException("Nearby Message find by [directoryId="
                        + directoryId + ",treeSearch=" + treeSearch + "',messageId=" + messageId
                        + "," + condition + "] not exist!");
            }
            rest.close();
            statement.close();
            return messageid;
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }

    }

    /**
     * 获得某个目录下满足条件并且是主题信息的记录数
     * 
     * @param directoryId
     * @param treeSearch
     *            是否支持目录树下信息检索
     * @param condition
     *            检索条件
     * @return
     * @throws DataAccessException
     */
    public final int getThreadCount(final String directoryId, final boolean treeSearch,
            MessageQueryCondition condition) throws DataAccessException {

        // Counts only root records (PARENTID=ID) under the same filters as getMessageCount;
        // replies are excluded.
        int threadCount = 0;
        Connection conn = JDBCConnectionManager.getConnection();

        try {
            StringBuffer sqlBuf = new StringBuffer();
            // Here PARENTID=ID is the predicate that buildCondition's AND clauses attach to.
            sqlBuf.append("SELECT COUNT(*) FROM MESS_MESSAGE WHERE (PARENTID=ID) ");
            sqlBuf.append(buildCondition(directoryId, treeSearch, condition));
            Statement statement = conn.createStatement();
            // Unlike the listing methods, no condition-based order column is involved, so
            // checkOrderColumn is not needed.
            ResultSet rset = statement.executeQuery(sqlBuf.toString());

            if (rset.next()) {
                threadCount = rset.getInt(1);
            }
            rset.close();
            statement.close();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }

        return threadCount;
    }

    /****************************************************************************************************************************
     * 删除一条信息记录
     * 
     * @param messageId
     *            String
     * @throws DataAccessException
     */
    public final void remove(String messageId) throws DataAccessException,
            ObjectNotExistException {
        // Deletes only the row whose ID matches. Rows whose PARENTID points to it are not touched
        // by this statement.
        Connection conn = JDBCConnectionManager.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(DELETE_SQL);
            stmt.setString(1, messageId);
            // Zero deleted rows means the ID was unknown and is reported as
            // ObjectNotExistException.
            int ret = stmt.executeUpdate();
            stmt.close();
            if (0 == ret)
                throw new ObjectNotExistException("Message identified by "
                        + messageId + " is not exist");
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    /**************************************************************************************************************************
     * 更新message
     * 
     * @param message
     *            Message
     * @throws DataAccessException,ObjectNotExistException
     */
    public void update(Message message) throws DataAccessException, ObjectNotExistException {
        // Rewrites every editable column of an existing row. HITCOUNT, REPLYCOUNT and ISSUER are
        // not in UPDATE_SQL, so an update keeps their stored values.
        PreparedStatement stmt = null;
        try {
            stmt = JDBCConnectionManager.getConnection()
                    .prepareStatement(UPDATE_SQL);
            // As on insert, an empty parent ID is stored as NULL; getParentId must be non-null,
            // because equals is called on it.
            if (!message.getParentId().equals(""))
                stmt.setString(1, message.getParentId());
            else
                stmt.setNull(1, Types.CHAR);
            // Indices follow UPDATE_SQL, whose column order differs from INSERT_SQL, so the two
            // setter blocks cannot be copied between methods without renumbering.
            stmt.setString(2, message.getDirectoryId());

            stmt.setString(3, message.getTitle());

            // CONTENT is rewritten on every update, so the Message passed in must hold the full
            // text; an empty string replaces the stored text with empty text.
            stmt.setCharacterStream(4, new StringReader(message.getContent()), message
                    .getContent().length());

            stmt.setString(5, message.getState());

            stmt.setString(6, message.getSource());

            stmt.setString(7, message.getInnerPageTempletId());

            stmt.setString(8, message.getOuterPageTempletId());

            stmt.setString(9, message.getDescription());

            stmt.setString(10, message.getLevel());

            stmt.setString(11, message.getReceiverName());

            stmt.setString(12, message.getIssType());

            stmt.setString(13, message.getSubTitle());

            stmt.setString(14, message.getTop());

            stmt.setString(15, message.getHot());

            stmt.setString(16, message.getRecommendatory());

            stmt.setString(17, message.getType());

            stmt.setString(18, message.getTopOrder());

            stmt.setString(19, message.getHotOrder());

            stmt.setString(20, message.getRecommendatoryOrder());

            stmt.setString(21, message.getNormalOrder());

            stmt.setString(22, message.getRecommendatoryImg());

            stmt.setString(23, message.getIStaticURI());

            stmt.setString(24, message.getOStaticURI());

            stmt.setString(25, message.getGroupId());

            stmt.setString(26, message.getLastModifier());
            // MODIFYDATE is placeholder 27 and ISSDATE is 28, the order in which they appear at
            // the end of the SET list.
            stmt.setDate(27, new java.sql.Date(message.getModifyTime().getTime()));
            stmt.setDate(28, new java.sql.Date(message.getIssTime().getTime()));

            // The ID goes into the WHERE placeholder, the 29th and last.
            stmt.setString(29, message.getId());

            int ret = stmt.executeUpdate();
            stmt.close();
            // Zero updated rows means no row has this ID.
            if (0 == ret)
                throw new ObjectNotExistException("Message identified by "
                        + message.getId() + " is not exist");
        } catch (ObjectNotExistException e) {
            // Rethrown unchanged; without this clause the broader catch below would wrap it as
            // DataAccessException, and callers could no longer tell "missing" apart from "failed".
            throw e;
        } catch (Exception e) {
            // Everything else, including runtime exceptions such as a NullPointerException from a
            // null getter, reaches the caller as DataAccessException.
            throw new DataAccessException(e);
        } finally {
            // Guarantees the statement is released on every path, ignoring any error from close so
            // the original exception is kept.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
        }
    }
}
