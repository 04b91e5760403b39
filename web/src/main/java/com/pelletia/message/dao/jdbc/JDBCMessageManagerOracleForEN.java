/*
 * Oracle form of JDBCMessageManagerForEN in which a date string d becomes
 * to_date('d','yyyy-mm-dd').
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.exception.DataAccessException;

public class JDBCMessageManagerOracleForEN extends JDBCMessageManagerForEN {
    protected String getDateStr(String dateVar) throws DataAccessException {

        return new StringBuffer().append("to_date('").append(dateVar).append("','yyyy-mm-dd')")
                .toString();
    }
}
