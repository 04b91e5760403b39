/*
 * Parses a date-time string with the form's combined date and time pattern and locale. It tries a
 * fixed chain of fallback patterns when that fails. It writes the result into the node in ISO
 * yyyy-MM-dd'T'HH:mm:ss form, after ServicePropertiesFileUtil.dateTimeZ, and returns it formatted
 * with the form's pattern. If every pattern fails, the input comes back unchanged and the node is
 * not modified.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.xml.parser.v2.XMLNode;

/**
 * <p>Title: 把XSL中的xdDataTimeFormat函数转换Java函数</p>
 *
 * <p>Description: 把转换后的数据放入表单中,并用格式化后的数据替换XMLDocument的某个节点</p>
 * 
 */
public class ExtXdDateTimeFormatUtil {

    public static String format (XMLNode xmlNode, String value, DataFormatInfo dataFormat) throws EFormException{

        // A null value throws NullPointerException. A blank value returns an empty string without
        // touching the node.
        if (value.trim().length() <= 0) return "";

        String dateFormat = dataFormat.getDateFormat();

        // 如果日期格式为空，默认值为yyyy-M-d
        if (dateFormat == null) dateFormat = "yyyy-M-d";

        String timeFormat = dataFormat.getTimeFormat();

        // 如果时间格式为空，默认值为H:mm:ss
        if (timeFormat == null) {
            timeFormat = "H:mm:ss";
        }

        // Only the exact flag value 1 drops seconds, for example H:mm:ss becomes H:mm. The same
        // rule is applied again to each fallback pattern that includes seconds.
        if(dataFormat.getNoSeconds() != null && dataFormat.getNoSeconds().equals("1")){
           timeFormat = timeFormat.replaceAll(":ss","");      
        }

        // trim removes the trailing space when the time pattern is empty.
        String format = dateFormat + " " + timeFormat;

        format = format.trim();

        //根据日期格式和区域设置,构造格式对象
        SimpleDateFormat formatter = new SimpleDateFormat(format, LocaleUtil.getLocale(dataFormat));
        Date date = null;
        try{
            // Fallback order: space-separated date and time, then ISO with T, then date only, then
            // yyyy-M, then time only with and without seconds. The first pattern that parses wins.
            // A time-only value gets SimpleDateFormat's default date.
            date = formatter.parse(value);
        }catch(ParseException e){
            try{
                // The format variable is reused for each fallback. The returned text still uses
                // formatter, which holds the form's combined pattern.
                format = "yyyy-M-d H:mm:ss";
                if(dataFormat.getNoSeconds() != null && dataFormat.getNoSeconds().equals("1")){
                   format = format.replaceAll(":ss","");
                }
                SimpleDateFormat fallback = new SimpleDateFormat(format);
                date = fallback.parse(value);
            }catch(ParseException e1){
                try{
                    format = "yyyy-M-d'T'H:mm:ss";
                    if(dataFormat.getNoSeconds() != null && dataFormat.getNoSeconds().equals("1")){
                       format = format.replaceAll(":ss","");
                    }
                    SimpleDateFormat fallback = new SimpleDateFormat(format);
                    date = fallback.parse(value);
                }catch(ParseException e2){

                    try{
                        format = "yyyy-M-d";
                        SimpleDateFormat fallback = new SimpleDateFormat(format);
                        date = fallback.parse(value);
                    }catch(ParseException e3){

                        try{
                            format = "yyyy-M";
                            SimpleDateFormat fallback = new SimpleDateFormat(format);
                            date = fallback.parse(value);
                        }catch(ParseException e4){

                            try{
                                format = "H:mm:ss";
                                if(dataFormat.getNoSeconds() != null && dataFormat.getNoSeconds().equals("1")){
                                   format = format.replaceAll(":ss","");
                                }
                                SimpleDateFormat fallback = new SimpleDateFormat(format);
                                date = fallback.parse(value);
                            }catch(ParseException e5){

                                try{
                                    // This last pattern ignores the no-seconds flag because it
                                    // never contains seconds.
                                    format = "H:mm";
                                    SimpleDateFormat fallback = new SimpleDateFormat(format);
                                    date = fallback.parse(value);
                                }catch(ParseException e6){
                                    // Reached only when all seven patterns fail. The raw value is
                                    // returned and the node is left as it was.
                                    return value;
                                }

                            }
                        }
                    }
                }
            }
        }
        //ISO标准日期时间格式
        SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        // HH gives 24-hour, zero-padded hours. For example, hour 9 is written as 09.
        value = isoFormatter.format(date);
        value = ServicePropertiesFileUtil.dateTimeZ(value);
        //保存到DOM中
        XmlDocumentUtil.setXMLNodeTextContent(xmlNode, value);

        //格式化日期对象
        return formatter.format(date);
    }
}
