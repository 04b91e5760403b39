/*
 * Builds a two-level parameter list from fxyj.DM_YJZB. Nine fixed categories are handled in a set
 * order. For each one, a heading entry for the category is added, followed by that category's rows
 * sorted by code. Each category's rows come from one run of the same prepared statement, with the
 * category bound to its single placeholder. generateParameter turns the rows into entries whose id
 * and code join category, code and short name, and whose name carries an indenting prefix.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.base.BaseParameterManager;
import com.pelletia.commons.param.base.DefaultParameter;
import com.pelletia.commons.param.base.DefaultParameterDataSet;
import com.pelletia.commons.param.config.SQLParameterConfig;
import com.pelletia.exception.DataAccessException;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * 说明：预警指标参数
 */
public class ZbParameterManager extends BaseParameterManager{
	/**
	 * Entries are added in call order, with each heading directly before its rows, for DQSF, HYSF,
	 * ZZS, CGS, XFS, NZ, WZ, CKTS and ZG. A category with no rows still gets its heading.
	 */
	public ParameterDataSet getParameterDataSet(List conditions)
    throws DataAccessException {
        SQLParameterConfig sqlParameterConfig = (SQLParameterConfig) getParameterConfig();
        JDBCDataSource jdbcDataSource = JDBCDataSource.getJDBCDataSource(sqlParameterConfig.getDataSource());
        Connection conn = jdbcDataSource.getConnection();
        PreparedStatement ps = null;
        try {
        	String sql = "select t.YJZB_DM, t.YJZB_MC,t.YJZB_LB,t.YJZB_JC from fxyj.DM_YJZB t where  t.YJZB_LB=? order by t.YJZB_DM ";
        	ps = conn.prepareStatement(sql);
        	ResultSet rs = null;
        	DefaultParameterDataSet defaultParameterDataSet = new DefaultParameterDataSet();
        	//1.地区
        	ps.setString(1, "DQSF");//产生sql的参数
        	// Running the same statement again closes its previous result set under JDBC rules, so
        	// the earlier results need no explicit close before rs is reassigned.
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("DQSF","DQSF","地区税负",true));
        	generateParameter(defaultParameterDataSet, rs);
        	//2.行业
        	ps.setString(1, "HYSF");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("HYSF","HYSF","行业税负",true));
        	generateParameter(defaultParameterDataSet, rs);
        	//3.增值税
        	ps.setString(1, "ZZS");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("ZZS","ZZS","增值税",true));
        	generateParameter(defaultParameterDataSet, rs);
        	//4.车购税
        	ps.setString(1, "CGS");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("CGS","CGS","车购税",true));
        	generateParameter(defaultParameterDataSet, rs);
        	//5.消费税
        	ps.setString(1, "XFS");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("XFS","XFS","消费税",true));
        	generateParameter(defaultParameterDataSet, rs);
        	//6.内资企业所得税
        	ps.setString(1, "NZ");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("NZ","NZ","企业所得税",true));
        	generateParameter(defaultParameterDataSet, rs);
        	//外资企业所得税
        	ps.setString(1, "WZ");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("WZ","WZ","外企所得税",true));
        	generateParameter(defaultParameterDataSet, rs);
        	//7.出口退税
        	ps.setString(1, "CKTS");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("CKTS","CKTS","出口退税",true));
        	generateParameter(defaultParameterDataSet, rs);
           //8.征管
        	ps.setString(1, "ZG");//产生sql的参数
        	rs = ps.executeQuery();
        	defaultParameterDataSet.addParameter(new DefaultParameter("ZG","ZG","征管",true));
        	generateParameter(defaultParameterDataSet, rs);
            // rs is the ZG result, already read to its end. ps is closed again in finally, which
            // has no effect on a closed statement.
            rs.close();
            ps.close();
            return defaultParameterDataSet;
        } catch (SQLException ex) {
            throw new DataAccessException(ex);
        }catch(UnsupportedEncodingException e){
            throw new DataAccessException(e);
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ignore) {
                }
            }
        }
    }

	/**
	 * Reads every remaining row of rs into entries placed after whatever was added before, so it
	 * has to be called right after the matching category heading. Example: category "ZZS", code
	 * "001" and short name "abc" give the id and code "ZZS;001;abc". Column 2 is turned back into
	 * ISO-8859-1 bytes and decoded as GBK, so it must not be null.
	 */
	private void generateParameter(DefaultParameterDataSet defaultParameterDataSet,
			                       ResultSet rs) throws UnsupportedEncodingException, SQLException {
		String zbdm ="";//指标代码
		String zbmc ="";//指标名称
		String zblb ="";//指标类别
		String zbjc ="";//指标简称
		while(rs.next()){
			zbdm = rs.getString(1);
	        zbmc = new String(rs.getString(2).getBytes("8859_1"),"GBK");
	        zblb = rs.getString(3);
	        zbjc = rs.getString(4);
	        DefaultParameter defaultParameter = new DefaultParameter();
	        defaultParameter.setId(new StringBuffer().append(zblb).append(";").append(zbdm).append(";").append(zbjc).toString());
	        defaultParameter.setCode(new StringBuffer().append(zblb).append(";").append(zbdm).append(";").append(zbjc).toString());
	        // Example: the name "X" is stored as "\r\r|_X", which sets it under the heading added
	        // before it.
	        defaultParameter.setName(new StringBuffer().append("\r\r|_").append(zbmc).toString());//层次
	        defaultParameter.setValid(true);
	        defaultParameter.setFilterValue("");
	        defaultParameterDataSet.addParameter(defaultParameter);
		}
	}
}
