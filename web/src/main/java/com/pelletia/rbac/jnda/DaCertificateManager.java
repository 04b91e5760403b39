/*
 * Reads certificate data from the database behind the "jdbc.daca" data source: the CA certificate
 * stored as base64 text, and the user tied to a certificate serial number. Serial numbers arrive
 * as hex text, and getUserId and userCertExist both turn them into a character string with
 * getStringHexToDecimal before binding them as the CERT_SN value. Errors from SQL, base64 decoding
 * and certificate parsing reach callers as DataAccessException.
 */
package com.pelletia.rbac.jnda;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.dao.CertificateManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

public class DaCertificateManager implements CertificateManager{
      public X509Certificate getCACert()throws com.pelletia.exception.DataAccessException {
	Connection connection = JDBCDataSource.getJDBCDataSource("jdbc.daca").getConnection();
	try (Statement stmt = connection.createStatement();
	    ResultSet rs = stmt.executeQuery("SELECT CA_CERT FROM CA_INFO  "))
	{
	    X509Certificate cert=null;
	    // Only the first row of CA_INFO is read; with no row, or a null CA_CERT, the method
	    // returns null.
	    if(rs.next())
	    {
		// get certificate.
		String certString = rs.getString("CA_CERT");
		if(certString!=null)
		{
		    // convert to DER bytes.
		    byte[] bytes =Base64.getMimeDecoder().decode(certString);
		    cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
			    new ByteArrayInputStream(bytes));
		}
	    }
	    rs.close();
	    stmt.close();
	    return cert;

	}
	catch(IllegalArgumentException ex)
	{
	    throw new DataAccessException(ex);
	}
	catch(SQLException ex)
	{
	    throw new DataAccessException(ex);
	}
	catch(CertificateException ex)
	{
	    throw new DataAccessException(ex);
	}
    }
    /**
     * Reads the input two hex digits at a time and appends the character with that code, so "3132"
     * becomes "12". An odd length or a non-hex pair throws inside the loop and null is returned,
     * as does a null input; an empty input gives an empty string.
     */
    protected String getStringHexToDecimal(String param){
	    String back="";
		try{
	    for(int i=0;i<param.length();i+=2){
		
		back=back+(char)Integer.parseInt(param.substring(i,i+2),16);
	    }
		}catch(Exception e){e.printStackTrace();back=null;}
		return back;
	}
    /**
     * 取得用户编号.
     * @param serialNumber 证书序列号.
     */
    public String getUserId(String serialNumber)
	throws com.pelletia.exception.DataAccessException,com.pelletia.exception.ObjectNotExistException
    {
	Connection connection = JDBCDataSource.getJDBCDataSource("jdbc.daca").getConnection();

	String userName = null;
	String userId = null;
	try(PreparedStatement stmt = connection.prepareStatement("SELECT USER_IDENTIFIER FROM USER_CERT,USER_INFO WHERE CERT_SN=? "+
					    "AND USER_CERT.USER_SN = USER_INFO.USER_SN ")){
	    stmt.setString(1, getStringHexToDecimal(serialNumber));
	    ResultSet rs = stmt.executeQuery();
	    if(rs.next()){
		// get userName.
		userName = rs.getString("USER_IDENTIFIER");
		// get congent user by userName.
		userId = com.pelletia.rbac.base.BaseUser.getUser("",userName).getId();
	    }
	    else
	    {
		rs.close();
		stmt.close();
		// This throw sits inside the try, so the catch below wraps it and callers receive it as a
		// DataAccessException.
		throw new com.pelletia.exception.ObjectNotExistException("user identified by '"+serialNumber+" not exist");
	    }
	    rs.close();
	    stmt.close();
	}
	catch(Exception ex)
	{
	    throw new com.pelletia.exception.DataAccessException(ex);
	}
	return userId;
    }
    public boolean userCertExist(String serialNumber)
	throws com.pelletia.exception.DataAccessException
    {
	Connection connection = JDBCDataSource.getJDBCDataSource("jdbc.daca").getConnection();
	String strcount = "SELECT count(*) FROM USER_CERT WHERE CERT_SN=? ";
	try(PreparedStatement stmt = connection.prepareStatement(strcount))
	{
	    stmt.setString(1, getStringHexToDecimal(serialNumber));
	    ResultSet rs = stmt.executeQuery();
	    rs.next();
	    // count(*) always yields one row, so a single next() is enough; a zero count means no
	    // certificate has that serial.
	    if(rs.getInt(1)<=0) return false;
	    rs.close();
	    stmt.close();
	    return true;
	}
	catch(SQLException ex)
	{
	    throw new com.pelletia.exception.DataAccessException(ex);
	}
    }
}
