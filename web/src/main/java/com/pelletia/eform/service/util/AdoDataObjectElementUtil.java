/*
 * Runs the adapter's SQL query against a data source found through JNDI and turns the result into
 * an XML document, which it stores in the caller's table under the data object's name. The
 * document has a root named NewDataSet, one child per row named after the adapter, and one
 * grandchild per column named after that column. The statement, result set and connection are
 * closed in nested finally blocks. Any failure is rethrown as an EFormException, and in that case
 * nothing is put into the table.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.AdoAdapter;
import com.pelletia.eform.service.controls.DataObject;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class AdoDataObjectElementUtil {

	
	public static void generateElement(DataObject dataObject, Hashtable dataObjects, 
                                       ServiceForm serviceForm) throws EFormException {
		AdoAdapter adoAdapter = dataObject.getAdoAdapter();
		
		XMLDocument xmlDoc = new XMLDocument();
		XMLElement xmlDataSetElement = (XMLElement)xmlDoc.createElement("NewDataSet");
		xmlDoc.appendChild(xmlDataSetElement);
		
		try{
			InitialContext ic = new InitialContext();
			// The adapter's data source string is used directly as the JNDI name.
			DataSource ds = (DataSource)ic.lookup(adoAdapter.getDataSource());
			Connection connection = ds.getConnection();
			// Both start as null so the finally blocks can tell whether they were ever opened.
			Statement stmt = null;
			ResultSet rs = null;
			try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(adoAdapter.getCommandText());
			ResultSetMetaData rsmd = rs.getMetaData();
			
			// A query with no rows still yields a document holding only the empty NewDataSet root,
			// and that document is stored.
			while(rs.next()) {
				XMLElement xmlTableElement = (XMLElement)xmlDoc.createElement(adoAdapter.getName());
				xmlDataSetElement.appendChild(xmlTableElement);
				
				// JDBC column indexes are 1-based, so the loop runs from 1 to the column count
				// inclusive.
				for(int i=1; i<=rsmd.getColumnCount(); i++) {
					String columnName = rsmd.getColumnName(i); 
					
					XMLElement xmlColumnElement = (XMLElement)xmlDoc.createElement(columnName);
					xmlTableElement.appendChild(xmlColumnElement);
					
					String value = rs.getString(i);
					// A SQL NULL leaves the column element with no text, so NULL and an empty
					// string produce the same empty element.
					if(value != null){
					    xmlColumnElement.setTextContent(value);
					}
				}
			}
			
			} finally {
			// Each close sits in its own try/finally, so the statement and connection are still
			// closed if an earlier close throws.
			try {
			if(rs != null) {
				rs.close();
			}
			} finally {
			try {
			
			if(stmt  != null) {
				stmt.close();
			}
			} finally {
			
			if(connection != null) {
				connection.close();
			}
			}
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The JNDI, SQL and DOM exceptions are all caught here and wrapped with the same fixed
			// code, with the cause kept.
			throw new EFormException(e.getMessage(), "FLDOW01", e);
		}
		
		// Reached only on success; Hashtable.put replaces any earlier document stored under the
		// same name and throws on a null name.
		dataObjects.put(dataObject.getName(), xmlDoc);
	}
}
