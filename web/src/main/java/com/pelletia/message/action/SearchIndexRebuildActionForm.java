/*
 * Carries the rebuild parameters for SearchIndexRebuildAction: a directory id, an optional issue
 * type, a tree-search switch, and the Directory object that the action loads and stores back. The
 * id and the issue type are trimmed on the way in.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 重建索引表单
 */
public class SearchIndexRebuildActionForm extends ActionForm
{
    private Directory directory;
    private String directoryId;
    private String issType;
    private boolean treeSearch;

    /**
     * 默认构造方法
     */
    public SearchIndexRebuildActionForm()
    {
        // An empty id makes the action skip the rebuild and only forward to "success".
        directoryId = "";
        directory = null;
        // This stays null unless the request supplies it, and it is passed to the index worker as
        // it is.
        issType = null;
        // Defaults to true, so a request that leaves the option out still gets a tree search.
        treeSearch = true;
    }
    
    public Directory getDirectory()
    {
        return directory;
    }
    
    public String getDirectoryId()
    {
        return directoryId;
    }
    
    public String getIssType()
    {
        return issType;
    }
    
    public boolean isTreeSearch()
    {
        return treeSearch;
    }
    
    /**
     * 复位表单
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // The action replaces this with the loaded directory once it has looked it up.
        directory = new BaseDirectory();
    }
    
    public void setDirectory(Directory directory)
    {
        this.directory = directory;
    }
    
    public void setDirectoryId(String directoryId)
    {
        this.directoryId = StringUtil.trim(directoryId);
    }
    
    public void setIssType(String issType)
    {
        this.issType = StringUtil.trim(issType);
    }
    
    public void setTreeSearch(boolean treeSearch)
    {
        this.treeSearch = treeSearch;
    }
    
    /**
     * 验证表单
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
    {
        return null;
    }
    
}
