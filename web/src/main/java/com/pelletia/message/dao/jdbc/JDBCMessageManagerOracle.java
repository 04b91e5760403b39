/*
 * Oracle form of JDBCMessageManager in which a date string d becomes the SQL expression
 * to_date('d','yyyy-mm-dd').
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;

/**
 * 对推报的内容进行的操作对象，对应于MESS_MESSAGE表所包括的属性进行处理*针对Oracle数据库的日期格式进行的重载*
 *
 * */

public class JDBCMessageManagerOracle extends JDBCMessageManager {
	protected String getDateStr(String dateVar) throws DataAccessException{

		return new StringBuffer().append("to_date('").append(dateVar).append("','yyyy-mm-dd')").toString();
	}

}
