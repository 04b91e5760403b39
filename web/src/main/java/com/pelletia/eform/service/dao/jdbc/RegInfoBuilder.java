/*
 * Builds an XsnTemplateRegInfo from the row the caller's ResultSet is currently positioned on, and
 * wraps any SQLException in DataAccessException.
 */
package com.pelletia.eform.service.dao.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.base.XsnTemplateRegInfo;
import com.pelletia.exception.DataAccessException;
import com.pelletia.sd_tax.common.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

class RegInfoBuilder implements ObjectBuilder
{
  public Object build(ResultSet rs) throws DataAccessException
  {    
    TemplateRegInfo templateRegInfo = new XsnTemplateRegInfo();
    try {
			templateRegInfo.setId(rs.getString("ID") );
			// The file name, display name, URI and web-context columns pass through
			// StringUtil.isoToGbk, while ID, CATEGORYID and the user columns are copied as read.
			templateRegInfo.setTemplateFileName(StringUtil.isoToGbk(rs.getString("TEMPLATEFILENAME"))) ;
			templateRegInfo.setDisplayName(StringUtil.isoToGbk(rs.getString("DISPLAYNAME")));
			templateRegInfo.setTemplateFileURI(StringUtil.isoToGbk(rs.getString("TEMPLATEFILEURI")));
			templateRegInfo.setWebContext(StringUtil.isoToGbk(rs.getString("WEBCONTENT")));	
			templateRegInfo.setCategoryId(rs.getString("CATEGORYID")) ;         
			// A null CREATETIME or MODIFYTIME makes getTime() throw a NullPointerException, which
			// is not wrapped because only SQLException is caught.
			templateRegInfo.setCreateTime (new Date(rs.getTimestamp("CREATETIME").getTime()) );
			templateRegInfo.setCreateUser(rs.getString("CREATEUSER"));
			templateRegInfo.setModifyTime (new Date(rs.getTimestamp("MODIFYTIME").getTime()));        
			templateRegInfo.setModifyUser(rs.getString("MODIFYUSER"));   
		} catch (SQLException e) {
			throw new DataAccessException(e);
		} 
		return templateRegInfo;
		    
  }
}
