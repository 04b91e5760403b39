/*
 * Parses a date string with the form's date pattern and locale, falling back to yyyy-M-d and then
 * yyyy-M. It stores the parsed date in the node as yyyy-MM-dd, after passing it through
 * ServicePropertiesFileUtil.dateTimeZ. It returns the date rendered in the form's pattern, or the
 * input unchanged if no pattern parses it.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.xml.parser.v2.XMLNode;

/**
 * <p>Title: 把XSL中的xdDateFormat函数转换Java函数</p>
 *
 * <p>Description: 把转换后的数据放入表单中,并用格式化后的数据替换XMLDocument的某个节点</p>
 * 
 */
public class ExtXdDateFormatUtil {
    public static String format (XMLNode xmlNode, String value,  DataFormatInfo dataFormat) throws EFormException{
        // A null value throws NullPointerException. A blank value returns an empty string and
        // leaves the node untouched.
        if (value.trim().length() <= 0) return "";

        String dateFormat = dataFormat.getDateFormat();

        // 如果日期格式为空，默认值为yyyy-M-d
        if (dateFormat == null) dateFormat = "yyyy-M-d";

        //根据日期格式和区域设置,构造格式对象
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, LocaleUtil.getLocale(dataFormat));
        Date date = null;
        try{
            // A value that only has year and month reaches the last fallback, and its day defaults
            // to the first of the month.
            date = formatter.parse(value);
        }catch(ParseException e){
            try{
                SimpleDateFormat fallback = new SimpleDateFormat("yyyy-M-d");
                date = fallback.parse(value);
            }catch(ParseException e1){
                try{
                    SimpleDateFormat fallback = new SimpleDateFormat("yyyy-M");
                    date = fallback.parse(value);
                }catch(ParseException e2){
                    // An unparseable value is returned as is, and the node is not rewritten.
                    return value;
                }
            }
        }

        //ISO标准日期格式
        SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd");

        // The node always receives the ISO form, even though the return value uses the form's own
        // pattern.
        value = isoFormatter.format(date);
        value = ServicePropertiesFileUtil.dateTimeZ(value);
        //保存到DOM中
        XmlDocumentUtil.setXMLNodeTextContent(xmlNode, value);

        //格式化日期对象
        return formatter.format(date);
    }
}
