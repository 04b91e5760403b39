/*
 * Parses a trimmed statement like op(tag,name) into three fields; without "(" the whole statement
 * becomes the name.
 */
package com.pelletia.util;

class Column
{
    String operator;
    String tag;
    String name;

    Column(String statement)
    {
        statement = statement.trim();
        int i = statement.indexOf("(");
        if( i >= 0)
        {
            operator = statement.substring(0,i);
            int j = statement.indexOf(",");
            tag = statement.substring(i+1,j);
            // Example: "sum(t,amount)" yields operator "sum", tag "t", name "amount".
            name = statement.substring(j+1,statement.length()-1);
        }
        else
        {
            name = statement;
        }
    }
}
