/*
 * Popup settings extended with a private SQL string field.
 */
package com.pelletia.commons.param.config;

public class SQLPopupParameterConfig extends PopupParameterConfig{
    private String		sqlStr;
}
