/*
 * Supplies tree-widget data for the directory hierarchy by turning Directory children into
 * DefaultTreeNode entries of a DefaultTreeNodeDataSet. Both builders copy the directory id into
 * both the node id and its code, copy the name, hide the check box and attach the directory's
 * display URL as the "dispURL" attribute. Any exception is printed and rethrown as
 * DataAccessException, so callers get either a complete set or an error.
 */
package com.pelletia.message.tag;

import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.DefaultTreeNode;
import com.pelletia.commons.tree.base.DefaultTreeNodeDataSet;
import com.pelletia.commons.tree.base.SQLTreeManager;
import com.pelletia.exception.DataAccessException;
import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;

import java.util.Iterator;
import java.util.List;

public class DirectoryTreeManager extends SQLTreeManager {

	/**
	 * 得到子节点的TreeNodeDataSet
	 * @param id
	 * @param parameterList
	 */
	public TreeNodeDataSet getChildrenTreeNodeDataSet(String id, List parameterList) throws DataAccessException {
                // Loads the directory with the given id and returns one node per direct child.
                DefaultTreeNodeDataSet dtnds = new DefaultTreeNodeDataSet();
                
				Iterator i;
				try {
					i = BaseDirectory.getDirectory(id).getChildren();

					while(i.hasNext()){
						DefaultTreeNode dtn = new DefaultTreeNode();
	                    Directory terminal = (Directory)i.next();
	                    dtn.setId(terminal.getId());
	                    dtn.setName(terminal.getName());
	                    dtn.setCode(terminal.getId());
	                    // Leaf state comes from the directory itself, so a child without
	                    // subdirectories shows no expander.
	                    if(terminal.hasChildren(null)){
	                        dtn.setLeaf(false);
	                    }else{
	                        dtn.setLeaf(true);
	                    }
	                    
					    dtn.setShowCheck(false);
					    dtn.setAttribute("dispURL", terminal.getDispURL());
					    
					    dtnds.addTreeNode(dtn);
					}
				} catch (Exception e) {
		            e.printStackTrace();
		            // The original exception is kept as the cause.
		            throw new DataAccessException(e);
				}

		    return dtnds;    
	}

	/**
	 * 得到根节点及第一层子节点的TreeNodeDataSet
	 * @param fromList
	 * @param parameterList
	 */
	public TreeNodeDataSet getRootTreeNodeDataSet(List fromList, List parameterList) throws DataAccessException {
		DefaultTreeNodeDataSet dtnds = new DefaultTreeNodeDataSet();
        
		Iterator i;
		try {
			// Starts from the root directory; the root itself is not added, only its first level.
			i = BaseDirectory.getRootDirectory().getChildren();
		while(i.hasNext()){
			  DefaultTreeNode dtn = new DefaultTreeNode();
                  Directory terminal = (Directory)i.next();
                  dtn.setId(terminal.getId());
                  dtn.setName(terminal.getName());
                  dtn.setCode(terminal.getId());
                  // First-level nodes are always marked as branches, without asking hasChildren.
                  dtn.setLeaf(false);
                  
                  
			      dtn.setShowCheck(false);
			      dtn.setAttribute("dispURL", terminal.getDispURL());
			      dtnds.addTreeNode(dtn);

   	    }
	} catch (Exception e) {
        e.printStackTrace();
        throw new DataAccessException(e);
	}

    return dtnds;
	}

    
    public TreeNodeDataSet getTreeNodeDataSet(List parameterList)
        throws DataAccessException {
        return null;
    }


}
