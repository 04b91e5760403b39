/*
 * Models one node of a directory tree whose nodes are linked by their own id and a parent id, with
 * the root stored under the empty id. Loading, saving and removing the node, and querying its
 * children, messages, upload resources and page templates, are all handed to managers obtained
 * from ManagerFactory. DataAccessException and ObjectNotExistException from those managers are
 * rewrapped as MessageException. Most setters trim their input and call fireObjectChanged. save
 * and remove fire before/after events around the manager call. Each object-plus-id pair (parent,
 * inner and outer list templates) is kept in step: id getters refresh from a cached object, and id
 * setters drop a cached object whose id no longer matches.
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.ContentTemplet;
import com.pelletia.message.Directory;
import com.pelletia.message.DirectoryQueryCondition;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.PageTemplet;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Title: 资源库的Java bean
 * 
 * BaseDirectory是一个多层次的树结构(通过parentId和id表示父子关系)，
 * 其中根节点是一个由系统自动维护，名字为root,Id=""目录
 *
 */
public class BaseDirectory extends MessageDomainObject implements
		Directory,Serializable {

	/** 资源库Id*/
	private String id = "";

	/** 资源库名称*/
	private String name = "";

	/** 资源库状态，publish表示发布*/
	private String state = "";

	/** 新增资源库的默认状态*/
	private String defState = "";
	
	/** 一级栏目显示图片*/
	private String icon = "";	
	
	/** 一级栏目是否允许评论*/
	private String commentPermited = "0";

	/** 资源库的说明内容等附加信息*/
	private String description = "";

	/** 该栏目下面的文件显示采用的页面模板Id*/
	private String innerPageTempletId = "";

	/** 该栏目下面的文件显示采用的页面模板，仅当innerPageTempletId和本属性一致时才有效*/
	private PageTemplet innerPageTemplet = null;

	/** 和栏目下面的文件列表相对应的栏目输出页面模板Id*/
	private String outerPageTempletId = "";

	/** 该栏目下面的文件列表输出页面，仅当outerPageTempletId和本属性一致时才有效*/
	private PageTemplet outerPageTemplet = null;

	
	/** 该栏目下具体文件内容显示采用的页面模板Id*/
	private String innerMessagePageTempletId = "";
	
	/** 和栏目下具体文件内容相对应的栏目输出页面Id，用于处理索引页中的文件的静态化*/
	private String outerMessagePageTempletId = "";
	
	
	/** 资源库类型，news表示新闻*/
	private String type ="";

	/** 发布机制*/
	private String issType = "0";

	/** 资源库目录的显示序号*/
	private String dispIndex = "0";

	/** 创建时间*/
	private Date createDate = null;

	/** 修改时间*/
	private Date modifyDate = null;;

	/** 对应资源库列表的静态化路径*/
	private String iStaticURI = "";

	/** 对应资源库文件的静态化路径*/
	private String oStaticURI = "";

	/** 父资源库的ID*/
	private String parentId = "";

	/** 父资源库*/
	private Directory parent = null;

	/** 是否继承父资源库的权限*/
	private boolean inheritedParentAuth = true;
	
	/** 资产创建服务提供商*/
	private String directoryProvider = "";
	
	/** 资产的URL*/
	private String dispURL = "";
	
	/** 是否为Extend*/
	private boolean extend=false;
	
	/** 扩展属性缓存 */
	private Map		attributes		= null;
	
    /**
     * 缺省的构造方法
     */
    public BaseDirectory() {
        // Leaves every field at its declared default, so id is empty and exist() reports false;
        // getRootDirectory builds its default root through this constructor.
        super();
    }

    /**
     * public的构造方法
     * @param parent 父资源库
     * @param name 该资源库的名字
     */
    public BaseDirectory(BaseDirectory parent,String name){
        super();
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parent);
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name);
        this.parent = parent;
        this.name = name;

        // The child takes its parent's id and issType at construction; getParentId later rereads
        // parent.getId(), so a parent that gets its id only when saved is still tracked.
        if(this.parent!=null) {
            setParentId(parent.getId());
            setIssType(parent.getIssType());
        } else {
			this.setParentId(null);
		}
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#createChild(java.lang.String)
     */
    public Directory createChild(String name) {
        // The child exists only in memory until save() is called on it.
        return new BaseDirectory(this, name);
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#createMessage()
     */
    public Message createMessage() {
        // The new message inherits this directory's content template id and issType and points
        // back to this directory; it is not stored here, so the caller must save it.
        BaseMessage message = new BaseMessage();
        message.setInnerPageTempletId(getInnerMessagePageTempletId());
        message.setIssType(getIssType());
        message.setDirectory(this);
        return message;
    }

    /**
     * 比较两个资源库目录是否相同
     * @param obj 另外一个BaseDirectory Object
     * @return true表示两个库资源相同，反之为false
     */
    public boolean equals(Object obj) {
        if (this == obj) {
			return true;
		}

        // Identity is the id alone, so two distinct objects with the same id compare equal,
        // including two unsaved directories whose ids are both ""; getPath relies on this to
        // recognise the root by its empty id.
        if (obj instanceof BaseDirectory &&
            ((BaseDirectory) obj).getId().equals(getId())) {
			return true;
		}

        return false;
    }

    /**
     * 判断该资源是否存在
     */
    public boolean exist() throws MessageException {
        // An empty id short-circuits to false without a lookup, which also holds for a freshly
        // built root, whose id is never set.
        if(getId().equals("")) {
			return false;
		}
        try {
            // Existence is tested by fetching the record and discarding it:
            // ObjectNotExistException means false, and any other data access failure is rethrown
            // as MessageException.
            ManagerFactory.getDirectoryManager().get(getId());
            return true;
        } catch (ObjectNotExistException e) {
			return false;
		} catch (DataAccessException e1) {
			throw new MessageException(e1);
		}
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getAttribute(java.lang.String)
     */
    public Object getAttribute(String key) {
        // Reads through getAttributes, so the first call may load the extended attributes from the
        // store.
        return getAttributes().get(key);
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getAttributes()
     */
    public Map getAttributes() {
        // The map is loaded once and cached: a stored directory gets its extended attributes from
        // the manager, while an unsaved one gets an empty map that setAttribute then fills in
        // memory.
        if (attributes == null) {
            try {
                if (exist()) {
                    attributes = ManagerFactory.getDirectoryManager().getExtAttributes(getId());
                } else {
					attributes = new HashMap();
				}
            } catch (Throwable e) {
                // On any failure a fresh empty map is returned without caching it, so the next
                // call tries the load again and values put into this returned map are not kept.
                return new HashMap();
            }
        }
        return attributes;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getChild(java.lang.String)
     */
    public Directory getChild(String name) {
        // TODO 该方法暂时未实现!!!!!
        return null;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getChildren(java.lang.String, com.pelletia.message.DirectoryQueryCondition)
     */
    public Iterator getChildren(String state, DirectoryQueryCondition condition) throws MessageException {
        Object result = null;
        try {
            // The state and condition filters are passed through unchanged, and the manager's
            // result is cast to Iterator.
            result =  ManagerFactory.getDirectoryManager().getChildren(getId(), state, condition);
        } catch (DataAccessException e) {
            throw new MessageException(e);
        }
        return (Iterator)result;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getChildren(java.lang.String)
     */
    public Iterator getChildren(String state) throws MessageException {
        Object result = null;
        try {
            // Same query as the three-argument form, without a condition.
            result =  ManagerFactory.getDirectoryManager().getChildren(getId(), state);
        } catch (DataAccessException e) {
            throw new MessageException(e);
        }
        return (Iterator)result;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getChildren()
     */
    public Iterator getChildren() throws MessageException {
        Object result = null;
        try {
            // Passing a null state makes this the same query as getChildren(null).
            result =  ManagerFactory.getDirectoryManager().getChildren(getId(), null);
        } catch (DataAccessException e) {
            throw new MessageException(e);
        }
        return (Iterator)result;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getChildrenByType(java.lang.String)
     */
    public Iterator getChildrenByType(String type) throws MessageException {
        Object result = null;
        try {
            // Children are filtered by type instead of state; the result is cast to Iterator.
            result =  ManagerFactory.getDirectoryManager().getChildrenByType(getId(), type);
        } catch (DataAccessException e) {
            throw new MessageException(e);
        }
        return (Iterator)result;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getCommentPermited()
     */
    public String getCommentPermited(){
    	return commentPermited;
    }
    
    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getCreateDate()
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * 获取栏目新增默认状态
     * @return <b>String</b>
     */
    public String getDefState() {
		return defState;
	}
    
    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getDescription()
     */
    public String getDescription() {
        return description;
    }    
    /**
     * 根据<code>id</code>获取<code>Directory</code>对象。
     * @param id　　资产ID
     * @return <code>Directory</code> 对象实例
     * @throws ObjectNotExistException .
     * @throws MessageException .
     */
    public static Directory getDirectory(String id)
        throws MessageException, ObjectNotExistException {
        // The empty id is the root's id, so it is served from the cached singleton (which may
        // create and save the root on first use) instead of a plain lookup.
        if (id.equals("")) {
			return getRootDirectory();
		}
        try {
        	return ManagerFactory.
                getDirectoryManager().get(id);
        } catch (DataAccessException e) {
            throw new MessageException(e);
        }
    }

    /**
     * 通过名字的路径查资产对象。
     * @param namePath 资产路径。
     * @return 资产对象。
     * @throws MessageException .
     */
    public static Directory getDirectoryByNamePath(String namePath)
        throws MessageException {
        // Segments are separated by dots, so "a.b" resolves to the root's child named a, then that
        // child's child named b.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(namePath,
            "namPath");
        try {
            // The regex needs the escaped dot; an unescaped "." would match every character.
            String[] names = namePath.split("\\.");
            Directory dir = getRootDirectory();

            for (int i = 0; i < names.length; i++) {
                dir = dir.getChild(names[i]);
            }

            return dir;
        } catch (Throwable e) {
            // Every Throwable raised while walking the path is rewrapped as MessageException.
            throw new MessageException(e);
        }
    }

    /**
     * 获取资产创建服务提供商的名称
     * @return <b>String</b>	
     */
    public String getDirectoryProvider(){
    	return directoryProvider;
    }
    
    /**
     *@see com.pelletia.message.Directory#getDispIndex()
     */
    public String getDispIndex() {
        return dispIndex;
    }
    
    public String getDispURL(){
    	return dispURL;
    }    
    /**
     * 获取内部静态化的URI
     * @return <b>String</b>
     */
    public String getIStaticURI() {
		return iStaticURI;
	}  
    
    /**
     * 获取栏目对应的图片
     * @return <b>String</b> 	
     */
    public String getIcon(){
    	return icon;
    }
    
    /**
     * @see com.pelletia.message.Directory#getId()
     */
    public String getId() {
        return id;
    }

    /**
     * 资源库内文件对应的页面模板
     * @return 页面模板
     */
    public PageTemplet getInnerMessagePageTemplet() throws MessageException {
        try {
            // The template is fetched by id on every call rather than cached; a missing template
            // surfaces as MessageException.
            return ManagerFactory.getPageTempletManager().get(getInnerMessagePageTempletId());//与之对应的PageTemplet
        } catch (ObjectNotExistException e1) {
            throw new MessageException(e1);
        } catch (DataAccessException e2) {
            throw new MessageException(e2);
        }
    }
    /**
     * @see com.pelletia.message.Directory#getInnerMessagePageTempletId()
     */
    public String getInnerMessagePageTempletId() {
        return innerMessagePageTempletId;
    }

    /**
     * 资源库内部文件列表输出页面模板
     * @return 页面模板
     */
    public PageTemplet getInnerPageTemplet() throws MessageException {
        // With no cached object, the template is looked up by id on each call; once
        // setInnerPageTemplet has stored an object, that object is returned directly.
        if (innerPageTemplet == null) {
			return BasePageTemplet.getTemplet(getInnerPageTempletId());//与之对应的PageTemplet
		} else {
			return innerPageTemplet;
		}
    }

    /**
     * 资源库内部文件列表输出页面模板
     * @return 模板ID值
     */
    public String getInnerPageTempletId() {
            // A cached template object wins over the stored id: the id field is overwritten with
            // the object's id so the two stay in step.
            if(innerPageTemplet!=null){
                innerPageTempletId = innerPageTemplet.getId();
            }
        return innerPageTempletId;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getIssType()
     */
    public String getIssType() {
        return issType;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getMessageCount(boolean, com.pelletia.message.MessageQueryCondition)
     */
    public int getMessageCount(boolean allVersion,MessageQueryCondition cond) throws MessageException {
        try{
            // Any Throwable from the count query, not only data access errors, is wrapped in
            // MessageException.
            return ManagerFactory.getMessageManager().getMessageCount(this.getId(),allVersion,cond);
        }catch(Throwable t1){
            throw new MessageException(t1);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getMessages(boolean, com.pelletia.message.MessageQueryCondition, com.pelletia.util.page.PageCondition)
     */
    public PageResult getMessages(boolean allVersion,MessageQueryCondition cond,PageCondition pageCondition) throws MessageException{
        try {
            // Paging is done by the message manager; this directory's id scopes the query.
            return ManagerFactory.getMessageManager().getMessages(getId(), allVersion, cond, pageCondition);
        } catch (DataAccessException e1) {
            throw new MessageException(e1);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getMessages(boolean, com.pelletia.message.MessageQueryCondition)
     */
    public Iterator getMessages(boolean allVersion,MessageQueryCondition cond) throws MessageException{
        Iterator iterator = null;
        try {
            // Unlike the paged form, every Exception is wrapped here, not only
            // DataAccessException.
            iterator = ManagerFactory.getMessageManager().getMessages(getId(), allVersion, cond);
        } catch (Exception e1) {
            throw new MessageException(e1);
        }
        return iterator;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getMessages()
     */
    public Iterator getMessages() throws MessageException {
        Iterator iterator = null;
        try {
            // Uses allVersion false and no query condition, the same arguments
            // getPublishedMessageCount counts with.
            iterator = ManagerFactory.getMessageManager().getMessages(getId(),false,null);
        } catch (Exception e1) {
            throw new MessageException(e1);
        }
        return iterator;
    }

    /**
     * 获取文件上次修改时间
     * @return <b>Date</b>
     */
    public Date getModifyDate() {
		return modifyDate;
	}
    
    public String getName() {
        return name;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getNearbyMessage(boolean,java.lang.String, boolean, com.pelletia.message.MessageQueryCondition)
     */
    public Message getNearbyMessage(boolean allVersion,String messageId, boolean next, MessageQueryCondition cond) throws MessageException {
        try {
            // The neighbour of messageId inside this directory is found entirely by the message
            // manager; every failure becomes MessageException.
            return ManagerFactory.getMessageManager().getNearbyMessage(getId(),allVersion,messageId, next, cond);
        } catch (Throwable e) {
            throw new MessageException(e);
        }
    }

    /**
     * 获取外部静态化的URI
     * @return <b>String</b>
     */
    public String getOStaticURI() {
		return oStaticURI;
	}
    
    /**
     * 资源库文件对应的外部页面模板
     * @return 页面模板
     */
    public PageTemplet getOuterMessagePageTemplet() throws MessageException {
        try {
            // Looked up fresh on every call, like getInnerMessagePageTemplet.
            return ManagerFactory.getPageTempletManager().get(getOuterMessagePageTempletId());//与之对应的PageTemplet
        } catch (ObjectNotExistException e1) {
            throw new MessageException(e1);
        } catch (DataAccessException e2) {
            throw new MessageException(e2);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getOuterMessagePageTempletId()
     */
    public String getOuterMessagePageTempletId() {
        return outerMessagePageTempletId;
    }

    /**
     * 资源库外部文件列表输出页面模板
     * @return 页面模板
     */
    public PageTemplet getOuterPageTemplet() throws MessageException {
        // Mirrors getInnerPageTemplet: a cached object is returned as is, otherwise the template
        // is loaded by id each call.
        if (outerPageTemplet == null) {
			return BasePageTemplet.getTemplet(getOuterPageTempletId());//与之对应的PageTemplet
		} else {
			return outerPageTemplet;
		}
    }

    /**
     * 资源库外部文件列表输出页面模板
     * @return 模板ID值
     */
    public String getOuterPageTempletId() {
            // A cached outer template object overwrites the stored id so both always agree.
            if(outerPageTemplet!=null){
                outerPageTempletId = outerPageTemplet.getId();
            }
        return outerPageTempletId;
    }

    /**
     * @see com.pelletia.message.Directory#getParent()
     */
    public Directory getParent() throws MessageException {
        // A parent set in memory is returned without a lookup; otherwise the parent is loaded by
        // parentId, so a parentId of "" yields the root.
        if (parent != null) {
			return parent;
		}
        try {
        	return getDirectory(getParentId());
        } catch (ObjectNotExistException e) {
            throw new MessageException(e);
        }
    }

    /**
     * @see com.pelletia.message.Directory#getParentId()
     */
    public String getParentId() {
        // A cached parent object overrides the stored parentId, so the id follows the parent even
        // if the parent's id changed after it was set.
        if(parent!=null){
            parentId = parent.getId();
        }
        return parentId;
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getPath(boolean)
     */
    public Iterator getPath(boolean includeSelf) throws MessageException {
    	// Walks upward one getParent call at a time, adding each ancestor until a directory equal
    	// to the root is reached, so the root is the last element collected.
    	Directory dir = this;
    	ArrayList list = new ArrayList();
    	if(includeSelf){
    		list.add(dir);
    	}
    	// getRootDirectory is cached after its first call, so calling it each iteration costs a
    	// synchronized check, not a store lookup.
    	while(!dir.equals(getRootDirectory())){
    	    dir = dir.getParent();
    	    list.add(dir);
    	}
    	// 反转列表，使路径从根目录开始
    	int size = list.size();
    	// Example: for root > a > b with includeSelf true, the walk from b collects [b, a, root],
    	// and swapping positions 0 and 2 (halfSize is 1) gives [root, a, b]; a list of zero or one
    	// element needs no swap.
    	if(size>1){
    	    int halfSize = size/2;
    	    for(int i=0;i<halfSize;i++){
    	    	Object front = list.get(i);
    	    	list.set(i,list.get(size-i-1));
    	    	list.set(size-i-1,front);
    	    }
    	}
    	return list.iterator();
    }

    /**
     * 该资源库下已发布的发布文件的总个数
     * @return 该目录下已发布的发布文件的个数
     */
    public int getPublishedMessageCount(){
    	int pubCount = 0;
        try{
            // Counts with allVersion false and no condition; unlike the other count methods, a
            // failure is printed to standard error and 0 is returned instead of throwing.
            pubCount = ManagerFactory.getMessageManager().getMessageCount(this.getId(),false,null);
        } catch(Throwable t1){
            t1.printStackTrace();
        }
        return pubCount;
    }
    
    /**
     * 获取该目录帖子的个数
     * @return 该目录下已发布的帖子个数
     */
    public int getPublishedThreadCount() throws MessageException{
        try{
            // Thread count with allVersion false and no condition; every failure is wrapped in
            // MessageException.
            return ManagerFactory.getMessageManager().getThreadCount(this.getId(),false,null);
        } catch(Throwable t1){
            throw new MessageException(t1);
        }
    }
    
    
    
    /**
     * 以单例的方式获取根资源库
     * @return 根资源库目录 root
     */
    public static synchronized Directory  getRootDirectory() throws MessageException {
        // synchronized so that concurrent first callers load or create the root only once;
        // afterwards the static field is returned without touching the store.
        if(rootDirectory == null){
            try{
                // The root is stored under the empty id; when the store has no such record, a
                // default root is built and saved.
                rootDirectory =(BaseDirectory) ManagerFactory.getDirectoryManager().get("");
            }catch(ObjectNotExistException e){
            	rootDirectory = new BaseDirectory();
            	// The root is its own parent, so getParent on it returns the root itself rather
            	// than looking up a parent.
            	rootDirectory.parent = rootDirectory;
            	rootDirectory.setName("root");
            	rootDirectory.setState("publish");
            	rootDirectory.setDefState("publish");
            	rootDirectory.setType("news");
            	// Default template ids are given to all four template slots so pages under the
            	// root have templates to resolve.
            	rootDirectory.setInnerPageTempletId("000001");
            	rootDirectory.setInnerMessagePageTempletId("000001");
            	rootDirectory.setOuterPageTempletId("000001");
            	rootDirectory.setOuterMessagePageTempletId("000001");
            	rootDirectory.setIcon("directoryIcon/icon1.gif");
                // The default root has an empty id, so exist() is false and save() takes the add
                // branch, firing the add events.
                rootDirectory.save();
            }catch(DataAccessException e){
                throw new MessageException(e);
            }
        }
        return rootDirectory;
    }

    /**
     * @see com.pelletia.message.Directory#getState()
     */
    public String getState() {
        return state;
    }

    /**
     * 获取资产的类型
     * @return <b>String</b>
     */
    public String getType() {
		return type;
	} 
    
    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getUploadResouces(java.lang.String)
     */
    public Iterator getUploadResouces(String state) throws MessageException{
    	Iterator iterator=null;
        try{
            // A null state is passed through to the manager by getUploadResources(); here the
            // caller's state filters the result.
            iterator= ManagerFactory.getUploadResourceManager().getUploadResources(getId(),state);
        }catch(Throwable t1){
            throw new MessageException(t1);
        }
        return iterator;
    }
    
    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#getUploadResources()
     */
    public Iterator getUploadResources() throws MessageException{
    	Iterator iterator=null;
        try{
            iterator= ManagerFactory.getUploadResourceManager().getUploadResources(getId(),null);
        }catch(Exception e1){
            throw new MessageException(e1);
        }
        return iterator;
    }
    
    public PageResult getUploadResources(String state, PageCondition cond,boolean includeHistory) throws MessageException {
        try {
            // Paged form; includeHistory is passed to the manager unchanged.
            return ManagerFactory.getUploadResourceManager().getUploadResources(getId(), state, cond,includeHistory);
        } catch (Exception e) {
            throw new MessageException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#hasChildren(java.lang.String)
     */
    public boolean hasChildren(String state)throws MessageException {
        Object result = null;
        try {
            // Only whether a first element exists is checked, but the full children query for that
            // state is still run.
            result = ManagerFactory.getDirectoryManager().getChildren(getId() ,state);
        } catch (DataAccessException e) {
            throw new MessageException(e);
        }
        if (((Iterator)result).hasNext()) {
			return true;
		} else {
			return false;
		}
    }
    /** 获取是否Extend*/
    public boolean isExtend() {
    	return extend;
    }
    
    /**
     * 是否继承父节点的权限
     * @return 是否继承父节点的权限
     */
    public boolean isInheritedParentAuth() {
        return inheritedParentAuth;
    }

    /**
     * 判断是否已经准备好
     * @return 判断结果
     */
    public boolean ready() {
        // The literal is on the left, so a null state gives false instead of throwing; the default
        // root, whose state is "publish", is ready.
        return "publish".equals(getState());
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#remove()
     */
    public void remove() throws MessageException {
        try {
            // A directory that was never stored is skipped silently; the remove events fire only
            // around an actual manager removal.
            if(exist()){
                fireObjectBeforeRemove();
                ManagerFactory.getDirectoryManager().remove(getId()); //删除BaseDirectory
                fireObjectAfterRemove();
            }
        } catch (ObjectNotExistException e) {
            throw new MessageException(e);
        } catch (DataAccessException e1) {
            throw new MessageException(e1);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#removeChild(java.lang.String)
     */
    public void removeChild(String id) throws MessageException {
        try {
            // Unlike remove(), the id is removed directly: it is not checked to be a child of this
            // directory and no events are fired.
            ManagerFactory.getDirectoryManager().remove(id); //删除BaseDirectory
        } catch (ObjectNotExistException e) {
            throw new MessageException(e);
        } catch (DataAccessException e1) {
            throw new MessageException(e1);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#removeMessage(java.lang.String)
     */
    public void removeMessage(String messageId) throws MessageException {
        try {
        	// The message is loaded first and removed only if it belongs to this directory; a
        	// message in another directory is left in place without error, and a missing one
        	// surfaces as MessageException.
        	if(!BaseMessage.getMessage(messageId).getDirectoryId().equals(this.getId())){
                return;
        	}
            ManagerFactory.getMessageManager().remove(messageId);
        } catch (ObjectNotExistException e1) {
            throw new MessageException(e1);
        } catch (DataAccessException e2) {
            throw new MessageException(e2);
        }

    }

    public void removeUploadResource(String uploadResourceId) throws MessageException {
        try {
        	// Same ownership check as removeMessage, applied to upload resources; every Exception
        	// is wrapped.
        	if(!BaseUploadResource.getUploadResource(uploadResourceId).getDirectoryId().equals(this.getId())){
                return;
        	}
            ManagerFactory.getUploadResourceManager().remove(uploadResourceId);
        } catch (Exception e) {
            throw new MessageException(e);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#save()
     */
    public void save() throws MessageException {
        try {
            // exist() decides between update and add, so a directory with an empty id always goes
            // to add; each branch fires its own before/after event pair around the manager call.
            if(exist()){
                fireObjectBeforeUpdate();
                ManagerFactory.getDirectoryManager().update(this); //添加或更新BaseDirectory
                fireObjectAfterUpdate();
            }else{
                fireObjectBeforeAdd();
                ManagerFactory.getDirectoryManager().add(this); //添加或更新BaseDirectory
                fireObjectAfterAdd();
            }
        } catch (ObjectNotExistException e1) {
            throw new MessageException(e1);
        } catch (DataAccessException e2) {
            throw new MessageException(e2);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#setAttribute(java.lang.String, java.lang.Object)
     */
    public void setAttribute(String key, Object value) {
        // The value goes into the in-memory map returned by getAttributes; this method does not
        // call the directory manager itself.
        getAttributes().put(key, value);
        fireObjectChanged();
    }
    
    /**
     * 设置栏目是否允许评论
     * @param commentPermited .
     */
    public void setCommentPermited(String commentPermited) {
    	// Unlike most setters, this one neither trims the value nor calls fireObjectChanged.
    	this.commentPermited = commentPermited;
    }
    
    /**
     * 设置创建时间
     * @param createDate .
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
        fireObjectChanged();
    }

    /**
     * 设置栏目新增默认状态
     * @param defState .
     */
    public void setDefState(String defState) {
        // Trimmed like the other string setters, so surrounding whitespace never reaches the
        // stored default state.
        this.defState = StringUtil.trim(defState);
        fireObjectChanged();
    }
    
    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#setDescription(java.lang.String)
     */
    public void setDescription(String description) {
        this.description = StringUtil.trim(description);
        fireObjectChanged();
    }
    
    public void setDirectoryProvider(String directoryProvider){
    	// Trimmed but, unlike most setters, does not call fireObjectChanged.
    	this.directoryProvider = StringUtil.trim(directoryProvider);
    }
    
    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#setDispIndex(java.lang.String)
     */
    public void setDispIndex(String dispIndex) {
        this.dispIndex = StringUtil.trim(dispIndex);
        fireObjectChanged();
    }
    
    public void setDispURL(String dispUrl){
    	// Trimmed but does not call fireObjectChanged.
    	this.dispURL = StringUtil.trim(dispUrl);
    }
    /**
     *设置内部静态化的URI
     *@param innerStaticURI 
     */
    public void setIStaticURI(String innerStaticURI) {
		this.iStaticURI = StringUtil.trim(innerStaticURI);
        fireObjectChanged();
	}
    /**
     * 设置栏目对应图片的URL
     * @param icon  
     */
    public void setIcon(String icon) {
    	this.icon = StringUtil.trim(icon);
    	fireObjectChanged();
    }
    
    public void setId(String id) {
        this.id = StringUtil.trim(id);
        fireObjectChanged();
    }
    
    /**
     * 设置继承关系
     * @param inheritedParentAuth 值为true时表示继承。
     */
    public void setInheritedParentAuth(boolean inheritedParentAuth) {
        this.inheritedParentAuth = inheritedParentAuth;
        fireObjectChanged();
    }

    /**
     * 设置和栏目下文件内容相对应的设置页面模板ID
     * @param messageContentTemplet
     */
    public void setInnerMessagePageTemplet(PageTemplet messageContentTemplet) {
        // Only the template's id is kept; no object is cached, so getInnerMessagePageTemplet
        // reloads it by id.
        setInnerMessagePageTempletId(messageContentTemplet.getId());
    }
    
    /**
     * 设置和栏目下文件内容相对应的设置页面模板ID
     * @param innerContentTempletId
     */
    public void setInnerMessagePageTempletId(String innerContentTempletId) {
        innerMessagePageTempletId = StringUtil.trim(innerContentTempletId);
        fireObjectChanged();
    }
    
    /**
     * 设置栏目内部文件列表采用的页面模板
     * @param innerPageTemplet 设置属性值
     */
    public void setInnerPageTemplet(PageTemplet innerPageTemplet) {
        // The object is stored before its id is copied, so setInnerPageTempletId sees matching ids
        // and keeps it; passing null clears the object but keeps the old id, which
        // getInnerPageTemplet then looks up.
        this.innerPageTemplet = innerPageTemplet;
        if(this.innerPageTemplet!=null) {
            setInnerPageTempletId(innerPageTemplet.getId());
        }
        fireObjectChanged();
    }

    /**
     * 设置栏目内部文件列表采用的页面模板的ID
     * @param innerPageTempletId 设置属性值
     */
    public void setInnerPageTempletId(String innerPageTempletId) {
        this.innerPageTempletId = StringUtil.trim(innerPageTempletId);
        // A new id that differs from the cached template's id drops the object, so
        // getInnerPageTemplet loads the template for the new id; Objects.equals tolerates a null
        // id on either side.
        if(this.innerPageTemplet!=null&&!Objects.equals(this.innerPageTemplet.getId(), this.innerPageTempletId)) {
			this.innerPageTemplet = null;
		}
        fireObjectChanged();
    }

    /* (non-Javadoc)
     * @see com.pelletia.message.Directory#setIssType(java.lang.String)
     */
    public void setIssType(String issType) {
        this.issType = StringUtil.trim(issType);
        fireObjectChanged();
    }
    
    /**
     * 是否是Extend
     * @param extend
     */
    public void setExtend(boolean extend){
    	// Plain field write with no trimming and no change notification.
    	this.extend=extend;
    }
    /**
     * 设置文件上次修改的时间
     * @param modifyDate .
     */
    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
        fireObjectChanged();
    }

    /**
     *@see com.pelletia.message.Directory#setName(java.lang.String)
     */
    public void setName(String name) {
        this.name = StringUtil.trim(name);
        fireObjectChanged();
    }

    /**
     *设置外部静态化的URI
     *@param outterStaticURI 
     */
    public void setOStaticURI(String outterStaticURI) {
		this.oStaticURI = StringUtil.trim(outterStaticURI);
        fireObjectChanged();
	}
    
    /**
     * 设置资源库外部文件的模板信息
     * @param outerMessageContentTemplet 
     */
    public void setOuterMessageContentTemplet(ContentTemplet outerMessageContentTemplet) {
        // Delegates to setOuterMessageContentTempletId, which does the storing.
        this.setOuterMessageContentTempletId(outerMessageContentTemplet);
    }

    /**
     * 设置资源库外部文件的模板信息
     * @param outerMessageContentTemplet 
     */
    public void setOuterMessageContentTempletId(ContentTemplet outerMessageContentTemplet) {
        // Only the content template's id is stored, untrimmed, in the same field that
        // setOuterMessagePageTempletId fills, so both setters share one outer message template
        // slot.
        outerMessagePageTempletId = outerMessageContentTemplet.getId();
        fireObjectChanged();
    }
    
    /**
     * 设置资源库外部文件的模板信息
     * @param outerMessageContentTemplet 
     */
    public void setOuterMessagePageTemplet(PageTemplet outerMessageContentTemplet) {
        // Same field as the content-template setters; only the id is kept and it is not trimmed.
        outerMessagePageTempletId = outerMessageContentTemplet.getId();
        fireObjectChanged();
    }
    
    /**
     * 设置和栏目下具体文件内容相对应的栏目输出页面Id，用于处理索引页中的文件的静态化
     * @param outerContentTempletId .
     */
    public void setOuterMessagePageTempletId(String outerContentTempletId) {
        this.outerMessagePageTempletId = StringUtil.trim(outerContentTempletId);
        fireObjectChanged();
    }
   
    /**
     * 设置栏目外部文件列表采用的页面模板
     * @param outerPageTemplet
     */
    public void setOuterPageTemplet(PageTemplet outerPageTemplet) {
        // Stores the object before copying its id so setOuterPageTempletId keeps it; null clears
        // the object but leaves the previous id in place.
        this.outerPageTemplet = outerPageTemplet;
        if(this.outerPageTemplet!=null) {
            setOuterPageTempletId(outerPageTemplet.getId());
        }
        fireObjectChanged();
    }

    /**
     * 设置栏目外部文件列表采用的页面模板的ID
     * @param outerPageTempletId
     */
    public void setOuterPageTempletId(String outerPageTempletId) {
        this.outerPageTempletId = StringUtil.trim(outerPageTempletId);
        // A mismatched id drops the cached outer template so the next getOuterPageTemplet call
        // loads by the new id.
        if(this.outerPageTemplet!=null&&!Objects.equals(this.outerPageTemplet.getId(), this.outerPageTempletId)) {
			this.outerPageTemplet = null;
		}
        fireObjectChanged();
    }

    /**
     * 设置父资源库
     * @param parent 父资源库
     */
    public void setParent(BaseDirectory parent) {
        // Keeps the object and id together; a null parent resets parentId to "", which getParent
        // resolves to the root.
        this.parent = parent;
        if(this.parent!=null){
            this.parentId = parent.getId();
        }else{
            this.parentId= "";
        }
        fireObjectChanged();
    }


    /**
     * 设置父库的Id属性
     * @param parentId 父库ID
     */
    public void setParentId(String parentId) {
        this.parentId = StringUtil.trim(parentId);
        // A parentId that no longer matches the cached parent drops the object, so getParent
        // reloads the parent by the new id.
        if(this.parent!=null&&!this.parentId.equals(this.parent.getId())) {
			this.parent = null;
		}
        fireObjectChanged();
    }
    
    /**
     * @see com.pelletia.message.Directory#setState(java.lang.String)
     */
    public void setState(String state) {
        this.state = StringUtil.trim(state);
        fireObjectChanged();
    }
    
    /**
     * 设置资产类型
     * @param type
     */
    public void setType(String type) {
		this.type = StringUtil.trim(type);
        fireObjectChanged();
	}
    
    //根目录的对象，单例模式
    private static BaseDirectory rootDirectory = null;
}
