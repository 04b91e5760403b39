/*
 * Rewrites an XSL expression so it can be evaluated outside the form's stylesheet. process first
 * renames the msxsl string-compare call, then removes each xdMath:Nz( prefix along with its
 * matching closing parenthesis. Finally, replaceDataSet maps the data-fields path to /NewDataSet/
 * and deletes the d: and dfs: prefixes and every @. containsNodeName and parseNodeName are
 * separate helpers for finding and extracting node names.
 */
package com.pelletia.eform.service.util;

/**
 * <p>Title: 处理xsl表达式字符串,以适应于BMPControl
 * 执行xsl文件中的xpath表达式</p>
 *
 * <p>Description: 需要除去xdMath:Nz()函数,
 * 并去掉数据集路径、命名空间前缀和@符号</p>
 *
 */
public class ExpressionUtil {

    /**
     * <p>xsl表达式中需要除去的xdMath:Nz()函数的开头</p>
     */
    public static String XD_MATH = "xdMath:Nz(";
    /**
     * Used as a regular expression by replaceAll, but none of its characters is special there, so
     * it matches literally.
     */
    public static String DATA_SET = "/dfs:myFields/dfs:dataFields/";

    /**
     * 执行xsl文件中的xpath表达式时,需要除去xdMath:Nz()函数,
     * 括号不匹配时返回原表达式
     */
    public static String process(String expression) {

        expression = renameStringCompare(expression);

        StringBuffer buffer = new StringBuffer(expression);

        int l = XD_MATH.length();
        int i = buffer.indexOf(XD_MATH);
        while (i >= 0) {
            // Example: a+xdMath:Nz(b*(c)) becomes a+b*(c)) here, and the scan below removes the
            // second ')', giving a+b*(c).
            buffer.replace(i, i + l, "");
            int k = 0;
            for (int j = i; j < buffer.length(); j++) {
                char chara = buffer.charAt(j);
                if (chara == ')') {
                    if (k == 0) {
                        buffer.replace(j, j + 1, "");
                        break;
                    }
                    k--;
                }
                if (chara == '(') {
                    k++;
                }
            }
            // A leftover k > 0 means an opening parenthesis inside the wrapper was never closed.
            // The method then returns the renamed expression without data-set rewriting. If no
            // closing parenthesis is found at all, k stays 0 and processing goes on.
            if (k != 0) {
                return expression;
            }
            // The search starts again from the beginning, so nested or repeated wrappers are each
            // removed in turn.
            i = buffer.indexOf(XD_MATH);
        }

        String rets = buffer.toString();
        rets = ExpressionUtil.replaceDataSet(rets);
        return rets;
    }

    /**
     * Java method names cannot contain '-', so the call is renamed to match
     * ExtXdMSXSLUtil.string_compare (in expressions and in the views' stylesheets).
     */
    public static String renameStringCompare(String expression) {
        return expression.replaceAll("msxsl:string-compare","msxsl:string_compare");
    }

    public static String replaceDataSet(String param) {
        // The full data-fields path must be replaced before dfs: is deleted, or the path would no
        // longer match.
        param = param.replaceAll(DATA_SET,"/NewDataSet/");
        // This removes d: anywhere in the string, not only where it stands as a prefix.
        param = param.replaceAll("d:","");
        param = param.replaceAll("dfs:","");
        param = param.replaceAll("@","");
        return param;
    }

    public static String replace(String express){
        return express.replaceAll("@","");
    }

    /**
     * 检测字符串中是否包含字符串number,且其后不紧跟有效字母
     */
    public static boolean containsNodeName(String expression, String number){
        char[] numberc = expression.toCharArray();
        int i = expression.indexOf(number,0);
        while(i>=0){
            // A match that ends exactly at the end of the string counts as found.
            if(i + number.length()>=expression.length())
                return true;
            char next = numberc[i+number.length()];
            if(CharUtil.isValidLetter(next)){
                // The search resumes one character after the start of the rejected match, so
                // overlapping occurrences are still checked.
                i = expression.indexOf(number,i + 1);
            }else{
                return true ;
            }
        }
        return false;
    }

    public static String parseNodeName(String number){
        int i = number.lastIndexOf("/");
        // Example: my:group/my:field gives my:field. With no slash, lastIndexOf returns -1 and the
        // whole string is returned.
        return number.substring(i+1,number.length());
    }
}
