/*
 * Checks that SQLParser.columnExist finds no false match in a long select whose list holds case
 * expressions with subqueries.
 */
package com.pelletia.commons.datasource.jdbc;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestSQLParser extends TestCase {
	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testColumnExist() {
		String sql = "SELECT YWBH, CBBH, CBDJH, ZWCM, YWCM, CCDJH, CJDJH, CBHH, IMOBH, PBH, GJDM, HCNHCBZ, HX, HQDM, "
				+ "CJGDM, CJG, CBZLDM, "
				+ "JCRQ,CBCD,CBXK,CBXS,ZD, JD, ZZZD, ZJGL, CW, KW, XW, CBSYR, CBJYR, SSSJHSJG, CJSDM, ICKH,TXM, GKDM, "
				+ "BWDM, JGSJ, CGSJ, QZCYBZ, YBBZ, BGBZ, JGBZ, AJBZ, CGBZ,case when "
				+ "(select count(*) from DTYW_BJZDGZ WHERE TLBZ = '0' AND CBBH=DTYW_CBDT.CBBH)>0 then '1' when"
				+ " (select count(*) from DTYW_ZDGZ WHERE TLBZ = '0' AND CBBH=DTYW_CBDT.CBBH)>0 then '1' when "
				+ "(select count(*) from DTYW_CBZL WHERE JCBZ = '0' AND CBBH=DTYW_CBDT.CBBH)>0 then '2' else '0' end as "
				+ "GZZLBZ, JGDM, CZSJ, CZYDM,"
				+ " GXBZ, MRUT, XXLY FROM DTYW_CBDT WHERE 1=1  AND JGDM IN (SELECT DTXT_XJHSJG.JGDM FROM DTXT_XJHSJG "
				+ "WHERE DTXT_XJHSJG.DLJGDM ='010000')  AND CGBZ ='0'  ORDER BY YWBH DESC ";
		// Drops the leading six-character "SELECT" and cuts at the first " from " outside
		// parentheses, skipping the "from" inside the case subqueries, so only the select list
		// remains.
		sql = sql.substring(6, SQLParser.getMainSQLKeywordIndex(sql, " from "));
		// The select list has plain JGDM, and DTXT_XJHSJG.JGDM lies in the WHERE subquery already
		// cut off, so false is expected.
		Assert.assertEquals("return value", false,
				SQLParser.columnExist(sql, "DTXT_XJHSJ.JGDM"));
	}
}
