/*
 * Writes rows into an Excel workbook with jxl. Each export overload wraps its source in a
 * ReadOnlyGridDataAdapter and passes it to writeWorkbook: beans are read through BeanUtils
 * properties, result sets through getObject. writeWorkbook writes a label row, then one row per
 * record, translating tagged columns through a parameter data set. It starts a new sheet after
 * every 60000 rows. Any failure is rethrown as ExportException.
 */
package com.pelletia.commons.export.base;

import com.pelletia.commons.export.ExportException;
import com.pelletia.commons.export.ExportProcessor;
import com.pelletia.commons.export.ReadOnlyGridDataAdapter;
import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.exception.DataAccessException;
import com.pelletia.util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.beanutils.BeanUtils;

	public class ExcelExportProcessor implements ExportProcessor{
		/**
		 * Looks the trimmed value up in the named parameter data set and returns that parameter's
		 * name, or the trimmed value when no parameter matches.
		 */
		private static String translateValue(String pDataSet,String pValue) throws DataAccessException {
			pValue = StringUtil.trim(pValue);
			String result = null;
			try {
				Parameter param = ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet(pDataSet,null).getParameter(pValue);
				if(param == null)
					return pValue;
				result = param.getName();
			} catch (ParameterException e) {
				throw new DataAccessException(e);
			}
			return result;
		}
		
		public void export(InputStream pTemplateStream,OutputStream pOutputStream, Map pNameAndLabels, final Iterator pObjects,int pPageMaxRows) throws ExportException {
			writeWorkbook(pTemplateStream,pOutputStream,pNameAndLabels,new ReadOnlyGridDataAdapter(){
				// The bean read by get; it is set only by a successful next, so next must come
				// first.
				private Object current = null;
				public Object get(String pColumnName) throws ExportException{
					try{
						// BeanUtils.getProperty returns a String, so bean values always become
						// text cells, never numeric ones.
						return BeanUtils.getProperty(current,pColumnName);
					}catch(Throwable e){
						throw new ExportException(e);
					}
				}
				public boolean next() throws ExportException {
					if(pObjects.hasNext()) {
						current = pObjects.next();
						return true;
					}
					return false;
				}
			}, pPageMaxRows);
		}
		
		public void export(InputStream pTemplateStream,OutputStream pOutputStream,Map pNameAndLabels, final ResultSet pResutSet,int pPageMaxRows) throws ExportException {
			writeWorkbook(pTemplateStream,pOutputStream,pNameAndLabels,new ReadOnlyGridDataAdapter(){
				public Object get(String pColumnName) throws ExportException{
					try{
						// getObject can return a Number, which writeWorkbook writes as a numeric
						// cell.
						return pResutSet.getObject(pColumnName);
					}catch(SQLException e){
						throw new ExportException(e);
					}
				}
				public boolean next() throws ExportException{
					try{
						return pResutSet.next();
					}catch(SQLException e){
						throw new ExportException(e);
					}
				}
			}, pPageMaxRows);
		}
		
		private void writeWorkbook(InputStream pTemplateStream,OutputStream pOutputStream, Map pNameAndLabels, ReadOnlyGridDataAdapter pAdapter, int pSheetMaxRows) throws ExportException{
			try{
				Label label = null;
				WritableWorkbook book = null;
				WritableSheet sheet = null;
				// Without a template, a new workbook with one sheet is made; otherwise the
				// template is copied and data goes into its first sheet.
				if(pTemplateStream == null){
					book  = Workbook.createWorkbook(pOutputStream);
					sheet = book.createSheet("excel export",0);
				}
				else{
					// Fresh settings: jxl misreads the template's write-access name and, copied, it
					// overflows its record when the default charset is UTF-8.
					book  = Workbook.createWorkbook(pOutputStream,Workbook.getWorkbook(pTemplateStream),new WorkbookSettings());
					sheet = book.getSheet(0);
				}
				int sheetIdx = 0;
				// Labels go on the last existing row: a 3-row template puts labels on row 2 and
				// data from row 3; an empty sheet puts them on row 0.
				int rowNo = sheet.getRows();
				if(rowNo > 0)
					rowNo--;
				// values() and keySet() of the same map iterate in matching order, so each label
				// sits above its column.
				Iterator currentProperties = pNameAndLabels.values().iterator();
				int j = 0;
				while(currentProperties.hasNext()){
					label = new Label(j,rowNo,currentProperties.next().toString());
					sheet.addCell(label);
					j++;
				}
				
				Iterator properties = pNameAndLabels.keySet().iterator();
				int size = pNameAndLabels.keySet().toArray().length;
				Column[] columns = new Column[size];
				for(int k = 0; k < size; k++)
					columns[k] = new Column(properties.next().toString().trim());
					
				int beans = 0;
				while(pAdapter.next()){
					rowNo++;
					beans++;
					// The 60001st record opens sheet 1, gets labels on row 0 and is written on row
					// 1, with beans reset to 1.
					if(beans > 60000) {
						// a new sheet, with the labels on row 0, for each further 60000 rows
						sheetIdx++;
						rowNo = 0;
						beans = 1;
						sheet = book.createSheet("excel export " + sheetIdx,sheetIdx);
						currentProperties = pNameAndLabels.values().iterator();
						int k = 0;
						while(currentProperties.hasNext()){
							label = new Label(k,rowNo,currentProperties.next().toString());
							sheet.addCell(label);
							k++;
						}
						rowNo++;
					}
					// rowNo is the absolute row, so template rows count toward the cap; with a cap
					// of 100 and labels on row 0, rows 1 to 100 are written and the next record
					// ends the whole export, not just the sheet.
					if(rowNo > pSheetMaxRows)
						break;
					for(int k = 0;k < columns.length;k++){
						Object property = pAdapter.get(columns[k].name);
						// Null values become empty text cells.
						if(property == null)
							property = "";
						// Any operator triggers translation with the tag as data-set name; the
						// result is a String, so translated columns are text.
						if(columns[k].operator != null)
							property = translateValue(columns[k].tag,property.toString());
						// Numbers are rewritten as doubles via their string form.
						if(property instanceof Number)
							sheet.addCell(new jxl.write.Number(k,rowNo,Double.parseDouble(property.toString())));
						else
							sheet.addCell(new Label(k,rowNo,property.toString()));
					}	
				}
				// Nothing reaches the stream until write; close finishes the workbook.
				book.write();
				book.close();
			} catch (Throwable e) {
				throw new ExportException(e);
			}
		}
	}
