package com.pelletia.commons.param;

/**
 * One item of a parameter data set. The ajax filters match on getFilterValue and fall back to
 * getCode when it is empty.
 */
public interface Parameter {

    public String getId(); // ID of parameter item

    public String getName(); // Name of parameter item

    public String getCode(); // Code of parameter item

    public String getFilterValue(); // Filter service will check whether filter value is matched or not

    public boolean isValid(); // the parameter item is valid to use or not
}
