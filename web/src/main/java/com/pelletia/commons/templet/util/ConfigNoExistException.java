/*
 * Error that TempletUtil throws when a templet, table, record, region or field lookup finds
 * nothing.
 */
package com.pelletia.commons.templet.util;

import com.pelletia.exception.XException;

public class ConfigNoExistException extends XException {

    public ConfigNoExistException(String message) {
        super(message);
    }

}
