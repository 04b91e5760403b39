/*
 * Declares a persisted, searchable message that lives in a directory, is filed under a group, and
 * can have a parent, child messages, attachments and a receiver group. Besides content and
 * authorship fields, it carries string-coded flags for top, recommended and hot placement with
 * their sort orders, plus an issue type, an index flag and an image state. The constants below
 * define codes for several of these fields. Related objects such as the directory, parent, group,
 * children and attachments are fetched through methods that declare MessageException.
 */
package com.pelletia.message;

import com.pelletia.message.search.Searchable;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.User;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public interface Message extends Persistentable, Searchable {
    //内部信息
    public final static String ISSTYPE_INNER = "0";

    //外部信息
    public final static String ISSTYPE_OUTER = "1";
    
    //内外信息
    public final static String ISSTYPE_ALL = "2";

    /**
     * The one state value named in this interface; state is otherwise a free string through
     * getState and setState.
     */
    public final static String PUBLISH_STATE = "publish";


    
    public final static String FOCUS_NONE = "0";

    public final static String FOCUS_INACTIVE = "1";

    public final static String FOCUS_ACTIVE = "2";

    /**
     * The INDEX codes use 1 for inner, 2 for outer and 3 for all. This differs from the ISSTYPE
     * numbering of 0, 1 and 2, so the two sets cannot be swapped for each other.
     */
    public final static String INDEX_NONE = "0";

    public final static String INDEX_ALL = "3";

    public final static String INDEX_INNER = "1";

    public final static String INDEX_OUTER = "2";
    

    /**
     * Image-state codes are strings. getImgState is the only image-state accessor, and there is no
     * setter for it here.
     */
    public final static String IMAGE_STATE_NOE = "0";

    public final static String IMAGE_STATE_SINGLE = "1";

    public final static String IMAGE_STATE_MULTI = "2";

    public String getId();

    public String getDirectoryId();

    public String getGroupId();

    public String getParentId();

    public String getLevel();

    public String getType();

    public String getIssuer();

    public String getLastModifier();

    /**
     * Return User objects alongside the string ids of getIssuer and getLastModifier. Unlike the
     * directory, parent and group lookups, they declare no MessageException.
     */
    public User getIssuerUser();

    public User getLastModifierUser();

    public String getIssType();

    public String getTitle();

    public String getSubTitle();

    public String getContent();

    public String getDescription();

    public Date getIssTime();

    /**
     * The string forms of the times have no setters; only the Date forms can be set.
     */
    public String getIssTimeStr();

    public Date getModifyTime();

    public String getModifyTimeStr();

    public String getState();

    public String getTop();

    public String getRecommendatory();

    public int getHitCount();

    public int getReplyCount();

    public ReceiverGroup getReceiver();

    public String getReceiverName();

    public String getSource();

    public String getIStaticURI();

    public String getOStaticURI();

    public String getImgState();

    public String getHot();

    /**
     * The display getters for top, recommended, hot and normal placement have no matching setters
     * in this interface.
     */
    public String getTopDisp();

    public String getRecommendatoryDisp();

    public String getRecommendatoryImg();

    public String getHotDisp();

    public String getIndexFlag();

    public String getHotOrder();

    public String getNormalOrder();

    public String getNormalDisp();

    public String getTopOrder();

    public String getRecommendatoryOrder();

    public String getOuterPageTempletId();

    public String getInnerPageTempletId();

    public PageTemplet getOuterPageTemplet() throws MessageException;

    /**
     * The inner template getter is named getInnerTemplet, while its setter is setInnerPageTemplet.
     */
    public PageTemplet getInnerTemplet() throws MessageException;

    public Directory getDirectory() throws MessageException;

    public Message getParent() throws MessageException;

    public Group getGroup() throws MessageException;

    public Iterator getChildren() throws MessageException;

    public Iterator getAttachments() throws MessageException;

    public Attachment getFirstAttachment() throws MessageException;

    public void setId(String id);

    public void setDirectoryId(String directoryId);

    public void setParentId(String parentId);

    public void setType(String type);

    public void setIssuer(String issuer);

    public void setLastModifier(String lastModifier);

    public void setIssType(String issType);

    public void setGroupId(String groupId);

    public void setTitle(String title);

    public void setSubTitle(String subTitle);

    public void setContent(String content);

    public void setDescription(String description);

    public void setIssTime(Date issDate);

    public void setModifyTime(Date modifyTime);

    public void setState(String state);

    public void setTop(String top);

    public void setRecommendatory(String recommendatory);

    public void setReplyCount(int replyCount);

    public void setHitCount(int hitCount);

    public void setReceiver(ReceiverGroup receiver);

    public void setReceiverName(String receiverName);

    public void setSource(String source);

    public void setIStaticURI(String id);

    public void setOStaticURI(String id);

    public void setRecommendatoryImg(String recommendatoryImg);

    public void setHot(String hot);

    public void setInnerPageTempletId(String innerPageTempletId);

    public void setOuterPageTempletId(String outerPageTempletId);

    public void setIndexFlag(String indexFlag);

    public void setHotOrder(String hotOrder);

    public void setNormalOrder(String normalOrder);

    public void setTopOrder(String topOrder);

    public void setRecommendatoryOrder(String recommendatoryOrder);

    public void setOuterPageTemplet(PageTemplet pageTemplet);

    public void setInnerPageTemplet(PageTemplet pageTemplet);

    /**
     * Unlike setDirectoryId, this setter declares MessageException.
     */
    public void setDirectory(Directory directory) throws MessageException;

    public void setLevel(String level);

    public Message createChild(String type);
    
    /**
     * Each change method takes a level or state code and declares MessageException, unlike plain
     * setters for the same fields such as setTop and setState.
     */
    public void changeMessageTop(String level) throws MessageException;
    
    public void changeMessageRecommendatory(String level) throws MessageException;
    
    public void changeMessageHot(String level) throws MessageException;
    
    public void changeTopOrder(String level) throws MessageException;
    
    public void changeRecommendatoryOrder(String level) throws MessageException;
    
    public void changeHotOrder(String level) throws MessageException;
    
    public void changeNormalOrder(String level) throws MessageException;  
    
    public void changeMessageState(String state) throws MessageException;
    
    public void updateIndexFlag(String indexFlag) throws MessageException ;

    public void removeAttachment(String id) throws MessageException;

    public Attachment createAttachment(String name);
    
    public boolean allReceiversDelete()throws MessageException;

    /**
     * Free-form attributes, with the same three methods as Directory and the query condition
     * classes.
     */
    public Object getAttribute(String name);

    public Map getAttributes();

    public void setAttribute(String name, Object value);
}
