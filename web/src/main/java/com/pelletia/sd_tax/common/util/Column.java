/*
 * Parses one trimmed column spec: either a plain name, or operator(tag,name) such as sum(a,b),
 * which gives operator sum, tag a and name b, with the final character dropped as the closing
 * parenthesis.
 */
package com.pelletia.sd_tax.common.util;

class Column {
    Column(String column) {
        column = column.trim();
        int parenIndex = column.indexOf("(");
        if (parenIndex >= 0) {
            operator = column.substring(0, parenIndex);
            int commaIndex = column.indexOf(",");
            tag = column.substring(parenIndex + 1, commaIndex);
            name = column.substring(commaIndex + 1, column.length() - 1);
        } else {
            name = column;
        }
    }

    String name;
    String operator;
    String tag;
}
