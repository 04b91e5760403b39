/*
 * Stores page templates in MESS_PAGE_TEMPLET with the same SQL as the plain JDBC manager, but
 * NAME, URI and DESCRITPION go through StringUtils.gbkToIso before they are written and through
 * StringUtils.isoToGbk after they are read. ID and TYPE are written and read without conversion,
 * so id lookups, deletes and the type filter in getListIds work on the raw values.
 * UnsupportedEncodingException from the conversions is wrapped in DataAccessException just like
 * SQLException, and get, remove and update report an unknown id with ObjectNotExistException.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.PageTemplet;
import com.pelletia.message.base.BasePageTemplet;
import com.pelletia.message.dao.PageTempletManagerBase;
import com.pelletia.message.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

public class JDBCPageTempletManagerForEN extends PageTempletManagerBase {
    private static final String DELETE_SQL = "  DELETE FROM  MESS_PAGE_TEMPLET WHERE ID = ? ";
    /**
     * WHERE 1=1 lets getListIds append " AND TYPE = ..." without tracking whether a WHERE clause
     * is already present.
     */
    private static final String SELECT_IDS_SQL = " SELECT ID FROM MESS_PAGE_TEMPLET WHERE 1=1 ";
    private static final String SELECT_ALL_SQL = "SELECT ID,NAME,TYPE,URI,DESCRITPION FROM MESS_PAGE_TEMPLET ";
    private static final String SELECT_BY_ID_SQL = "SELECT ID,NAME,TYPE,URI,DESCRITPION FROM MESS_PAGE_TEMPLET   WHERE ID = ? ";   
   
    public JDBCPageTempletManagerForEN(){
    }
    
    /**
     * 转义SQL字符串常量中的单引号.
     */
    private static String escapeSql(String value){
        // Runs on the already converted text, so the doubled quotes are part of what is actually
        // sent; a null becomes ''.
        if (value == null) return "";
        return value.replace("'", "''");
    }
    
    /**
     * 增加模板
     * @param templet 模板
     * @throws DataAccessException 
     */
    public void add(PageTemplet templet) throws DataAccessException {
        // The connection is taken outside the try, while the conversions run inside it so their
        // UnsupportedEncodingException is caught below.
        Connection con = JDBCConnectionManager.getConnection();
        try{
            StringBuffer sql=new StringBuffer("INSERT INTO MESS_PAGE_TEMPLET (ID,NAME,TYPE,URI,DESCRITPION )  VALUES ");
            sql.append("(");
            sql.append(new StringBuffer().append("'").append(escapeSql(templet.getId())).append("'").toString());//[ID]
            // Conversion comes before escaping, so quotes are doubled in the converted string, not
            // the original.
            sql.append(new StringBuffer().append(",'").append(escapeSql(StringUtils.gbkToIso(templet.getName()))).append("'").toString());//[NAME]
            // TYPE is stored unconverted, which keeps it comparable with the raw type literal used
            // by getListIds.
            sql.append(new StringBuffer().append(",'").append(escapeSql(templet.getType())).append("'").toString());//[TYPE]
            sql.append(new StringBuffer().append(",'").append(escapeSql(StringUtils.gbkToIso(templet.getUri()))).append("'").toString());//[URI]
            sql.append(new StringBuffer().append(",'").append(escapeSql(StringUtils.gbkToIso(templet.getDescription()))).append("'").toString());//[DESCRIPTION]
    
            sql.append(")");
            Statement statement =con.createStatement();
            try {
                statement.executeUpdate(sql.toString());
            } finally {
                statement.close();
            }
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (UnsupportedEncodingException ex){
        	throw new DataAccessException(ex);
        }
    }

    /**
     * 根据ID获取模板
     * @param id 模板ID
     * @return 模板
     * @throws DataAccessException
     * @throws ObjectNotExistException 
     */
    public PageTemplet get(String id) throws DataAccessException, ObjectNotExistException {
        try {
		    BasePageTemplet model = new BasePageTemplet();
		    PreparedStatement ps = JDBCConnectionManager.getConnection().prepareStatement(SELECT_BY_ID_SQL);
		    try {
		    ps.setString(1,id);
		    ResultSet rs = ps.executeQuery();
			if(rs.next()){
			    model.setId(rs.getString("ID"));//[ID]
			    // isoToGbk reverses the gbkToIso applied by add and update; ID and TYPE are read
			    // as stored.
			    model.setName(StringUtils.isoToGbk(rs.getString("NAME")));//[NAME]
			    model.setType(rs.getString("TYPE"));//[TYPE]
			    model.setUri(StringUtils.isoToGbk(rs.getString("URI")));//[URI]
			    model.setDescription(StringUtils.isoToGbk(rs.getString("DESCRITPION")));//[DESCRIPTION]

			}else{
			    // Thrown inside the inner try, so the finally block still closes the statement.
			    throw new ObjectNotExistException("Templet identified by '"+id+"' not exist! ");
			}
			rs.close();
			return model;
		    } finally {
			ps.close();
		    }
	   	}catch(SQLException ex){
		   	throw new DataAccessException(ex);
	   	}catch(UnsupportedEncodingException ex){
	   		throw new DataAccessException(ex);
	   	}
    }


    /**
     * Because TYPE is never converted, the inlined filter matches the type exactly as it was
     * passed to add; an empty type lists every id, sorted by ID.
     */
    public Iterator getListIds(String type) throws DataAccessException  {
        ArrayList idList = new ArrayList();
        try {
            Connection con = JDBCConnectionManager.getConnection();
            String sql = SELECT_IDS_SQL;
	    		if (!type.equals("")) sql+=" AND TYPE = '"+escapeSql(type)+"'";
            sql += " ORDER BY ID ";
            Statement stm = con.createStatement();
            try {
            ResultSet rs = stm.executeQuery(sql);
            while (rs.next()) {
                idList.add(rs.getString("ID"));
            }
            } finally {
                stm.close();
            }

        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        }
        return idList.iterator();
    }

    /**
     * 删除模板
     * @param id 模板ID
     * @throws DataAccessException
     * @throws ObjectNotExistException 
     */
    public void remove(String id) throws DataAccessException, ObjectNotExistException {
        Connection con = JDBCConnectionManager.getConnection();
        // Holds the number of deleted rows; 0 means the id was not found, reported after the
        // statement is closed.
        int i = 0;
        try {
            PreparedStatement ps = con.prepareStatement(DELETE_SQL);
            try {
                ps.setString(1, id);  
                i = ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            // Passes the exception's text rather than the exception, unlike the other methods in
            // this class.
            throw new DataAccessException(ex.toString());
        }
        if (0==i)throw new ObjectNotExistException("Templet identified by '"+id+"' not exist! ");
    }

     /**
     * 更新模板
     * @param templet 模板
     * @throws DataAccessException
     * @throws ObjectNotExistException 
     */

    public void update(PageTemplet templet) throws DataAccessException, ObjectNotExistException {
        Connection con = JDBCConnectionManager.getConnection();
        
        // Stays 0 only if no row matched, because any failure leaves through an exception before
        // the check below.
        int i = 0;
        try {
            StringBuffer sql=new StringBuffer("UPDATE  MESS_PAGE_TEMPLET  SET  ");
            // The conversions run inside the try, so an encoding failure becomes
            // DataAccessException before any SQL is sent.
            sql.append(new StringBuffer().append(" NAME='").append(escapeSql(StringUtils.gbkToIso(templet.getName()))).append("'").toString());//[NAME]
            sql.append(new StringBuffer().append(",TYPE='").append(escapeSql(templet.getType())).append("'").toString());//[TYPE]
            sql.append(new StringBuffer().append(",URI='").append(escapeSql(StringUtils.gbkToIso(templet.getUri()))).append("'").toString());//[URI]
            sql.append(new StringBuffer().append(",DESCRITPION='").append(escapeSql(StringUtils.gbkToIso(templet.getDescription()))).append("'").toString());//[DESCRIPTION]
     
            // The WHERE clause uses the unconverted ID, matching how add stores it, and since ID
            // is not in the SET list it cannot change.
            sql.append(new StringBuffer().append(" WHERE ID='").append(escapeSql(templet.getId())).append("'").toString());//[ID]
            Statement stm = con.createStatement();

            try {
                i = stm.executeUpdate(sql.toString());
            } finally {
                stm.close();
            }
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        } catch (UnsupportedEncodingException e) {
			throw new DataAccessException(e);
		}
        // A zero row count means no template had this id, so the update is reported as not found.
        if (0==i) throw new ObjectNotExistException("Templet identified by '"+templet.getId()+"' not exist! ");            
    }


    
}
