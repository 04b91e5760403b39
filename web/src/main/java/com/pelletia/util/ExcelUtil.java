/*
 * Writes rows into an Excel workbook with the JXL library, either into a new sheet or below the
 * contents of the first sheet of a template workbook. Cell values come from a JDBC ResultSet or
 * from the bean properties of an Iterator's elements. The two stream-based export methods do the
 * work: each writes a title row, then one row per record, turning each column spec into a Column.
 * Where a Column has an operator, resolveParameterName replaces the raw value with a parameter
 * name. The two file-based overloads only open the template and output files, delegate, and close
 * the streams, and failures reach callers as DataAccessException.
 */
package com.pelletia.util;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.exception.DataAccessException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.util.Iterator;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.beanutils.BeanUtils;

public class ExcelUtil
{

    private ExcelUtil()
    {

    }

    /**
     * Looks up value in the parameter data set selected by tag and returns that parameter's name;
     * when no parameter matches, the raw value is returned unchanged, so unknown codes still
     * appear in the sheet. Lookup errors are wrapped in DataAccessException.
     */
    private static String resolveParameterName(String tag, String value) throws DataAccessException
    {
        Parameter item = null;
        try
        {
            item = ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet(tag, null)
                    .getParameter(value);

            if (item == null)
                return value;
            else
                return item.getName();
        }
        catch (ParameterException e1)
        {
            throw new DataAccessException(e1);
        }
    }

    public static void export(InputStream importStream, OutputStream out, String[] cols, String[] title,
            ResultSet rs) throws DataAccessException
    {
        WritableWorkbook book = null;
        WritableSheet sheet = null;

        try
        {
            // Without a template, a fresh workbook with one sheet is written to out; with one, the
            // template is copied into out and data goes onto its first sheet.
            if (importStream == null)
            {
                book = Workbook.createWorkbook(out);
                sheet = book.createSheet("excel export", 0);
            }
            else
            {
                // fresh settings, as in ExcelExportProcessor: not the template's misread write-access name
                book = Workbook.createWorkbook(out, Workbook.getWorkbook(importStream), new WorkbookSettings());
                sheet = book.getSheet(0);
            }

            // getRows counts the rows already in use, so the title lands one row past the first
            // free row and leaves one empty row: on a new sheet getRows is 0 and the title goes on
            // row 1.
            int rowIndex = sheet.getRows() + 1;

            // 输出title行
            for (int i = 0; i < title.length; ++i)
            {
                sheet.addCell(new Label(i, rowIndex, title[i]));
            }
            // Each column spec is parsed into a Column once, before any record is read; title and
            // cols are indexed separately, so their lengths need not match.
            Column[] table = new Column[cols.length];
            for (int i = 0; i < cols.length; ++i)
            {
                table[i] = new Column(cols[i]);
            }
            // Each record takes the next row below the title, and cell j holds the value for
            // column spec j.
            while (rs.next())
            {
                rowIndex++;

                for (int j = 0; j < table.length; ++j)
                {
                    int data = 0;
                    String cellValue = "";
                    // A Column with an operator holds a coded value shown by its parameter name;
                    // otherwise the column's string value is written as is.
                    if (table[j].operator != null)
                    {
                        cellValue = resolveParameterName(table[j].tag, rs.getString(table[j].name));
                    }
                    else
                    {
                        cellValue = rs.getString(table[j].name);
                    }
                    Label value = new Label(j, rowIndex, cellValue);
                    sheet.addCell(value);
                }
            }

            // write puts the built workbook to out and has to come before close.
            book.write();
            book.close();
        }
        catch (Throwable e)
        {
            // Any Throwable, including a DataAccessException from resolveParameterName, is wrapped
            // again in a new DataAccessException.
            throw new DataAccessException(e);
        }
    }

    public static void export(InputStream importStream, OutputStream out, String[] cols, String[] title,
            Iterator data) throws DataAccessException
    {
        WritableWorkbook book = null;
        WritableSheet sheet = null;

        try
        {
            if (importStream == null)
            {
                book = Workbook.createWorkbook(out);
                sheet = book.createSheet("excel export", 0);
            }
            else
            {
                // fresh settings, as in ExcelExportProcessor: not the template's misread write-access name
                book = Workbook.createWorkbook(out, Workbook.getWorkbook(importStream), new WorkbookSettings());
                sheet = book.getSheet(0);
            }

            int rowIndex = sheet.getRows() + 1;

            // 输出title行
            for (int i = 0; i < title.length; ++i)
            {
                sheet.addCell(new Label(i, rowIndex, title[i]));
            }
            Column[] table = new Column[cols.length];
            for (int i = 0; i < cols.length; ++i)
            {
                table[i] = new Column(cols[i]);
            }

            Object rowBean = null;

            // Each element is read as a bean: BeanUtils.getProperty returns the named property as
            // a String, so column names follow BeanUtils property syntax.
            while (data.hasNext())
            {
                rowBean = data.next();
                rowIndex++;

                for (int j = 0; j < table.length; ++j)
                {
                    String cellValue = "";
                    if (table[j].operator != null)
                    {
                        cellValue = resolveParameterName(table[j].tag, BeanUtils.getProperty(rowBean,
                                table[j].name));
                    }
                    else
                    {
                        cellValue = BeanUtils.getProperty(rowBean, table[j].name);
                    }

                    Label value = new Label(j, rowIndex, cellValue);
                    sheet.addCell(value);
                }
            }

            book.write();
            book.close();
        }
        catch (Throwable e)
        {
            throw new DataAccessException(e);
        }
    }

    public static void export(
            java.lang.String inputFileName,
            java.lang.String outputFileName,
            java.lang.String[] cols,
            java.lang.String[] title,
            Iterator data)
            throws DataAccessException
    {

        // The template is used only if inputFileName names an existing file; otherwise is stays
        // null and a new sheet is created.
        File inputFile = new File(inputFileName);
        File outputFile = new File(outputFileName);
        InputStream is = null;
        OutputStream os = null;

        try
        {
            if (inputFile.exists())
                is = new FileInputStream(inputFile);
            // The output file is deleted and recreated, and FileOutputStream truncates in any
            // case, so earlier content is replaced.
            if (outputFile.exists())
                outputFile.delete();
            if (outputFile.createNewFile())
                os = new FileOutputStream(outputFile);

            // createNewFile returns false when the file still exists, so the stream is opened here
            // in that case.
            if (os == null)
                os = new FileOutputStream(outputFile);

            export(is, os, cols, title, data);

            os.flush();
        }
        catch (IOException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            // Both streams are closed whether or not export succeeded; an IOException while
            // closing also becomes DataAccessException.
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                throw new DataAccessException(e);
            }

        }
    }

    /**
     * Same file handling as the Iterator overload; the ResultSet is read to its end but not closed
     * here.
     */
    public static void export(
            java.lang.String inputFileName,
            java.lang.String outputFileName,
            java.lang.String[] cols,
            java.lang.String[] title,
            ResultSet data)
            throws DataAccessException
    {

        File inputFile = new File(inputFileName);
        File outputFile = new File(outputFileName);
        InputStream is = null;
        OutputStream os = null;

        try
        {
            if (inputFile.exists())
                is = new FileInputStream(inputFile);
            if (outputFile.exists())
                outputFile.delete();
            if (outputFile.createNewFile())
                os = new FileOutputStream(outputFile);
            if (os == null)
                os = new FileOutputStream(outputFile);

            export(is, os, cols, title, data);

            os.flush();
        }
        catch (IOException e)
        {
            throw new DataAccessException(e);
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                throw new DataAccessException(e);
            }

        }
    }

}
