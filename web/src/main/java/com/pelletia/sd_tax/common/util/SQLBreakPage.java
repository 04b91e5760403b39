/*
 * Builds paging and counting SQL by string concatenation; page 2 with size 10 selects myNum 11 to
 * 20, and the count query keeps everything from the first lowercase "from".
 */
package com.pelletia.sd_tax.common.util;

/**
 * 分页SQL工具类
 *
 */

public class SQLBreakPage {
	
    public static String getPageSQL(String querySql,
			int page, int pageSize) {
		int startNum = (page - 1) * pageSize + 1;
		int endNum = startNum + pageSize - 1;
		StringBuffer sb = new StringBuffer(" SELECT *").append(
				"\tFROM (");
		sb.append(querySql);
		sb.append(" ) where myNum>=");
		sb.append(startNum);
		sb.append(" and myNum<=");
		sb.append(endNum);
		return sb.toString();
	}
    
    public static String getCountSql(String querySql) {
		int sqlFrom = querySql.indexOf("from");
		return new StringBuffer("select count(*) ").append(
				querySql.substring(sqlFrom)).toString();
	}
}
