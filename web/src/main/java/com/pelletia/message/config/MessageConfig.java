/*
 * Holds the message module's settings as a bean with getters and setters, obtained through
 * Config.getBean under the name "message". getMessageConfig keeps that bean in a static field, so
 * every later caller shares one instance and sees changes made through its setters. Entity, filter
 * and search settings start as null, and getSearch is the only getter that substitutes a default
 * in that case. The page template setting can be read and written under two property names.
 */
package com.pelletia.message.config;

import com.pelletia.commons.config.Config;
import com.pelletia.message.filter.config.FilterConfigs;
import com.pelletia.message.search.config.SearchConfig;

/**
 * 封装了消息模块的配置信息。
 */
public class MessageConfig {

  /**
   * Starts null; getAttachment returns null until setAttachment runs, so callers must handle a
   * missing entity.
   */
  private EntityConfig attachment =null;

  /**
   * Read through getAttachmentUsingdb rather than an is-prefixed getter; false unless configured.
   */
  private boolean attachmentUsingdb = false;

  private EntityConfig directory=null;

  private EntityConfig message = null;

  private EntityConfig pageTemplet = null;

  private EntityConfig contentTemplet = null;

  private EntityConfig uploadResource = null;

  /**
   * Read through getUploadResourceUsingdb; false unless configured.
   */
  private boolean uploadResourceUsingdb=false;

  private EntityConfig userProfile = null;

  /**
   * String settings default to empty strings and entity settings default to null.
   */
  private String forumUserGroupId = "";

  private EntityConfig messageReceiver = null;

  private EntityConfig focusMessageInfor = null;

  private String issType = "";
  /**
   * Stays null until setFilters runs, and getFilters returns it as is with no default.
   */
  private FilterConfigs filters =null;

  /**
   * Null here is not seen by callers, because getSearch replaces it with a new SearchConfig.
   */
  private SearchConfig search=null;

  /**
   * Unlike search, getOuterSearch has no fallback and returns null while this is unset.
   */
  private SearchConfig outerSearch=null;

  /**
   * Same as outerSearch: getInnerSearch can return null.
   */
  private SearchConfig innerSearch=null;
  private String dataSource = "";

  /**
   * Defaults used when the configuration gives no value: 5 index threads and a flush every 100.
   */
  private int indexThreadNumber=5;

  /**
   * setIndexFlushCount stores any int without a range check, including zero or negative values.
   */
  private int indexFlushCount=100;

  private EntityConfig style=null;

  private String errorFileName = "";

  /** The folder of the message files (the web application's /message), for code that runs outside a request. */
  private String messageFilePath = "";
  /**
   * Process-wide instance loaded by getMessageConfig.
   */
  private static MessageConfig messageConfig = null;

  public MessageConfig() {
  }

  public EntityConfig getAttachment() {
    return attachment;
  }

  public boolean getAttachmentUsingdb() {
    return attachmentUsingdb;
  }

  public EntityConfig getContentTemplet() {
    return contentTemplet;
  }

  public String getDataSource() {
    return dataSource;
  }

  public EntityConfig getDirectory() {
    return directory;
  }

  public String getErrorFileName() {
    return errorFileName;
  }

  public String getMessageFilePath() {
    return messageFilePath;
  }

  /**
   * Stores the value without checking it, so null or an empty path reaches every caller of
   * getMessageFilePath.
   */
  public void setMessageFilePath(String messageFilePath) {
    this.messageFilePath = messageFilePath;
  }

  public FilterConfigs getFilters() {
    return filters;
  }

  public EntityConfig getFocusMessageInfor() {
    return focusMessageInfor;
  }

  public String getForumUserGroupId() {
    return forumUserGroupId;
  }

  public int getIndexFlushCount() {
    return indexFlushCount;
  }

  public int getIndexThreadNumber() {
    return indexThreadNumber;
  }

  public SearchConfig getInnerSearch() {
    return innerSearch;
  }

  public String getIssType() {
    return issType;
  }

  public EntityConfig getMessage() {
    return message;
  }

  /**
   * Loads bean message on first use and reuses it. It is not synchronized, so concurrent first
   * calls may each load it. A null result is retried on the next call.
   */
  public static MessageConfig getMessageConfig(){
    // The null test also means a bean lookup that returned null is repeated on every call rather
    // than cached.
    if (messageConfig==null)
    {
      // The cast throws ClassCastException if the bean named "message" is some other type.
      messageConfig=(MessageConfig) Config.getBean("message");
    }
    return messageConfig;
  }

  public EntityConfig getMessageReceiver() {
    return messageReceiver;
  }

  public SearchConfig getOuterSearch() {
    return outerSearch;

  }

  public EntityConfig getPageTemplet() {
    return pageTemplet;
  }

  /**
   * When unset, this returns a fresh default each call without storing it, so changes made to that
   * object are lost.
   */
  public SearchConfig getSearch() {
    // Calling setSearch(null) brings back this fallback behaviour.
    if (search==null)
    {
      return new SearchConfig();
    }

    return search;
  }

  public EntityConfig getStyle() {
    return style;
  }

  /**
   * Alias of getPageTemplet. setTemplet likewise writes pageTemplet.
   */
  public EntityConfig getTemplet() {
    // Returns pageTemplet, the same field as getPageTemplet, so both getters always agree.
    return pageTemplet;
  }

  public EntityConfig getUploadResource() {
    return uploadResource;
  }

  public boolean getUploadResourceUsingdb() {
    return uploadResourceUsingdb;
  }

  public EntityConfig getUserProfile() {
    return userProfile;
  }

  public void setAttachment(EntityConfig attachment) {
    this.attachment = attachment;
  }

  public void setAttachmentUsingdb(boolean attachmentUsingdb) {
    this.attachmentUsingdb = attachmentUsingdb;
  }

  public void setContentTemplet(EntityConfig contentTemplet) {
    this.contentTemplet = contentTemplet;
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public void setDirectory(EntityConfig directory) {
    this.directory = directory;
  }

  public void setErrorFileName(String errorFileName) {
    this.errorFileName = errorFileName;
  }

  public void setFilters(FilterConfigs filters) {
    this.filters = filters;
  }

  public void setFocusMessageInfor(EntityConfig focusMessageInfor) {
    this.focusMessageInfor = focusMessageInfor;
  }

  public void setForumUserGroupId(String forumUserGroupId) {
    this.forumUserGroupId = forumUserGroupId;
  }

  /**
   * No lower bound: a value of 0 is stored as is.
   */
  public void setIndexFlushCount(int indexFlushCount) {
    this.indexFlushCount = indexFlushCount;
  }

  /**
   * Stored as given, with no check that the thread count is positive.
   */
  public void setIndexThreadNumber(int indexThreadNumber) {
    this.indexThreadNumber = indexThreadNumber;
  }

  public void setInnerSearch(SearchConfig innerSearch) {
    this.innerSearch = innerSearch;
  }

  public void setIssType(String issType) {
    this.issType = issType;
  }

  public void setMessage(EntityConfig message) {
    this.message = message;
  }

  public void setMessageReceiver(EntityConfig messageReceiver) {
    this.messageReceiver = messageReceiver;
  }

  public void setOuterSearch(SearchConfig outerSearch) {
    this.outerSearch = outerSearch;
  }

  /**
   * Shares pageTemplet with setTemplet, so whichever of the two setters runs last decides the
   * value.
   */
  public void setPageTemplet(EntityConfig pageTemplet) {
    this.pageTemplet = pageTemplet;
  }

  public void setSearch(SearchConfig search) {
    this.search = search;
  }

  public void setStyle(EntityConfig style) {
    this.style = style;
  }

  /**
   * Writes pageTemplet; there is no separate templet field.
   */
  public void setTemplet(EntityConfig templet) {
    this.pageTemplet = templet;
  }

  public void setUploadResource(EntityConfig uploadResource) {
    this.uploadResource = uploadResource;
  }

  public void setUploadResourceUsingdb(boolean uploadResourceUsingdb) {
    this.uploadResourceUsingdb = uploadResourceUsingdb;
  }

  public void setUserProfile(EntityConfig userProfile) {
    this.userProfile = userProfile;
  }
}
