package com.pelletia.sd_tax.common.util;

class Column {
    Column(String column) {
        // The input is either a bare name or the form operator(tag,name). For example, "sum(a,b)"
        // gives operator "sum", tag "a" and name "b".
        column = column.trim();
        int index1 = column.indexOf("(");
        if (index1 >= 0) {
            operator = column.substring(0, index1);
            int index2 = column.indexOf(",");
            // If there is a "(", a "," must follow it, or substring throws. The last character is
            // dropped as the closing ")".
            tag = column.substring(index1 + 1, index2);
            name = column.substring(index2 + 1, column.length() - 1);
        } else {
            name = column;
        }
    }

    String name;
    String operator;
    String tag;
}
