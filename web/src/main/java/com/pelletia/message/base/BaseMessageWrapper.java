/*
 * Wraps a BaseMessage for display. Most Message calls pass straight through, while content,
 * description, title and recommendation image are derived from the wrapped message. Content is run
 * through a named StringFilter and, when no filter context is set, cached in a static map of LRU
 * caches keyed by filter name and then message id; all wrappers share this map. The wrapper
 * registers itself as a change listener on the message, and any change event clears every cache.
 * Children and parent are returned as new wrappers with the same filter name and context.
 */
package com.pelletia.message.base;

import com.pelletia.commons.cache.LRUObjectCache;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.message.Attachment;
import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.PageTemplet;
import com.pelletia.message.ReceiverGroup;
import com.pelletia.message.filter.ClearUpHtmlTagFilter;
import com.pelletia.message.filter.FilterContext;
import com.pelletia.message.filter.FilterFactory;
import com.pelletia.message.filter.StringFilter;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.User;
import com.pelletia.util.DateUtil;
import com.pelletia.util.event.ObjectChangeEvent;
import com.pelletia.util.event.ObjectChangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Title: BaseMessageWrapper</p>
 * <p>Wraps a message, filtering its content and caching the filtered result.</p>
 */

public class BaseMessageWrapper implements ObjectChangeListener,Message {
    /**
     * Wrapped message; receives every delegated call.
     */
    private Message message = null;
    /**
     * Name resolved through FilterFactory; null means content is returned unfiltered.
     */
    private String filterName = null;
    /**
     * When null, filtered content is cached; when set, content is filtered anew on each call and
     * never cached.
     */
    private FilterContext filterContext = null;
    /**
     * Computed on the first getDescription call and kept for the wrapper's lifetime.
     */
    private String description = null;
    /**
     * Character limits applied by getDescription and getTitle.
     */
    private int maxDescriptionLength = 200;
    private int maxTitleLength = 100;
    /**
     * Static, so content cached by one wrapper is reused by any other wrapper with the same filter
     * name.
     */
    private static Map contentCaches = new HashMap();
    public BaseMessageWrapper(BaseMessage message_in, String filterName_in, FilterContext filterContext_in) {
        message = message_in;
        filterName = filterName_in;
        filterContext = filterContext_in;
        // Registering here lets objectChanged clear the caches whenever the message reports a
        // change.
        message_in.addObjectChangeListener(this);
    }

    public boolean allReceiversDelete() throws
            MessageException {
        return message.allReceiversDelete();
    }

    public void changeHotOrder(String hype) {
    }

    public void changeMessageHot(String hot) {
    }

    public void changeMessageRecommendatory(String rdm) {
    }

    public void changeMessageState(String state) {
    }

    public void changeMessageTop(String top) {
    }

    public void changeMessageTop(boolean isTop) {
    }

    public void changeNormalOrder(String disp) {
    }

    public void changeRecommendatoryOrder(String order) {
    }

    public void changeTopOrder(String hype) {

    }
    /**
     * Clears both static maps entirely, dropping the caches for every filter name; getContent
     * rebuilds them on demand.
     */
    public static void clearCache(String messageId_in) {
      if(contentCaches != null) contentCaches.clear();
      if(altCaches != null) altCaches.clear();
    }
    public Attachment createAttachment(String name) {
        return message.createAttachment(name);
    }

    public Message createChild(String type) {
        return message.createChild(type);
    }

    /**
     * Two wrappers are equal when their messages have the same id, whatever their filter settings.
     */
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      else if (obj instanceof BaseMessageWrapper &&
               ( (BaseMessageWrapper) obj).getId().equals(getId()))
        return true;
      else
        return false;
    }

    public boolean exist() throws MessageException {
        return message.exist();
    }

    /**
     * Untruncated title, unlike getTitle.
     */
    public String getAllTitle() {
        return message.getTitle();
    }

    public Iterator getAttachments() throws
            MessageException {
        return message.getAttachments();
    }

    public Object getAttribute(String key) {
        return message.getAttribute(key);
    }

    public Map getAttributes() {
        return message.getAttributes();
    }

    /**
     * Each child is cast to BaseMessage, so the wrapped message's children must be BaseMessage
     * instances; they inherit this wrapper's filter name and context.
     */
    public Iterator getChildren() throws
            MessageException {
        ArrayList result = new ArrayList();
        Iterator it = message.getChildren();
        while(it.hasNext()){
          result.add(new BaseMessageWrapper((BaseMessage)it.next()
                                            ,getFilterName()
                                            ,getFilterContext()));
        }
        return result.iterator();
    }

    public String getContent() {
        String content = null;
        // Without a context, the result is looked up in and stored into the LRU cache for this
        // filter name, keyed by message id.
        if(filterContext == null){
            // 从cache中取得内容。
            try{
              // Any failure reading the cache is printed and treated as a miss.
              content = (String)getContentCache(getFilterName()).get(message.getId());
            }catch(Throwable th){
              th.printStackTrace();
            }
            if(content == null){
              try{
                StringFilter filter = getStringFilter();
                content = message.getContent();
                // Filtering is skipped when no filter name is set, so the raw content is what gets
                // cached.
                if(filter != null) content = filter.filter(content,getFilterContext());
                // A null filter name is stored under the empty-string key.
                getContentCache(getFilterName()==null?"":getFilterName()).add(message.getId(),content);
              }catch(Throwable th){
                // A failure while filtering or caching is printed, and content keeps the last
                // value assigned, the raw text or null.
                th.printStackTrace();
              }
            }
        }else{
          try {
            // With a context, the filter runs on every call and nothing is cached; a
            // MessageException is printed and null is returned.
            content = getStringFilter().filter(message.getContent(), getFilterContext());
          } catch (MessageException e) {
            e.printStackTrace(); 
          }
        }
      return content;
    }
    /**
     * Creates the LRU cache for a filter name on first use and keeps it in the static map.
     */
    private static ObjectCache getContentCache(String filterName_in){
      ObjectCache cache = (ObjectCache)contentCaches.get(filterName_in);
      if(cache == null){
        cache = new LRUObjectCache();
        contentCaches.put(filterName_in,cache);
      }
      return cache;
    }
  	public String getDescription() {
      if(description == null){
        // A non-empty stored description wins; otherwise one is built from the content with its
        // HTML tags stripped by ClearUpHtmlTagFilter.
        if(message.getDescription().length() != 0){
          description = message.getDescription();
        }else {
          ClearUpHtmlTagFilter filter = new ClearUpHtmlTagFilter();
          description = filter.filter(message.getContent(), null);
          // The pattern \s* removes every whitespace character, so "Hello  world" becomes
          // "Helloworld".
          description = description.replaceAll("\\s*","");
        }          
        // Example: with the default limit, a 250-character description is cut to its first 200
        // characters. Because the result is kept in description, changing the limit after the
        // first call has no effect.
        if(description.length() > getMaxDescriptionLength()){
          description = description.substring(0,getMaxDescriptionLength());
        }
      }
      return description;
    }
    public Directory getDirectory() throws
            MessageException {
        return message.getDirectory();
    }

    public String getDirectoryId() {
        return message.getDirectoryId();
    }
    /**
     * Returns null when no filter name is set; otherwise FilterFactory resolves the name and may
     * throw MessageException.
     */
    private StringFilter getStringFilter() throws MessageException{
        if(getFilterName() != null)
          return FilterFactory.getFilter(filterName);
        else
          return null;
    }

    public FilterContext getFilterContext() {
      return filterContext;
    }

    public String getFilterName() {
      return filterName;
    }

    public Attachment getFirstAttachment() throws
            MessageException {
        return message.getFirstAttachment();
    }

    public Group getGroup() throws MessageException {
        return message.getGroup();
    }

    public String getGroupId() {
        return message.getGroupId();
    }

    public int getHitCount() {
        return message.getHitCount();
    }

    public String getHot() {
        return message.getHot();
    }

    public String getHotDisp() {
        return message.getHotDisp();
    }

    public String getHotOrder() {
        return message.getHotOrder();
    }

    public String getIStaticURI() {
        return message.getIStaticURI();
    }

    public String getId() {
        return message.getId();
    }

    public String getImgState() {
        return message.getImgState();
    }

    public Map getIndexContent() {
        return message.getIndexContent();
    }

    public String getIndexFlag() {
        return message.getIndexFlag();
    }

    public String getInnerPageTempletId() {
        return message.getInnerPageTempletId();
    }

    public PageTemplet getInnerTemplet() throws
            MessageException {
        return message.getInnerTemplet();
    }

    public Date getIssTime() {
        return message.getIssTime();
    }
    public String getIssTimeStr() {
        // Formats the issue time with "-" as separator and keeps the first ten characters; a null
        // issue time throws NullPointerException.
        return DateUtil.getFormatedDateString(getIssTime().getTime(),"-").substring(0,10);
    }
    public String getIssType() {
        return message.getIssType();
    }

    public String getIssuer() {
        return message.getIssuer();
    }

    public User getIssuerUser() {
        return message.getIssuerUser();
    }

    public String getLastModifier() {
        return message.getLastModifier();
    }

    public User getLastModifierUser() {
        return message.getLastModifierUser();
    }

    public String getLevel() {
        return message.getLevel();
    }

    public int getMaxDescriptionLength() {
        return maxDescriptionLength;
    }

    public int getMaxTitleLength() {
        return maxTitleLength;
    }

    public Date getModifyTime() {
        return message.getModifyTime();
    }

    public String getModifyTimeStr() {
        return message.getModifyTimeStr();
    }

    public String getNormalDisp() {
        return message.getNormalDisp();
    }

    public String getNormalOrder() {
        return message.getNormalOrder();
    }

    public String getOStaticURI() {
        return message.getOStaticURI();
    }

    public PageTemplet getOuterPageTemplet() throws
            MessageException {
        return message.getOuterPageTemplet();
    }

    public String getOuterPageTempletId() {
        return message.getOuterPageTempletId();
    }


    public Message getParent() throws
            MessageException {
        // Wraps the parent with the same filter settings; the parent must be a BaseMessage.
        return new BaseMessageWrapper((BaseMessage)message.getParent(),filterName,filterContext);
    }

    public String getParentId() {
        return message.getParentId();
    }

    public ReceiverGroup getReceiver() {
        return message.getReceiver();
    }

    public String getReceiverName() {
        return message.getReceiverName();
    }

    public String getRecommendatory() {
        return message.getRecommendatory();
    }

    public String getRecommendatoryDisp() {
        return message.getRecommendatoryDisp();
    }

    public String getRecommendatoryImg() {
      // With no stored image, the first img src matched in the content is returned, or an empty
      // string if nothing matches.
      if(message.getRecommendatoryImg().equals("")){
        // The src value must be followed by whitespace: for <img src="a.jpg" alt="x">, group 1 is
        // a.jpg, while <img src="a.jpg"> ends in > and does not match. Because .* is greedy, a
        // line holding several img tags yields the last matching src on that line.
        Pattern pattern = Pattern.compile("<\\s*img.*\\s+src\\s*=\\s*['|\"]{0,1}([^\\s>'\"]*)['|\"|]{0,1}\\s",Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(message.getContent());
        String imgSrc = "";
        if(matcher.find()){
          imgSrc = matcher.group(1);
        }
        return imgSrc;
      }
      return message.getRecommendatoryImg();
    }

    public String getRecommendatoryOrder() {
        return message.getRecommendatoryOrder();
    }

    public int getReplyCount() {
        return message.getReplyCount();
    }

    public String getSource() {
        return message.getSource();
    }

    public String getState() {
        return message.getState();
    }

    public String getSubTitle() {
        return message.getSubTitle();
    }

    public String getTitle() {
    	String title = message.getTitle();
      // Example: with the default limit, a 120-character title is returned as its first 100
      // characters.
      if(title.length() > getMaxTitleLength()) title = title.substring(0,getMaxTitleLength());
        return title;
    }
    /**
     * Second static cache map, cleared together with contentCaches by clearCache.
     */
    private static Map altCaches = new HashMap();
    /**
     * Same lazy per-filter-name creation as getContentCache, applied to altCaches.
     */
    private static ObjectCache getAltCache(String filterName_in){
      ObjectCache cache = (ObjectCache)altCaches.get(filterName_in);
      if(cache == null){
        cache = new LRUObjectCache();
        altCaches.put(filterName_in,cache);
      }
      return cache;
    }

    public String getTop() {
        return message.getTop();
    }

    public String getTopDisp() {
        return message.getTopDisp();
    }

    public String getTopOrder() {
        return message.getTopOrder();
    }

    public String getType() {
        return message.getType();
    }

    public boolean isTop() {
        return false;
    }

    public void objectChanged(ObjectChangeEvent ev) {
      // Events whose source is not a Message are ignored.
      if(! (ev.getSource() instanceof Message)){
        return;
      }
      clearCache(( (Message)ev.getSource()).getId());
    }

    public void remove() throws MessageException {
        message.remove();
    }

    public void removeAttachment(String attId) throws
            MessageException {
        message.removeAttachment(attId);
    }

    public void save() throws MessageException {
        message.save();
    }

    public void setAttribute(String key, Object value) {
        message.setAttribute(key,value);
    }

    public void setContent(String content) {
        message.setContent(content);
    }

    public void setDescription(String hype) {

    }

    public void setDirectory(Directory directory) throws MessageException {
        message.setDirectory(directory);
    }

    public void setDirectoryId(String directoryId) {
        message.setDirectoryId(directoryId);
    }

    /**
     * Setting a context switches getContent from the cached path to filtering on every call.
     */
    public void setFilterContext(FilterContext context) {
      filterContext = context;
    }

    /**
     * A new name makes getContent use a different cache; content cached under the old name stays
     * until the next clearCache.
     */
    public void setFilterName(String filterName_in) {
      filterName = filterName_in;
    }

    public void setGroupId(String groupId) {

    }

    public void setHitCount(int hitCount) {
        message.setHitCount(hitCount);
    }

    public void setHot(String hiper) {

    }

    public void setHotOrder(String hype) {

    }

    public void setIStaticURI(String uri) {

    }

    public void setId(String id) {
        message.setId(id);
    }

    public void setIndexFlag(String flag) {

    }

    public void setInnerPageTemplet(PageTemplet templet) {
        message.setInnerPageTemplet(templet);
    }

    public void setInnerPageTempletId(String templetId) {
        message.setInnerPageTempletId(templetId);
    }

    public void setIssTime(Date time) {
        message.setIssTime(time);
    }

    public void setIssType(String issType) {
        message.setIssType(issType);
    }

    public void setIssuer(String user) {
        message.setIssuer(user);
    }

    public void setLastModifier(String user) {

    }

    public void setLevel(String disp) {
        message.setLevel(disp);
    }

    /**
     * Takes effect only if getDescription has not yet computed and stored the description.
     */
    public void setMaxDescriptionLength(int length) {
      this.maxDescriptionLength = length;
    }

    public void setMaxTitleLength(int length) {
        this.maxTitleLength = length;
    }

    public void setModifyTime(Date time) {

    }

    public void setNormalOrder(String disp) {

    }

    public void setOStaticURI(String uri) {

    }

    public void setOuterPageTemplet(PageTemplet templet) {
        message.setOuterPageTemplet(templet);
    }

    public void setOuterPageTempletId(String templetId) {
      message.setOuterPageTempletId(templetId);
    }

    public void setParentId(String id) {
        message.setParentId(id);
    }

    public void setReceiver(ReceiverGroup rec) {
        message.setReceiver(rec);
    }

    public void setReceiverName(String receiverNames) {
        message.setReceiverName(receiverNames);
    }

    public void setRecommendatory(String rdm) {

    }

    public void setRecommendatoryImg(String uri) {

    }

    public void setRecommendatoryOrder(String order) {

    }

    public void setReplyCount(int replyCount) {
      message.setReplyCount(replyCount);
    }

    public void setSource(String source) {
        message.setSource(source);
    }

    public void setState(String sts) {
        message.setState(sts);
    }

    public void setSubTitle(String stitle) {
        message.setSubTitle(stitle);
    }

    public void setTitle(String title) {
        message.setTitle(title);
    }

    public void setTop(String top) {
        message.setTop(top);
    }

    public void setTopOrder(String hype) {

    }

    public void setType(String type) {

    }
    public void updateIndexFlag(String flag) {

    }
}
