/*
 * Rewrites a template's CLOB content on one connection with auto-commit off. It first resets
 * TEMPLATECONTENT to an empty CLOB for the row's ID. It then reselects the column FOR UPDATE and
 * writes the template bytes through the CLOB's ASCII output stream. The transaction is committed
 * only after the write, and any failure surfaces as a DataAccessException.
 */
package com.pelletia.eform.service.dao.jdbc;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.exception.DataAccessException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.CLOB;

import weblogic.jdbc.vendor.oracle.OracleThinClob;

/**
 * <p>Title: 电子表单模板的文件存储接口</p>
 *
 */

public class JDBCTemplateRegInfoDAOforWeblogic extends JDBCTemplateRegInfoDAO
{
    
    public void updateContent(TemplateRegInfo templateRegInfo) throws DataAccessException   
    { 
      Connection connection = JDBCConnectionManager.getConnection();
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      OutputStream clobOutputStream = null;
      //得到InputStream对象并初始化Clob对象
      String update_sql = "UPDATE  EFORM_TEMPLATEREGINFO SET  TEMPLATECONTENT =empty_clob() WHERE ID=?";
      try
      {
         // Auto-commit is turned off so the empty_clob() reset and the row lock taken by the later
         // SELECT FOR UPDATE stay in one transaction until the commit below.
         connection.setAutoCommit(false);  
         pstmt = connection.prepareStatement(update_sql);
         pstmt.setString(1, templateRegInfo.getId());
         pstmt.executeUpdate();
         pstmt.close() ;
         //更新文件的内容 
         pstmt = connection.prepareStatement("SELECT TEMPLATECONTENT  FROM EFORM_TEMPLATEREGINFO WHERE  ID=? FOR UPDATE");
         // Oracle only lets a LOB be written while its row is locked, hence FOR UPDATE; if no row
         // has this ID, rs.next() is false, nothing is written and the commit still runs.
         pstmt.setString(1, templateRegInfo.getId());
         rs = pstmt.executeQuery(); // 取得Clob对象 
				 InputStream inputStream1=new ByteArrayInputStream (templateRegInfo.getTemplateContent()) ;
         if (rs.next())
          { 
						 // The concrete CLOB class depends on the connection pool, either
						 // WebLogic's OracleThinClob or the Oracle driver's CLOB; any other Clob
						 // type fails the cast, and the generic catch wraps it in
						 // DataAccessException.
						 Clob conClob=rs.getClob(1) ;    
						 //对于不同的数据库供应商进行连接池数据连接的处理，写入XSN文件
						 if(conClob instanceof OracleThinClob)
						 {
							//对于不同的数据库供应商进行连接池对于Clob的不同获取方法的处理    
							  clobOutputStream=((OracleThinClob) conClob).getAsciiOutputStream();
							}
							else
							{
								
							  clobOutputStream=((CLOB) conClob).getAsciiOutputStream() ;
								
								}
         //将输入流里的信息写进CLOB字段
            byte[] buffer = new byte[8192];
            int readSize = 0;
            // The loop reads until read returns -1; for example 20000 bytes are written as chunks
            // of 8192, 8192 and 3616.
            while ((readSize = inputStream1.read(buffer)) != -1)
             clobOutputStream.write(buffer, 0, readSize); 
            inputStream1.close();
					 clobOutputStream.close();	
					 clobOutputStream = null;
         }
			if (rs != null) {
			 rs.close();
			 rs = null;
			}
			if (pstmt != null) {
			 pstmt.close();
			 pstmt = null;
			}
			// The commit happens only on the success path.
			connection.commit();	
      }
      catch (SQLException es)
      {
        throw new DataAccessException(es);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new DataAccessException(e);
      }
      finally
      {
        // These close whatever an exception left open, ignoring close errors; the connection is
        // not closed here.
        try { if (clobOutputStream != null) clobOutputStream.close(); } catch (Exception ignore) { }
        try { if (rs != null) rs.close(); } catch (SQLException ignore) { }
        try { if (pstmt != null) pstmt.close(); } catch (SQLException ignore) { }
      }
    
    }
    
}
