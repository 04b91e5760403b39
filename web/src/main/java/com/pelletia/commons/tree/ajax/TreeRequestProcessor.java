/*
 * Turns an XML tree query into XML results. It parses the query, passes the condition string and
 * "," to StringUtil.splitString, and appends the servlet request to the resulting list. It then
 * asks TreeDataSetFactory for the children of the parent id under the tree type and serialises the
 * returned nodes with TreeQueryResult.
 */
package com.pelletia.commons.tree.ajax;

import com.pelletia.commons.tree.TreeException;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.TreeDataSetFactory;
import com.pelletia.util.StringUtil;

import java.io.InputStream;
import java.util.List;

import javax.servlet.ServletRequest;

public class TreeRequestProcessor
{

    private static TreeRequestProcessor instance = null;

    private TreeRequestProcessor()
    {

    }

    public static TreeRequestProcessor getTreeRequestProcessor()
    {
        // The instance is created on first call and reused afterwards; the processor has no fields
        // of its own.
        if (instance == null)
        {
            instance = new TreeRequestProcessor();
        }
        return instance;
    }

    public String process(InputStream stream, ServletRequest request)
            throws TreeException
    {
        TreeQueryCondition treeQueryCondition = TreeQueryCondition
                .fromXML(stream);

        List list = StringUtil.splitString(treeQueryCondition.getCondition(),
                ",");//$NON-NLS-1$
        // The servlet request is appended after the split condition values, so the factory
        // receives them as one list with the request last.
        list.add(request);
        TreeNodeDataSet treeNodeDataSet = TreeDataSetFactory
                .getTreeDataSetFactory().getChildrenTreeNodeDataSet(
                        treeQueryCondition.getTreeType(),
                        treeQueryCondition.getParentId(), list);
        TreeQueryResult treeQueryResult = new TreeQueryResult(treeNodeDataSet
                .getTreeNodes());
        return treeQueryResult.toXML();

    }
}
