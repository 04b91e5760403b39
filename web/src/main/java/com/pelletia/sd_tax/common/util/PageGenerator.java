/*
 * Runs a paging query in two passes over one connection. The first pass executes the full SQL on a
 * scrollable result to count rows and fill the PageListData. The second wraps the same SQL with a
 * Mynum range for the requested page and returns that open ResultSet. The SQL must expose a Mynum
 * column, and the caller owns closing the returned result.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.commons.datasource.hibernate.PageListData;
import com.pelletia.exception.DataAccessException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PageGenerator {

	public PageGenerator() {
	}
	
	/**
	 * 分页查询方法
	 * @param conn  Connection 数据库连接
	 * @param pageSql 拼接好的sql语句
	 * @param p 分页信息	
	 * @param pages 当前页
	 * @param pageSize pageSize 每页显示记录数
	 * @return ResultSet 结果集
	 * @throws com.pelletia.exception.DataAccessException
	 */
	public ResultSet sqlQueryPage(Connection conn, String pageSql, PageListData p, String pages, String pageSize)
            throws com.pelletia.exception.DataAccessException {
        int intPage = 0;
        int intPageSize = 0;
        String strPage = "";

        PreparedStatement psmt = null;
        strPage = pages;
        try {
            String num = "1";
            String numPageSize = "10"; //默认每页显示行数

            // A null or empty page gives 1, and a negative one is forced to 1; a non-numeric value
            // throws NumberFormatException, which escapes because only SQLException is caught.
            if ( (strPage == null) || ("".equals(strPage))) {
                intPage = Integer.parseInt(num);
            } else {
                intPage = Integer.parseInt(strPage);
                if (intPage < 0) {
                    intPage = 1;
                }
            }
            strPage = pageSize;

            // Page size defaults to 10 when missing and is also reset to 10 for zero or negative
            // values.
            if ( (strPage == null) || ("".equals(strPage))) {

                intPageSize = Integer.parseInt(numPageSize);
            } else {

                intPageSize = Integer.parseInt(strPage);

                if (intPageSize <= 0) {
                    intPageSize = 10;
                }
            }

            p.setPage(intPage);

            p.setPageSize(intPageSize);

            psmt = conn.prepareStatement(pageSql, ResultSet.TYPE_SCROLL_SENSITIVE,
                                         ResultSet.CONCUR_READ_ONLY);

            ResultSet rs = null;
            rs = psmt.executeQuery();

            // After last() the current row number equals the row count; on an empty result there
            // is no current row, so getRow gives 0 and the page count becomes 0.
            rs.last(); //游标向记录尾移动
            p.setCount(rs.getRow()); //获得共有多少条记录

            // Integer ceiling division: 25 rows with size 10 gives (25 + 9) / 10 = 3 pages.
            p.setPageCount( (p.getCount() + p.getPageSize() - 1) / p.getPageSize()); //总页数

            if (rs != null) {
                rs.close();
                rs = null;
            }

            if (psmt != null) {
                psmt.close();
                psmt = null;
            }

            // Page 3 with size 10 gives iBegin 21 and iEnd 30.
            int iBegin = (intPage - 1) * intPageSize + 1;

            int iEnd = iBegin + intPageSize - 1;

            pageSql = "select * from (" + pageSql + ") " + "where Mynum>=" +
                    iBegin + " and Mynum<=" + iEnd;

            psmt = conn.prepareStatement(pageSql);
            rs = psmt.executeQuery();
            return rs;
        } catch (SQLException ex) {
            if (psmt != null) {
                try { psmt.close(); } catch (SQLException e) { }
            }
            throw new com.pelletia.exception.DataAccessException("分页失败，原因如下："
                    + ex);
        }
    }
}
