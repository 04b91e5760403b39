/*
 * Declares a persisted node in a directory tree that holds messages. It links to its parent and
 * children by id and carries page templates for its own pages and for its messages' pages, each as
 * an id plus an object. It answers message counts and listings that can include sub-directories,
 * be filtered by a MessageQueryCondition and be paged by a PageCondition. Child listings can be
 * narrowed by user id. A directory can also name an extension provider, which
 * DirectoryExtendAccessController uses to place provider-supplied child directories under it.
 */
package com.pelletia.message;

import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public interface Directory extends Persistentable {
    public String getId();

    public String getName();

    public String getDescription();

    public String getType();

    public String getParentId();

    public String getIcon();

    public String getOStaticURI();

    public String getIStaticURI();

    public String getOuterPageTempletId();

    public String getInnerPageTempletId();

    /**
     * The template object getters declare MessageException, while the id getters and setters
     * declare none. The outer and inner message page templates further down use the same
     * id-plus-object pairing.
     */
    public PageTemplet getOuterPageTemplet() throws MessageException;

    public PageTemplet getInnerPageTemplet() throws MessageException;

    public boolean isInheritedParentAuth();

    public Directory getParent() throws MessageException;

    public Directory getChild(String directoryId) throws MessageException;

    public Iterator getChildren() throws MessageException;

    /**
     * Narrows the child listing by user id. The next overload adds a DirectoryQueryCondition,
     * whose only inputs are a tree-search flag and an attribute map.
     */
    public Iterator getChildren(String userId) throws MessageException;

    public Iterator getChildren(String userId, DirectoryQueryCondition directoryQueryCondition) throws MessageException;

    public Iterator getChildrenByType(String type) throws MessageException;

    public boolean hasChildren(String userId) throws MessageException;

    public Iterator getMessages() throws MessageException;

    /**
     * The recursion flag and query condition appear in the count and in both listing overloads
     * below. The PageResult overload also takes a PageCondition and returns one page instead of an
     * Iterator.
     */
    public int getMessageCount(boolean recursion, MessageQueryCondition queryCondition) throws MessageException;

    public Iterator getMessages(boolean recursion, MessageQueryCondition queryCondition) throws MessageException;

    public PageResult getMessages(boolean recursion, MessageQueryCondition queryCondition,
        PageCondition pageCondition) throws MessageException;

    public Date getCreateDate();

    public Date getModifyDate();

    public String getState();

    public String getIssType();

    public String getCommentPermited();

    public String getDefState();

    public String getDispIndex();

    public String getDispURL();

    public boolean isExtend();

    /**
     * DirectoryExtendAccessController passes this value to DirectoryExtendProviderFactory, which
     * loads it with Class.forName. It must therefore be the fully qualified name of a class
     * implementing DirectoryExtendProvider. A null or empty value makes the controller return no
     * extension directory and no extension child ids.
     */
    public String getDirectoryProvider();

    /**
     * DirectoryExtendAccessController calls setId and setParentId on directories returned by a
     * provider, prefixing both ids with the standard directory id.
     */
    public void setId(String id);

    public void setName(String name);

    public void setDescription(String description);

    public void setType(String type);

    public void setParentId(String id);

    public void setIcon(String icon);

    public void setOStaticURI(String oStaticURI);

    public void setIStaticURI(String iStaticURI);

    public void setOuterPageTempletId(String id);

    public void setInnerPageTempletId(String id);

    public void setOuterPageTemplet(PageTemplet pageTemplet);

    public void setInnerPageTemplet(PageTemplet pageTemplet);

    public void setInheritedParentAuth(boolean inheritedParentAuth);

    public void setCreateDate(Date createDate);

    public void setModifyDate(Date modifyDate);

    public void setState(String state);

    public void setIssType(String issType);

    public void setCommentPermited(String commentPermited);

    public void setDefState(String state);

    public void setDispIndex(String dispIndex);

    public void setDispURL(String dispURL);

    public void setExtend(boolean extend);

    public void setDirectoryProvider(String provider);

    public Directory createChild(String type);

    public Message createMessage();
    
    public Iterator getUploadResources() throws MessageException ;
    
    public PageResult getUploadResources(String userid,PageCondition pageCondition,boolean isSupered) throws MessageException ;
    
    public Iterator getUploadResouces(String userid) throws MessageException ;
    
    public void removeUploadResource(String id) throws MessageException;
    
    public Iterator getPath(boolean isWholePath) throws MessageException;
    
    public boolean ready();

    public void removeMessage(String id) throws MessageException;
    
    public void removeChild(String id) throws MessageException;
    
    /**
     * next chooses the direction relative to messageId. The all-directory flag and the query
     * condition are passed along with it.
     */
    public Message getNearbyMessage(boolean next,String messageId,boolean isAllDirectory,MessageQueryCondition queryCondition)throws MessageException; 
    
    public int getPublishedThreadCount() throws MessageException;
    
    public int getPublishedMessageCount() throws MessageException;
    
    public String getOuterMessagePageTempletId();

    public void setOuterMessagePageTempletId(String outerMessagePageTempletId);

    public String getInnerMessagePageTempletId();

    public void setInnerMessagePageTempletId(String innerMessagePageTempletId);

    public PageTemplet getOuterMessagePageTemplet() throws MessageException;

    public PageTemplet getInnerMessagePageTemplet() throws MessageException;

    public void setOuterMessagePageTemplet(PageTemplet pageTemplet);

    public void setInnerMessagePageTemplet(PageTemplet pageTemplet);
    
    /**
     * A free-form attribute map beside the fixed properties; Message and both query condition
     * classes expose the same three attribute methods.
     */
    public Object getAttribute(String name);

    public Map getAttributes();

    public void setAttribute(String name, Object value);
}
