/*
 * Builds directories from rows of the emm_edomain table read through the "jdbc.default" data
 * source, and lists child ids by parent id. get fills in fixed values for state, issue type,
 * authorization inheritance and display URL, and getChildrenIds returns ids only. Any failure is
 * printed and rethrown as MessageException, and the result set and statement are closed in finally
 * through close.
 */
package com.pelletia.message.sample;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryExtendProvider;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 默认目录继承提供者，从emm_edomain 表的内容向DIRECTORY转化
 * DIRECTORYID=ID
 * DIRECTORYNAME=EMM_EDOMAIN.NAME
 */
public class EMethodDirectoryExtendProvider implements DirectoryExtendProvider{
	public Directory get(String id) throws MessageException {
		Connection conn=null;
		Statement statement=null;
		PreparedStatement pstatement=null;
		ResultSet rs=null;
		String statusStr="";
		Directory tempdir=null;
		try {
			conn=JDBCDataSource.getJDBCDataSource("jdbc.default").getConnection();
			pstatement = conn.prepareStatement("select id,name,parentid from emm_edomain where id=?");
			pstatement.setString(1, id);
			rs=pstatement.executeQuery();
			// With no matching row the method returns null.
			if(rs.next()){
				tempdir=new BaseDirectory();
				tempdir.setId(rs.getString("id"));
				tempdir.setName(rs.getString("name"));
				String str_parentid = rs.getString("parentid");
				// A row whose parentid holds the fixed value 000001 becomes its own parent; any
				// other value is kept. A null parentid throws NullPointerException here, which the
				// catch turns into MessageException.
				if(str_parentid.equals("000001")){
					tempdir.setParentId(tempdir.getId());
				}else {
					tempdir.setParentId(str_parentid);
				}
				tempdir.setState("publish");
				tempdir.setDefState("publish");
				tempdir.setIssType("0");
				// Not inheriting parent authorization means DirectoryScopeManager.getChildren
				// lists such a directory as a scope of its own.
				tempdir.setInheritedParentAuth(false);
				tempdir.setDispURL("/message/templet/directoryDescription.jsp?directoryId=");
				tempdir.setExtend(true);
			}
			return tempdir;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MessageException(e);
		} finally {
			close(rs, pstatement);
		}
	}

	public Iterator getChildrenIds(String parentId, String type) throws MessageException {
		List ids=new ArrayList();
		Connection c=null;
		PreparedStatement statement=null;
		String sql="";
		ResultSet rs=null;
		String statusStr="";
		
		try {
			c=JDBCDataSource.getJDBCDataSource("jdbc.default").getConnection();
			// With a null parentId the query selects rows whose parentId is the fixed 000001 but
			// differs from their own id, which excludes self-parented rows.
			if(parentId==null){
				String str_rootid="000001";//parentId为null时取根目录下的直接子目录
				sql="select ID from EMM_EDOMAIN where id <> parentId and parentId= '000001'";
			}else{
				sql="select id from EMM_EDOMAIN where parentid=?";
			}
			statement=c.prepareStatement(sql);
			// Only the parameterized query has a placeholder, so binding is skipped for the fixed
			// query.
			if(parentId!=null){
				statement.setString(1, parentId);
			}
			rs=statement.executeQuery();
			// Ids come in the order the database returns them, since neither query sorts; no rows
			// gives an empty iterator.
			while(rs.next()){ids.add(rs.getString("id"));}
		} catch (Exception e) {
			e.printStackTrace();
			throw new MessageException(e);
		} finally {
			close(rs, statement);
		}
		return ids.iterator();
	}

	// The connection is the data source's shared one, released with the request: it is not closed here.
	private static void close(ResultSet rs, Statement st) {
		try { if (rs != null) rs.close(); } catch (Exception e) { }
		try { if (st != null) st.close(); } catch (Exception e) { }
	}

}
