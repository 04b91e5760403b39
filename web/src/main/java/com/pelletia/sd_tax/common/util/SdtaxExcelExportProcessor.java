/*
 * Writes the objects from an iterator into an Excel workbook with jxl. The workbook is either new
 * or a copy of a template, and writing goes to its first sheet. The public export wraps the
 * iterator in a grid adapter that reads bean properties by name. The private export then writes
 * one heading row from the map's values, followed by one row per object whose cells read the
 * properties named by the map's keys. Columns with an operator set have their value replaced by
 * codeToName using the column's tag, and output moves to a new sheet after every 60000 data rows.
 */
package com.pelletia.sd_tax.common.util;

import com.pelletia.commons.export.ExportException;
import com.pelletia.commons.export.ReadOnlyGridDataAdapter;
import com.pelletia.commons.export.base.ExcelExportProcessor;
import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.exception.DataAccessException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.beanutils.BeanUtils;

public class SdtaxExcelExportProcessor extends ExcelExportProcessor
{

    /**
     * Headings and data line up by position: heading i is the i-th map value and column i reads
     * the property named by the i-th key, so both loops rely on the map iterating its keys and
     * values in the same order.
     */
    private void export(InputStream templetInputStream,
    OutputStream outputStream,
    Map columnLabelPair,
    ReadOnlyGridDataAdapter gridData,
    int maxRows) throws ExportException
    {
        try
        {

            WritableWorkbook wwb = null;
            WritableSheet writableSheet = null;
            if (templetInputStream == null)
            {
                wwb = Workbook.createWorkbook(outputStream);
                writableSheet = wwb.createSheet("excel export", 0);
            }
            else
            {
                Workbook excelTemplet = null;
                excelTemplet = Workbook.getWorkbook(templetInputStream);
                // Fresh settings: jxl misreads the template's write-access name and, copied, it
                // overflows its record when the default charset is UTF-8.
                wwb = Workbook.createWorkbook(outputStream, excelTemplet, new WorkbookSettings());
                writableSheet = wwb.getSheet(0);
            }
            int count = 0;
            // Headings go on the last row the sheet already holds, and data starts just below it;
            // a new sheet reports 0 rows, so its headings land on row 0. Example: a template with
            // rows 0 to 2 filled gets headings on row 2 and the first data row on row 3.
            int row = writableSheet.getRows();
            if (row > 0)
                row--;
            // label
            Iterator iterator = columnLabelPair.values().iterator();
            for (int col = 0; iterator.hasNext(); col++)
            {
                Label label = new Label(col, row, iterator.next().toString());
                writableSheet.addCell(label);
            }
            // cell
            Object[] keys = columnLabelPair.keySet().toArray();
            Column[] columns = new Column[keys.length];
            for (int i = 0; i < keys.length; i++)
            {
                columns[i] = new Column(keys[i].toString());
            }

            int rowsOnSheet = 0;
            while (gridData.next())
            {
                row++;
                rowsOnSheet++;
                // past 60000 rows, continue on the next sheet
                if (rowsOnSheet > 60000)
                {
                    // a new sheet, with the labels on row 0, for each further 60000 rows
                    count++;
                    // The row that triggered the switch counts as the first on the new sheet.
                    // Example: with 120001 rows, sheet 0 takes 60000, "excel export 1" takes the
                    // next 60000 below its heading row, and "excel export 2" takes the last one.
                    rowsOnSheet = 1;
                    row = 0;
                    writableSheet = wwb.createSheet("excel export " + count, count);
                    iterator = columnLabelPair.values().iterator();
                    for (int col = 0; iterator.hasNext(); col++)
                    {
                        Label label =
                            new Label(col, row, iterator.next().toString());
                        writableSheet.addCell(label);
                    }
                    row++;
                }
                for (int col = 0; col < columns.length; col++)
                {
                    Object val = gridData.get(columns[col].name);
                    if (val == null)
                        val = "";
                    // The value, possibly the empty text from a null, is trimmed and looked up
                    // under the column's tag; a code with no match is written as the trimmed code
                    // itself.
                    if (columns[col].operator != null)
                        val =
                            codeToName(columns[col].tag, val.toString());

                    // Numbers become numeric cells through their text form; everything else,
                    // including translated names, becomes a text label.
                    if (val instanceof Number)
                        writableSheet.addCell(new jxl.write.Number(col, row, Double
                            .parseDouble(val.toString())));
                    else
                    {
                        Label label = new Label(col, row, val.toString());
                        writableSheet.addCell(label);
                    }
                }
            }
            // write() puts the workbook on outputStream and has to run before close().
            wwb.write();
            wwb.close();
        }
        catch (Throwable ex)
        {
            throw new ExportException(ex);
        }
    }

    public void export(final InputStream templetInputStream,
    OutputStream outputStream,
    Map columnLabelPair,
    final Iterator objects,
    int maxRows) throws ExportException
    {

        export(
            templetInputStream,
            outputStream,
            columnLabelPair,
            new ReadOnlyGridDataAdapter()
            {
                // Set by each successful next() and read by get(); it is null until the first call
                // to next() returns true.
                private Object obj = null;

                public boolean next() throws ExportException
                {
                    if (objects.hasNext())
                    {
                        obj = objects.next();
                        return true;
                    }
                    return false;
                }

                public Object get(String name) throws ExportException
                {
                    try
                    {
                        Object result = BeanUtils.getProperty(obj, name);
                        // A null property becomes "null" here, matches none of the checks below
                        // and returns null, which export then writes as an empty cell.
                        String result_str = String.valueOf(result);
                        // placeholder values are exported as empty cells
                        if (result_str.equals("99999")
                            || result_str.equals("99999.0")
                            || result_str.equals("99999.00")
                            || result_str.equals("9999900.0"))
                            return "";
                        else
                            return result;

                    }
                    catch (Throwable ex)
                    {
                        throw new ExportException(ex);
                    }
                }
            },
            maxRows);

    }

    /**
     * Looks codeValue up in the parameter data set named by tagName, loaded with no conditions.
     * Example: " 01 " is trimmed to "01"; if getParameter finds nothing, "01" itself is returned.
     * Lookup failures reach the caller as DataAccessException.
     */
    private static String codeToName(String tagName, String codeValue)
    throws DataAccessException
    {

        ParameterDataSet parameterDataSet = null;

        codeValue = com.pelletia.util.StringUtil.trim(codeValue);
        try
        {
            parameterDataSet =
                ParameterDataSetFactory.getParameterDataSetFactory()
                    .getParamDataSet(tagName, null);
            Parameter param = parameterDataSet.getParameter(codeValue);
            if (param == null)
                return codeValue;
            return param.getName();
        }
        catch (ParameterException ex)
        {
            throw new DataAccessException(ex);
        }
    }
}
