/*
 * A message record for the message module, holding its fields and delegating storage to the
 * managers from ManagerFactory (message, attachment and receiver). Most setters trim their input
 * with StringUtil and raise the inherited change notification. save, remove and the change*
 * methods wrap the store calls in before/after events and turn ObjectNotExistException and
 * DataAccessException into MessageException. Content, extended attributes, state and page templet
 * ids are loaded lazily, from the store or from the owning directory, the first time they are read
 * while still empty. The top, hot and recommendatory order strings are derived from the id
 * whenever the matching flag is "2".
 */
package com.pelletia.message.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.Attachment;
import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.PageTemplet;
import com.pelletia.message.ReceiverGroup;
import com.pelletia.message.dao.ManagerFactory;
import com.pelletia.rbac.AnonymousUser;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.util.DateUtil;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.Page;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An instance's identity is its id string, and an empty id means the message has not been stored
 * yet. Besides storing a value, most setters also notify listeners through fireObjectChanged.
 */
public class BaseMessage extends MessageDomainObject implements Message,
    Serializable {

  /**
   * An empty id makes exist() return false without calling the store, so save() adds instead of
   * updating. Its length also sets the width of the all-zero order strings.
   */
  private String id="";

  private String title="";

  private String subTitle="";

  private String description="";

  private String content="";

  private String innerTempletId="";

  private String outerTempletId="";

  private String state="";

  /**
   * Stays null until set; getIssTimeStr, and so getIndexContent, call getTime on it and need it
   * set first.
   */
  private Date issTime = null;

  private Date modifyTime = null;

  private String source="";

  private int hitCount = 0;

  private int replyCount = 0;

  private String issType="";

  private String issuer="";

  private String lastModifier="";

  /**
   * Flag string where "2" turns on the top order and "1" or "2" makes getTopDisp return the "top"
   * templet text; hot and recommendatory below follow the same scheme.
   */
  private String top="0";

  private String hot="0";

  private String normalOrder="";

  private String topOrder="";

  private String hotOrder="";

  private String directoryId = "";

  /**
   * Receiver name used when no other is set; setReceiverName trims whatever replaces it.
   */
  private String receiverName="public";

  private String groupId="";

  private String type="";

  private String recommendatory="0";

  private String recommendatoryOrder="";

  private String recommendatoryImg="";

  private String level="";

  /**
   * Limited by setIndexFlag to "0", "1", "2" or "3".
   */
  private String indexFlag="0";

  /**
   * Cached templet object; when present, its id takes precedence over outerTempletId in
   * getOuterPageTempletId.
   */
  private PageTemplet outerTemplet;

  private Directory directory;

  private String iStaticUri="";

  private String oStaticUri="";

  /**
   * When set, getParentId reads the id from this object and overwrites parentId with it.
   */
  private Message parent;

  private PageTemplet innerTemplet;

  private ReceiverGroup receiver;

  private String parentId = "";

  /**
   * Extended attributes, null until getAttributes first loads or creates them.
   */
  private Map attributes;

  /**
   * Builds an unsaved child that takes the parent's directoryId and the given title; both
   * arguments are checked for null before any field is set.
   */
  public BaseMessage(BaseMessage parentMessage,String title) {
    this();
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentMessage);
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(title);
    this.parent = parentMessage;
    this.directoryId = parentMessage.directoryId;
    this.title=title;
    // parent is assigned before this call, so setParentId's consistency check compares against the
    // same message and keeps its id.
    if (this.parent != null)
      this.setParentId( parentMessage.getId());
    else
      this.setParentId(null);
  }

  /**
   * 构造一个空的消息。
   */
  public BaseMessage() {


  }

  /**
   * Increments the stored hit count by id only; the local hitCount field is not changed here.
   */
  public void addHitCount() throws MessageException {
    try {
      ManagerFactory.getMessageManager().addHitCount(this.getId());
    }
    catch (ObjectNotExistException ex) {
      throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }
  /**
   * Same as addHitCount but for the stored reply count; the local replyCount is left as is.
   */
  public void addReplyCount() throws MessageException {
    try {
      ManagerFactory.getMessageManager().addReplyCount(this.getId());
    }
    catch (ObjectNotExistException ex) {
      throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }
  /**
   * Asks the receiver manager for this message's receivers in the quoted state list and returns
   * true when it yields none.
   */
  public boolean allReceiversDelete() throws MessageException {
    try {
       if (!ManagerFactory.getMessageRecieverManager().getReceivers(this.getId(), "'0','1'").hasNext())
            return true;
        else
        	return false;
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }
  /**
   * @param hotOrder String
   */
  public void changeHotOrder(String hotOrder)throws MessageException  {
    // Applies only when hot is "2"; for any other flag the call returns silently and nothing is
    // stored.
    if (!getHot().equals("2"))
        return;
    try {
    	// The local order is set before the store call, so if the record is missing the local
    	// value stays changed while the exception is swallowed below.
    	this.setHotOrder(hotOrder);
      // getHotOrder may replace an all-zero order with the id before it is sent.
      ManagerFactory.getMessageManager().changeMessageHot(this.getId(), this.getHot(),this.getHotOrder());
      this.fireObjectAfterUpdate();
    }
    
    catch (ObjectNotExistException ex) {
    	return;
      
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param hot String
   */
  public void changeMessageHot(String hot)throws MessageException  {
    // Sets the flag first so that getHotOrder derives the order from the new flag; for id "1234"
    // and hot "0" the stored order becomes "0000".
    try {
      this.setHot(hot);
      ManagerFactory.getMessageManager().changeMessageHot(this.getId(),
				 hot,this.getHotOrder());
      this.fireObjectAfterUpdate();
    }
    catch (ObjectNotExistException ex) {
    	throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param recommendatory String
   */
  public void changeMessageRecommendatory(String recommendatory) throws MessageException  {
    // Works like changeMessageHot: the flag is set first and getRecommendatoryOrder derives the
    // order that is sent with it.
    try {
      this.setRecommendatory(recommendatory);
      ManagerFactory.getMessageManager().changeMessageRecommandatory(this.getId(),
          recommendatory,this.getRecommendatoryOrder());
      this.fireObjectAfterUpdate();
    }
    catch (ObjectNotExistException ex) {
    	throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param state String
   */
  public void changeMessageState(String state) throws MessageException {
    // Unlike the other change methods, the store is updated before the local field, so a failing
    // store call leaves the local state unchanged.
    try {
      ManagerFactory.getMessageManager().changeMessageState(this.getId(),
          state);
      this.setState(state);
      this.fireObjectAfterUpdate();
    }
    catch (ObjectNotExistException ex) {
    	throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param top String
   */
  public void changeMessageTop(String top) throws MessageException {
    // Works like changeMessageHot: setting the flag first makes getTopOrder return zeros unless
    // the new flag is "2".
    try {
      this.setTop(top);
      ManagerFactory.getMessageManager().changeMessageTop(this.getId(),
					 top,this.getTopOrder());
      this.fireObjectAfterUpdate();
    }
    catch (ObjectNotExistException ex) {
    	throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param normalOrder String
   */
  public void changeNormalOrder(String normalOrder) throws MessageException {
    // Passes null as the second argument and sends only the order; the local normalOrder field is
    // not updated, and a missing record is ignored.
    try {
      ManagerFactory.getMessageManager().changeMessageNormal(this.getId(), null,
          normalOrder);
      this.fireObjectAfterUpdate();
    }
    catch (ObjectNotExistException ex) {
    	return;
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param recommendatoryOrder String
   */
  public void changeRecommendatoryOrder(String recommendatoryOrder) throws MessageException  {
    // Only when recommendatory is "2"; otherwise it returns without storing, and a missing record
    // is also ignored silently.
    if (!getRecommendatory().equals("2"))
        return;
    this.setRecommendatoryOrder(recommendatoryOrder);
    try {
      ManagerFactory.getMessageManager().changeMessageRecommandatory(this.getId(), this.getRecommendatory(),this.getRecommendatoryOrder());
      this.fireObjectAfterUpdate();
    }
    catch (ObjectNotExistException ex) {
    	return;

    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param topOrder String
   */
  public void changeTopOrder(String topOrder)  throws MessageException {
    // Only when top is "2"; setTopOrder raises no change notification, so only the after-update
    // event below is fired.
    if (!getTop().equals("2"))
        return;
    this.setTopOrder(topOrder);
    try {
      ManagerFactory.getMessageManager().changeMessageTop(this.getId(),this.getTop(),this.getTopOrder());
      this.fireObjectAfterUpdate();
    }
    catch (ObjectNotExistException ex) {
    	return;

    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * createAttachment
   *
   * @param name String
   * @return Attachment
   */
  public Attachment createAttachment(String name) {
    // The attachment is only created in memory and linked to this message; nothing is stored here.
    BaseAttachment attachment=new BaseAttachment();
    attachment.setName(name);
    attachment.setMessage(this);
    return attachment;
  }

  /**
   * @param title String
   * @return Message
   */
  public Message createChild(String title){
    // Returns an unsaved child; see the two-argument constructor for what it inherits.
    return new BaseMessage(this,title);
  }

  /**
   * @param other Object
   * @return boolean
   */
  public boolean equals(Object other) {
    // Equality rests on the id alone, so two unsaved messages, both with id "", compare equal.
    if (this==other)
        return true;
    if (other instanceof BaseMessage)
      if (((BaseMessage)other).getId().equals(this.getId()))
        return true;
    return false;
  }

  /**
   * @return boolean
   */
  public boolean exist()throws MessageException {
    // Decides between add and update in save() and guards lazy loading; only a missing record maps
    // to false, and other store errors are rethrown.
    if (this.getId().equals(""))
        return false;
    try {
      ManagerFactory.getMessageManager().get(this.getId());
      return true;
    }
    catch (ObjectNotExistException ex) {
      return false;
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }
  /**
   * 如果长度=0，返回空字符串。否则返回长度为len的0字符串。
   * @param len int
   * @return String
   */
  private String zeroString(int len) {
    // Gives the all-zero placeholder for the order getters; for example, len 3 gives "000".
    if (len==0)
        return "";
    char[] zeroChars=new char[len];
    for (int i=0;i<zeroChars.length;i++)
      zeroChars[i]='0';
    return new String(zeroChars);
  }
  /**
   * getAttachments
   *
   * @return Iterator
   */
  public Iterator getAttachments() throws MessageException {
    Iterator iter=null;
    try {
      // Reads the attachments from the store on every call; there is no cache on this object.
      return ManagerFactory.getAttachmentManager().getAttachments(this.getId());
    }
    catch (DataAccessException ex) {
       throw new MessageException();
    }
  }

  /**
   * getAttribute
   *
   * @param key String
   * @return Object
   */
  public Object getAttribute(String key) {
    // Returns null for an unknown key, because the lookup goes through the lazily built map from
    // getAttributes.
    return this.getAttributes().get(key);
  }

  public Map getAttributes() {
    // Loaded once: an unsaved message or any error while loading leaves an empty map, which is
    // cached, so later calls do not retry the store.
    if (attributes==null) {
      try {
        if (this.exist())
            attributes = ManagerFactory.getMessageManager().getExtAttributes(getId());
        else
            attributes = new HashMap();
      }
      catch (Throwable ex) {
        attributes=new HashMap();
      }
    }
    return this.attributes;
  }

  /**
   * getChildren
   *
   * @return Iterator
   */
  public Iterator getChildren() throws MessageException {
    Iterator iter=null;
    try {
      return ManagerFactory.getMessageManager().getChildren(getId());
    }
    catch (DataAccessException ex) {
      throw new MessageException(ex);
    }
  }

  /**
   * @return String
   */
  public String getContent() {
    try {
      // Reloads from the store only while content is "" and the record exists; each such call also
      // runs the exist() lookup.
      if (this.exist() && "".equals(content))
          this.content = ManagerFactory.getMessageManager().getContent(getId());
    }
    catch (Throwable ex) {
      // On any error, the exception message is returned in place of the content.
      return ex.getMessage();
    }
    return content;
  }

  /**
   * @return String
   */
  public String getDescription() {
    return this.description;
  }

  /**
   * getDirectory
   *
   * @return Directory
   */
  public Directory getDirectory() throws MessageException {
    // Without a cached directory, the lookup by id runs on every call and its result is not kept.
    if (directory==null) {
      try {
        return BaseDirectory.getDirectory(getDirectoryId());
      }
      catch (ObjectNotExistException ex) {
        throw new MessageException(ex);
      }
    }
    return directory;
  }

  /**
   * @return String
   */
  public String getDirectoryId() {
    // A cached directory object wins over the stored id and overwrites it.
    if (this.directory!=null)
        directoryId = this.directory.getId();
    return directoryId;
  }

  public Attachment getFirstAttachment() throws MessageException {
    Attachment attachment=null;
    Iterator iter=null;
    iter = getAttachments();
    // Never returns null: when there are no attachments, a new unsaved BaseAttachment is returned
    // instead.
    if (iter.hasNext())
        attachment = (Attachment) iter.next();
    else
        attachment = new BaseAttachment();
    return attachment;
  }
  /**
   * @return Group
   */
  public Group getGroup() throws MessageException {
    try {
      return BaseGroup.getGroup(getGroupId());
    }
    catch (RBACException ex) {
      throw new MessageException(ex);
    }
  }

  /**
   * @return String
   */
  public String getGroupId() {
    return groupId;
  }

  /**
   * @return int
   */
  public int getHitCount() {
    return this.hitCount;
  }

  /**
   * @return String
   */
  public String getHot() {
    return this.hot;
  }

  /**
   * @return String
   */
  public String getHotDisp() {
    // Only flag values "1" and "2" show anything; a failed templet lookup yields "".
    if (!"2".equals(this.getHot()) &&
        !"1".equals(this.getHot()))
        return "";
    try {
      return BaseContentTemplet.getTempletByName("hot").getTemplet();
    }
    catch (MessageException ex1) {
      return "";
    }
  }

  /**
   * getHotOrder
   *
   * @return String
   */
  public String getHotOrder() {
    // For id "57" and hot "2", an order of "00" is replaced by "57" (through the notifying
    // setter); if hot is not "2", the order is forced to "00"; an order of "" is not replaced
    // while the id is non-empty.
    String zeroString=this.zeroString(getId().length());
    if (this.getHot().equals("2")) {
      if (this.hotOrder.equals(zeroString))
          this.setHotOrder(getId());
    }
    else
        this.hotOrder=zeroString;
    return hotOrder;
  }

  /**
   * @return String
   */
  public String getIStaticURI() {
    return this.iStaticUri;
  }

  /**
   * @return String
   */
  public String getId() {
    return this.id;
  }

  public String getImgState() {
    String imgState="";
    return imgState;
  }

  /**
   * @return Map
   */
  public Map getIndexContent() {
    // Collects the fields used for indexing; the date is stored with every '-' removed from its
    // first ten formatted characters.
    Map map = new HashMap();
    map.put("title", this.getTitle());
    map.put("subTitle", this.getSubTitle());
    map.put("description", this.getDescription());
    map.put("issuer", this.getIssuer());
    map.put("content", this.getContent());
    map.put("group", this.getGroupId());
    map.put("directory", this.getDirectoryId());
    map.put("issTime", this.getIssTimeStr().replaceAll("-", ""));
    // Attributes are copied last, so an attribute key such as "title" overwrites the field value
    // put above.
    Map attributes = this.getAttributes();
    Iterator iter = attributes.keySet().iterator();
    while (iter.hasNext()) {
      String key = (String) iter.next();
      map.put(key, attributes.get(key));
    }
    return map;
  }

  /**
   * @return String
   */
  public String getIndexFlag() {
    return this.indexFlag;
  }

  /**
   * @return String
   */
  public String getInnerPageTempletId() {
    // A cached templet wins; otherwise an empty id is filled from the directory's inner templet
    // id, and a directory error leaves it "".
    if (innerTemplet != null)
        return this.innerTemplet.getId();
    try {
      if (innerTempletId.equals(""))
          innerTempletId = this.getDirectory().getInnerMessagePageTempletId();
    }
    catch (MessageException ex) {
    }
    return innerTempletId;
  }

  /**
   * @return PageTemplet
   */
  public PageTemplet getInnerTemplet() throws MessageException {
    if (innerTemplet == null) {
      // A non-empty id fetches the templet anew on each call without caching it; the directory
      // branch runs only while that id is still "".
      if (!this.getInnerPageTempletId().equals(""))
          return BasePageTemplet.getTemplet(this.getInnerPageTempletId());
      innerTemplet = this.getDirectory().getInnerMessagePageTemplet();
      this.innerTempletId = innerTemplet.getId();
    }
    return innerTemplet;
  }

  public Date getIssTime() {
    return this.issTime;
  }

  public String getIssTimeStr() {
    // Takes the first ten characters of the formatted date; issTime must be non-null.
    String dateString = DateUtil.getFormatedDateString(issTime.getTime(), "-");
    return dateString.substring(0, 10);
  }

  /**
   * getIssType
   *
   * @return String
   */
  public String getIssType() {
    return this.issType;
  }

  /**
   * @return String
   */
  public String getIssuer() {
    return this.issuer;
  }

  /**
   * @return User
   */
  public User getIssuerUser() {
    Object user=null;
    // Any failure, or a null result, falls back to the anonymous user.
    try {
      user=BaseUser.getUser(getIssuer());
    }
    catch (Throwable ex) {
    }
    if (user==null)
        user = AnonymousUser.getAnonymouseUser();
    return (User)user;
  }

  /**
   * @return String
   */
  public String getLastModifier() {
    return this.lastModifier;
  }

  /**
   * @return User
   */
  public User getLastModifierUser() {
    Object user=null;
    // Same fallback as getIssuerUser, but for the last modifier's id.
    try {
      user=BaseUser.getUser(getLastModifier());
    }
    catch (Throwable ex) {
    }
    if (user==null)
        user = AnonymousUser.getAnonymouseUser();
    return (User)user;
  }

  /**
   * @return String
   */
  public String getLevel() {
    return this.level;
  }

  /**
   * @param id String
   * @return Message
   */
  public static Message getMessage(String id) throws MessageException {
    // Static lookup by id; a missing record becomes a MessageException rather than a null result.
    try {
      return ManagerFactory.getMessageManager().get(id);
    }
    catch (ObjectNotExistException ex) {
      throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @param groups String[]
   * @param condition MessageQueryCondition
   * @param pageCondition PageCondition
   * @return PageResult
   */

  public static PageResult getMessages(String[] groups,MessageQueryCondition condition,PageCondition pageCondition) throws MessageException{
    // Paged query; this form returns the result, while the overload below fills the given Page.
    try {
      return ManagerFactory.getMessageManager().getMessages(groups, condition,pageCondition);
    }
    catch (DataAccessException ex) {
       throw new MessageException(ex);
    }
  }

  /**
   * @param groups String[]
   * @param condition String
   * @param isInnerSearch boolean
   * @param page Page
   */
  public static final void getMessages(String[] groups, String condition,
                                       boolean isInnerSearch,Page page) throws MessageException {
    try {
      ManagerFactory.getMessageManager().getMessages(groups, condition,isInnerSearch,page);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * @return Date
   */
  public Date getModifyTime() {
    return this.modifyTime;
  }

  /**
   * @return String
   */
  public String getModifyTimeStr() {
    String dateString = DateUtil.getFormatedDateString(modifyTime.getTime(), "-");
    return dateString.substring(0, 10);
  }

  /**
   * @return String
   */
  public String getNormalDisp() {
    return "";
  }

  /**
   * getNormalOrder
   *
   * @return String
   */
  public String getNormalOrder() {
    return normalOrder;
  }

  /**
   * @return String
   */
  public String getOStaticURI() {
    return this.oStaticUri;
  }

  /**
   * @return PageTemplet
   */
  public PageTemplet getOuterPageTemplet() throws MessageException {
    if (outerTemplet == null) {
      if (!this.getOuterPageTempletId().equals(""))
          return BasePageTemplet.getTemplet(this.getOuterPageTempletId());
      outerTemplet = this.getDirectory().getOuterMessagePageTemplet();
      this.outerTempletId = outerTemplet.getId();
    }
    return outerTemplet;
  }

  /**
   * @return String
   */
  public String getOuterPageTempletId() {
    if (outerTemplet != null)
        return this.outerTemplet.getId();
    try {
      if (outerTempletId.equals(""))
          outerTempletId = this.getDirectory().getOuterMessagePageTempletId();
    }
    catch (MessageException ex) {
    }
    return outerTempletId;
  }

  /**
   * @return Message
   */
  public Message getParent() throws MessageException {
    // An empty parentId makes the message its own parent; otherwise the parent is reloaded from
    // the store on each call and replaces the cached one.
    if (this.getParentId().equals(""))
        parent = this;
    else
      parent = (BaseMessage) BaseMessage.getMessage(this.getParentId());
    return parent;
  }

  /**
   * @return String
   */
  public String getParentId() {
    // Same rule as getDirectoryId: a cached parent object's id takes precedence.
    if (parent!=null)
        parentId = parent.getId();
    return parentId;
  }

  /**
   * @return ReceiverGroup
   */
  public ReceiverGroup getReceiver() {
    return receiver;
  }

  /**
   * @return String
   */
  public String getReceiverName() {
    return receiverName;
  }

  /**
   * @return String
   */
  public String getRecommendatory() {
    return this.recommendatory;
  }

  /**
   * @return String
   */
  public String getRecommendatoryDisp() {
    // Same rule as getHotDisp, using the "recommendatory" templet.
    if (!"2".equals(this.getRecommendatory()) &&
        !"1".equals(this.getRecommendatory()))
        return "";
    try {
      return BaseContentTemplet.getTempletByName("recommendatory").
          getTemplet();
    }
    catch (MessageException ex1) {
      return "";
    }
  }

/**
 * @return String
 */
public String getRecommendatoryImg() {
    return recommendatoryImg;
}

/**
 * getRecommendatoryOrder
 *
 * @return String
 */
  public String getRecommendatoryOrder() {
    // Same derivation as getHotOrder, applied to the recommendatory flag and order.
    String zeroString=this.zeroString(getId().length());
    if (this.getRecommendatory().equals("2")) {
      if (this.recommendatoryOrder.equals(zeroString))
          this.setRecommendatoryOrder(getId());
    }
    else
        this.recommendatoryOrder=zeroString;
    return recommendatoryOrder;
  }

  /**
   * @return int
   */
  public int getReplyCount() {
    return replyCount;
  }

  /**
   * @return String
   */
  public String getSource() {
    return this.source;
  }

  /**
   * @return String
   */
  public String getState() {
    // An empty state takes the directory's default; the field is set directly with no change
    // notification, and a directory error leaves it "".
    if (this.state.equals(""))
        try {
            state = getDirectory().getDefState();
        }
        catch (MessageException ex) {
        }
    return this.state;
  }

  /**
   * @return String
   */
  public String getSubTitle() {
    return this.subTitle;
  }

  /**
   * @return String
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * @return String
   */
  public String getTop() {
    return this.top;
  }

  /**
   * @return String
   */
  public String getTopDisp() {
    // Same rule as getHotDisp, using the "top" templet.
    if (!"2".equals(this.getTop()) &&
        !"1".equals(this.getTop()))
        return "";
    try {
      return BaseContentTemplet.getTempletByName("top").getTemplet();
    }
    catch (MessageException ex1) {
    	return "";
    }
  }

/**
 * getTopOrder
 *
 * @return String
 */
  public String getTopOrder() {
    // Same derivation as getHotOrder; here setTopOrder raises no change notification.
    String zeroString=this.zeroString(getId().length());
    if (this.getTop().equals("2")) {
      if (this.topOrder.equals(zeroString))
          this.setTopOrder(getId());
    }
    else
        this.topOrder=zeroString;
    return topOrder;
  }

  /**
   * @return String
   */
  public String getType() {
    return this.type;
  }

  /**
   * @param messageId String
   */
  public static final void getUnIndexMessage(String messageId) throws MessageException {
  }

  public void remove() throws MessageException {
    try {
      // A message that does not exist, including one with an empty id, is skipped silently, with
      // no events fired.
      if (this.exist()) {
            this.fireObjectBeforeRemove();
            ManagerFactory.getMessageManager().remove(this.getId());
            this.fireObjectAfterRemove();
       }
    }
    catch (ObjectNotExistException ex) {
    	throw new MessageException(ex);
    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  /**
   * removeAttachment
   *
   * @param attachmentId String
   */
  public void removeAttachment(String attachmentId) throws MessageException {
    // Removes by attachment id alone, without checking that it belongs to this message.
    try {
       ManagerFactory.getAttachmentManager().remove(attachmentId);
    }
    catch (ObjectNotExistException ex) {
       throw new MessageException();
    }
    catch (DataAccessException ex) {
        throw new MessageException();
    }
  }


  public void save() throws MessageException {
    try {
      // exist() chooses update or add; with an empty id this is always an add, wrapped in the add
      // events.
      if (this.exist()) {
        this.fireObjectBeforeUpdate();
        ManagerFactory.getMessageManager().update(this);
        this.fireObjectAfterUpdate();
      }
      else {
        this.fireObjectBeforeAdd();
        ManagerFactory.getMessageManager().add(this);
        this.fireObjectAfterAdd();
      }
    }
    catch (ObjectNotExistException ex) {
    	throw new MessageException(ex);

    }
    catch (DataAccessException ex) {
    	throw new MessageException(ex);
    }
  }

  public void setAttribute(String key, Object attribute) {
    // getAttributes runs first, so the stored attributes are loaded before the new key is added.
    this.getAttributes().put(key,attribute);
    this.fireObjectChanged();
  }

  /**
   * @param content String
   */
  public void setContent(String content) {

    // Setting "" means a later getContent reloads the stored content for an existing message.
    this.content = StringUtil.trim(content);
    this.fireObjectChanged();
  }

  /**
   * @param description String
   */
  public void setDescription(String description) {
    this.description = StringUtil.trim(description);
    this.fireObjectChanged();
  }

  /**
   * setDirectory
   *
   * @param directory BaseDirectory
   */
  public void setDirectory(BaseDirectory directory) {
    // Keeps the id in step with the object; a null directory clears the id to "".
    this.directory = directory;
    if (directory!=null)
        this.directoryId = this.directory.getId();
    else
        this.directoryId = "";
    this.fireObjectChanged();
  }

  /**
   * setDirectory
   *
   * @param directory Directory
   */
  public void setDirectory(Directory directory) {
    // The argument is cast to BaseDirectory, so only that implementation can be passed.
    this.directory = (com.pelletia.message.base.BaseDirectory) directory;
    if (directory!=null)
        this.directoryId = this.directory.getId();
    else
        this.directoryId = "";
    this.fireObjectChanged();
  }

  /**
   * @param directoryId String
   */
  public void setDirectoryId(String directoryId) {
    this.directoryId = StringUtil.trim(directoryId);
    // A cached directory with a different id is dropped, so getDirectory and getDirectoryId follow
    // the new id.
    if (directory!=null && !directory.getId().equals(this.directoryId))
        directory=null;
    this.fireObjectChanged();
  }

  /**
   * @param groupId String
   */
  public void setGroupId(String groupId) {
    this.groupId = StringUtil.trim(groupId);
    this.fireObjectChanged();
  }
  /**
   * @param count int
   */
  public void setHitCount(int count) {
    this.hitCount = count;
    this.fireObjectChanged();
  }

  /**
   * @param hot String
   */
  public void setHot(String hot) {
    // Not trimmed, unlike most setters; the order getters compare it with "2" exactly.
    this.hot = hot;
    this.fireObjectChanged();
  }

  /**
   * setHotOrder
   *
   * @param hotOrder String
   */
  public void setHotOrder(String hotOrder) {
    this.hotOrder = StringUtil.trim(hotOrder);
    this.fireObjectChanged();
  }

/**
 * @param iStaticUri String
 */
public void setIStaticURI(String iStaticUri) {
    this.iStaticUri = StringUtil.trim(iStaticUri);
    this.fireObjectChanged();
}

  /**
   * @param id String
   */
  public void setId(String id) {
    this.id = StringUtil.trim(id);
    this.fireObjectChanged();
  }

  /**
   * @param flag String
   */
  public void setIndexFlag(String flag) {
    String indexFlag = StringUtil.trim(flag);
    // Only "0" to "3" are accepted after trimming; any other value throws, and then neither the
    // flag changes nor listeners are notified.
    if (indexFlag.equals("3") ||
        indexFlag.equals("1") ||
        indexFlag.equals("0") ||
        indexFlag.equals("2"))
        this.indexFlag = indexFlag;
    else
        throw new java.lang.IllegalArgumentException(
            "IndexFlag must be  Message.INDEX_ALL,Message.INDEX_INNER,Message.INDEX_OUTER OR Message.NONE!");
    this.fireObjectChanged();
  }

  /**
   * @param templet PageTemplet
   */
  public void setInnerPageTemplet(PageTemplet templet) {
    // Only the id is taken from the argument and the object is not cached; a null argument leaves
    // the id unchanged.
    BasePageTemplet pageTemplet = (BasePageTemplet) templet;
    if (pageTemplet != null)
        innerTempletId = pageTemplet.getId();
    if (innerTemplet!=null && !innerTemplet.getId().equals(innerTempletId))
        innerTemplet = null;
    this.fireObjectChanged();
  }

  /**
   * @param templetId String
   */
  public void setInnerPageTempletId(String templetId) {
    this.innerTempletId = StringUtil.trim(templetId);
    if (innerTemplet!=null && !innerTemplet.getId().equals(innerTempletId))
        innerTemplet = null;
    this.fireObjectChanged();
  }

  /**
   * @param time Date
   */
  public void setIssTime(Date time) {
    this.issTime = time;
    this.fireObjectChanged();
  }

  /**
   * setIssType
   *
   * @param string String
   */
  public void setIssType(String string) {
    this.issType = StringUtil.trim(string);
    this.fireObjectChanged();
  }

  /**
   * @param issuer String
   */
  public void setIssuer(String issuer) {
    this.issuer = StringUtil.trim(issuer);
    this.fireObjectChanged();
  }

  /**
   * @param lastModifier String
   */
  public void setLastModifier(String lastModifier) {
    this.lastModifier = StringUtil.trim(lastModifier);
    this.fireObjectChanged();
  }

  /**
   * @param string String
   */
  public void setLevel(String string) {
    this.level = StringUtil.trim(string);
    this.fireObjectChanged();
  }

  /**
   * @param messageDate Date
   */
  public void setModifyTime(Date messageDate) {
    this.modifyTime = messageDate;
    this.fireObjectChanged();
  }

  /**
   * setNormalOrder
   *
   * @param normalOrder String
   */
  public void setNormalOrder(String normalOrder) {
    this.normalOrder = StringUtil.trim(normalOrder);
    this.fireObjectChanged();
  }

  /**
   * @param oStaticUri String
   */
  public void setOStaticURI(String oStaticUri) {
    this.oStaticUri = StringUtil.trim(oStaticUri);
    this.fireObjectChanged();
  }

  /**
   * @param templet PageTemplet
   */
  public void setOuterPageTemplet(PageTemplet templet) {
    // Caches the object and its id; a null argument clears the object but keeps the old id.
    this.outerTemplet = (BasePageTemplet) templet;
    if (templet!=null)
        this.outerTempletId=templet.getId();
    this.fireObjectChanged();
  }

  /**
   * @param templetId String
   */
  public void setOuterPageTempletId(String templetId) {
    this.outerTempletId = StringUtil.trim(templetId);
    if (outerTemplet!=null && !outerTemplet.getId().equals(outerTempletId))
        outerTemplet = null;
    this.fireObjectChanged();
  }

  /**
   * @param parent BaseMessage
   */
  public void setParent(BaseMessage parent) {
    this.parent = parent;
    // A null parent, or one with the same id as this message, leaves parentId "" and so makes
    // getParent return this.
    if ((this.parent != null) &&
        !this.getId().equals(this.parent.getId()))
        this.parentId = this.parent.getId();
    else
        this.parentId = "";
    this.fireObjectChanged();
  }

  /**
   * @param parentId String
   */
  public void setParentId(String parentId) {
    this.parentId = StringUtil.trim(parentId);
    // An id that disagrees with the cached parent is set to null; getParentId then reports the
    // cached parent's id anyway.
    if (parent!=null && !parent.getId().equals(this.parentId))
        this.parentId=null;
    this.fireObjectChanged();
  }

  /**
   * @param receiver ReceiverGroup
   */
  public void setReceiver(ReceiverGroup receiver) {
    this.receiver = receiver;
    this.fireObjectChanged();
  }

  /**
   * @param receiverName String
   */
  public void setReceiverName(String receiverName) {
        this.receiverName= StringUtil.trim(receiverName);
        this.fireObjectChanged();

  }

  /**
   * @param recommendatory String
   */
  public void setRecommendatory(String recommendatory) {
          this.recommendatory=recommendatory;
        this.fireObjectChanged();

}

  public void setRecommendatoryImg(String recommendatoryImg) {
          this.recommendatoryImg= StringUtil.trim(recommendatoryImg);
        this.fireObjectChanged();
  }

 /**
  * @param recommendatoryOrder String
  */
 public void setRecommendatoryOrder(String recommendatoryOrder) {
              this.recommendatoryOrder= StringUtil.trim(recommendatoryOrder);
        this.fireObjectChanged();
}

/**
 * @param replyCount int
 */
public void setReplyCount(int replyCount) {
          // Unlike most setters, this one raises no change notification.
          this.replyCount=replyCount;
}
/**
 * @param source String
 */
public void setSource(String source) {
        this.source= StringUtil.trim(source);
        this.fireObjectChanged();
}

/**
 * @param state String
 */
public void setState(String state) {
        // No change notification here either; changeMessageState fires its own after-update event.
        this.state=StringUtil.trim(state);
}

  public void setSubTitle(String subTitle) {
        this.subTitle= StringUtil.trim(subTitle);
        this.fireObjectChanged();
        }

/**
 * @param templet BasePageTemplet
 */
public void setTemplet(BasePageTemplet templet) {
        // Sets the inner templet object and keeps innerTempletId in step, using "" for null.
        this.innerTemplet= templet;
        if (innerTemplet != null)
            this.innerTempletId = innerTemplet.getId();
        else
            this.innerTempletId = "";
        this.fireObjectChanged();
}

/**
 * @param title String
 */
public void setTitle(String title) {
        this.title= StringUtil.trim(title);
        this.fireObjectChanged();
}

  /**
   * @param top String
   */
  public void setTop(String top) {
    // Not trimmed; getTopOrder and getTopDisp compare it with "2" or "1" exactly.
    this.top = top;
    this.fireObjectChanged();
  }

  /**
   * setTopOrder
   *
   * @param topOrder String
   */
  public void setTopOrder(String topOrder) {
    // No change notification, which also keeps getTopOrder's replacement quiet.
    this.topOrder = StringUtil.trim(topOrder);
  }

  /**
   * @param type String
   */
  public void setType(String type) {
    this.type = StringUtil.trim(type);
    this.fireObjectChanged();
  }

  /**
   * @param flag String
   */
  public void updateIndexFlag(String flag) throws MessageException {
  }
}
