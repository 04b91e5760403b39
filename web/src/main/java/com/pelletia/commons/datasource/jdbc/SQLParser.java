package com.pelletia.commons.datasource.jdbc;

import com.pelletia.util.StringUtil;

import java.util.List;

/**
 * String-based helpers for select statements, working on raw text only.
 */
public class SQLParser {
	/**
	 * 
	 * @param columnName
	 *            this argument can be CODE or A.CODE
	 */
	public static boolean columnExist(String selectStatement, String columnName) {
		selectStatement = selectStatement.replaceAll("\\(.*\\)", "");
		columnName = columnName.replaceAll("\\.", "\\\\.");
		return selectStatement
				.matches("(?s).*(^|[\\s,])" + columnName + "([\\s,]|$).*");
	}

	/**
	 * SQL 字段索引从1开始
	 * 
	 * @param columnName
	 *            this argument can be CODE or A.CODE
	 */
	public static int getColumnIndex(String selectStatement, String columnName) {
		// Parenthesised text is removed first so that commas inside calls or subqueries do not
		// split select items. Innermost pairs are removed repeatedly, so "a, f(x), g(y), b" becomes "a, f, g, b".
		String previous;
		do {
			previous = selectStatement;
			selectStatement = selectStatement.replaceAll("\\([^()]*\\)", "");
		} while (!selectStatement.equals(previous));
		selectStatement = selectStatement.toLowerCase();
		List selectItems = StringUtil.splitString(selectStatement, ",");
		int selectItemIndex = -1;
		columnName = columnName.replaceAll("\\.", "\\\\.").toLowerCase();

		for (int i = 0; i < selectItems.size(); i++) {
			if (((String) selectItems.get(i)).trim().matches("(" + columnName
					+ ")|(.*\\s+" + columnName + ")")) {
				// The last matching item wins, and the result is -1 when nothing matches. An item
				// matches as a whole or as an alias after whitespace, as in "a.code as code".
				selectItemIndex = i + 1;
			}
		}
		return selectItemIndex;
	}

	/**
	 * 获取 SQL 中子句的索引。（由于 SQL 有子查询，所以该方法比 String.indexOf()更准确）
	 */
	public static int getMainSQLKeywordIndex(String sql, String keyword) {
		if (sql == null) {
			throw new IllegalArgumentException("Parameter cannot be null!");
		}
		sql = sql.toLowerCase();
		int len = 0; // 当前之前左括号个数减右括号个数的值
		char[] chs = sql.toCharArray();
		int index = 0;
		while (index < chs.length) {
			int index0 = sql.indexOf(keyword, index);
			if (index0 < 0) {
				return -1;
			}
			// Only the characters between the previous match and this one are counted, so len
			// carries the bracket depth from one round to the next.
			for (int i = index; i < index0; i++) {
				if (chs[i] == '(') {
					len++;
				} else if (chs[i] == ')') {
					len--;
				}
			}
			if (len == 0) { // 只有左括号个数与右括号个数相等时，匹配的 index0 才属于主 SQL
				return index0;
			} else {
				index = index0 + keyword.length();
			}
		}
		return -1;
	}

}
