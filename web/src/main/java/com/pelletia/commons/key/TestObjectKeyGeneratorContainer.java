/*
 * Runs the "strtemplet" key generator from the shared container inside a transaction, seeded with
 * the root group, and prints the key it returns. setUp only fetches the singleton, so the
 * generator cached by the first get stays in the container for later tests.
 */
package com.pelletia.commons.key;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.base.BaseGroup;

import junit.framework.TestCase;

/**
 *TestObjectKeyGeneratorContainer
 */
public class TestObjectKeyGeneratorContainer extends TestCase {
	private ObjectKeyGeneratorContainer container = null;
    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
        container = ObjectKeyGeneratorContainer.getObjectKeyGeneratorContainer();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
    	container = null;
        super.tearDown();
    }

    /**
     * 测试
     */
    public void testObjectKeyGenerator() {
        try {
            TransactionManager.beginTransaction();
            // The generator for this type is built and configured on its first get, so a missing
            // configuration or a bad class name surfaces here as an exception.
            System.out.println(container.get("strtemplet").getKey(BaseGroup.getRootGroup()));
            TransactionManager.commitTransaction();
        }
        catch (Throwable ex) {
            // Any failure triggers a rollback. A rollback error is dropped so that the original
            // stack trace is still printed, and the test then returns without failing.
            try {
                TransactionManager.rollbackTransaction();
            }
            catch (DataAccessException ex1) {
            }
            ex.printStackTrace();
            return;
        }
        finally {
            // Resources are released whether or not a key was produced.
            BaseResourceContainer.releaseAllResource();
        }
    }
}
