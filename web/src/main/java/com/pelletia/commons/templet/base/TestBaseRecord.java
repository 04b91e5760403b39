package com.pelletia.commons.templet.base;

import junit.framework.TestCase;

public class TestBaseRecord extends TestCase {

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
    }

    /*
     * Checks the name replacement used by
     * 'com.pelletia.commons.templet.base.BaseRecord.getStyleId(int)'
     */
    public void testGetStyleId() {
        // Prints "_sdfa__sdfasdfasdf_" to show the replacement BaseRecord.getStyleId applies to
        // record names. Nothing is asserted.
        System.out.println("[sdfa](sdfasdfasdf)".replaceAll("[\\[\\]\\(\\)]", "_"));
    }

}
