package com.pelletia.sd_tax.common.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p>DbHandle</p>
 * <p></p>
 * <p>数据库接口，可以执行查询、插入、更改、删除数据等操作。 </p>
 */

public class DBHandle {
  // 用Vector 保存数据
  private Vector result = new Vector();
  // 连接数据库
  private Connection conn = null;

  /**
       * 得到数据库连接。
       * @param dsn String "DSN=" 指定数据源。
       * @param user String 连接到DSN的用户名。
       * @param pwd String 连接到DSN的密码。
       * @throws IOException
       * @throws DBException
       */
  public void connect(String dsn, String user, String pwd) throws IOException ,
      DBException {
    // Loads the JDBC-ODBC bridge and connects to the URL "jdbc:odbc:" followed by dsn. Every other
    // method uses conn, so connect must succeed first. Otherwise the resulting
    // NullPointerException comes back as a DBException prefixed "Exception: ".
    try {
      // 加载JDBC-ODBC桥驱动
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      // 连接指定的DSN,user,pwd
      conn = DriverManager.getConnection("jdbc:odbc:" + dsn, user, pwd);
    } catch (ClassNotFoundException E) {
      throw new DBException("Connnect: " + E.getMessage());
    } catch (SQLException E) {
      throw new DBException("SQLException: " + E.getMessage());
    } catch (Exception E) {
      throw new DBException("Exception: " + E.getMessage());
    }
  }

  /**
       * 根据用户TSQL指令查询数据。
       * @param strQuery String 用户 TSQL 查询指令。
       * @throws IOException
       * @throws DBException
       * @return Vector 查询得到的结果。
       */
  public Vector select(String strQuery) throws IOException, DBException {
    // 初始化变量
    result = new Vector();
    Statement stmt = null;
    try {
      // 创建一个可用于执行静态 SQL 语句的 Statement 对象。
      stmt = conn.createStatement();
      // 执行查询。返回结果集;
      ResultSet rs = stmt.executeQuery(strQuery);
      //获取其ResultSetMetaData 对象
      ResultSetMetaData rsmd = rs.getMetaData();
      //获取结果集中的字段个数
      int FieldNum = rsmd.getColumnCount();
      // All rows are flattened into one Vector. With 3 columns and 2 rows, elements 0-2 are row 1
      // and 3-5 are row 2, so callers must know the column count to split it.
      while (rs.next()) {
        // 将查询得到的数据保存在Vector中
        for (int i = 1; i <= FieldNum; i++) {
          // getString returns null for SQL NULL, so such a value becomes a null element.
          result.addElement(rs.getString(i));
        }
      }
      rs.close();
      stmt.close();
    } catch (SQLException E) {
      // 返回致命的SQL错误信息
      throw new DBException("SQLException: " + E.getMessage());
    } catch (Exception E) {
      // 返回错误信息
      throw new DBException("Exception: " + E.getMessage());
    } finally {
      try { if (stmt != null) stmt.close(); } catch (SQLException E) { }
    }
    // Returns the Vector held in the field. The next select assigns a new Vector, so a result
    // already returned is not cleared or reused.
    return result;
  }

  /**
   * 根据用户TSQL指令更改数据。
   * @param strUpdate String 用户 TSQL 更改指令。
   * @throws IOException
   * @throws DBException
   * @return int 受影响的行数。
   */
  public int update(String strUpdate) throws IOException, DBException {
    // -1 never reaches the caller: success returns the driver's count and failure throws
    // DBException.
    int stmtInt = -1;
    Statement stmt = null;
    try {
      // 创建一个可用于执行静态 SQL 语句的 Statement 对象。
      stmt = conn.createStatement();
      // 执行修改。
      stmtInt = stmt.executeUpdate(strUpdate);
      // executeUpdate runs any statement, so update, insert and delete behave identically. The
      // method name does not restrict the SQL passed in.
      stmt.close();
      return stmtInt;
    } catch (SQLException E) {
      // 返回致命的SQL错误信息
      throw new DBException("SQLException: " + E.getMessage());
    } catch (Exception E) {
      // 返回错误信息
      throw new DBException("Exception: " + E.getMessage());
    } finally {
      try { if (stmt != null) stmt.close(); } catch (SQLException E) { }
    }
  }

  /**
   * 根据用户TSQL指令插入数据。
   * @param strInsert String 用户 TSQL 插入指令。
   * @throws IOException
   * @throws DBException
   * @return int 受影响的行数。
   */
  public int insert(String strInsert) throws IOException, DBException {
    int stmtInt = -1;
    Statement stmt = null;
    try {
      // 创建一个可用于执行静态 SQL 语句的 Statement 对象。
      stmt = conn.createStatement();
      // 执行插入。
      stmtInt = stmt.executeUpdate(strInsert);
      stmt.close();
      return stmtInt;
    } catch (SQLException E) {
      // 返回致命的SQL错误信息
      throw new DBException("SQLException: " + E.getMessage());
    } catch (Exception E) {
      // 返回错误信息
      throw new DBException("Exception: " + E.getMessage());
    } finally {
      try { if (stmt != null) stmt.close(); } catch (SQLException E) { }
    }
  }

  /**
   * 根据用户TSQL指令删除数据。
   * @param strDelete String 用户 TSQL 删除指令。
   * @throws IOException
   * @throws DBException
   * @return int 受影响的行数。
   */
  public int delete(String strDelete) throws IOException, DBException {
    //初始化变量
    int stmtInt = -1;
    Statement stmt = null;
    try {
      // 创建一个可用于执行静态 SQL 语句的 Statement 对象。
      stmt = conn.createStatement();
      // 执行删除。
      stmtInt = stmt.executeUpdate(strDelete);
      stmt.close();
      return stmtInt;
    } catch (SQLException E) {
      // 返回致命的SQL错误信息
      throw new DBException("SQLException: " + E.getMessage());
    } catch (Exception E) {
      // 返回错误信息
      throw new DBException("Exception: " + E.getMessage());
    } finally {
      try { if (stmt != null) stmt.close(); } catch (SQLException E) { }
    }
  }

  /**
   * 回滚数据之前的操作。
   * @throws IOException
   * @throws DBException
   */
  public void rollback() throws IOException, DBException {
    // JDBC rollback only applies outside auto-commit mode, and auto-commit is the default for a
    // new connection.
    try {
      // 取消所有更改
      conn.rollback();
    } catch (SQLException E) {
      throw new DBException("SQLException: " + E.getMessage());
    } catch (Exception E) {
      // 返回错误信息
      throw new DBException("Exception: " + E.getMessage());
    }
  }

  /**
   * 关闭与数据库的连接。
   * @throws IOException
   * @throws DBException
   */
  public void close() throws IOException, DBException {
    // After close the handle can only be used again once connect assigns a fresh connection.
    try {
      // 释放此 Connection 对象的数据库和 JDBC 资源（不等待自动关闭它们）。
      conn.close();
    } catch (SQLException E) {
      throw new DBException("SQLException: " + E.getMessage());
    } catch (Exception E) {
      // 返回错误信息
      throw new DBException("Exception: " + E.getMessage());
    }
  }

}
