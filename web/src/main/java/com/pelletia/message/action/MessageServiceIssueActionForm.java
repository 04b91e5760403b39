/*
 * Form bean for issuing a message: it carries the title, content, receiver list and directory id,
 * and every setter trims its input through StringUtil.trim. reset and validate do nothing, so no
 * validation errors are raised here.
 */
package com.pelletia.message.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class MessageServiceIssueActionForm extends ActionForm {

    private String title = "";
    private String content = "" ;
    /**
     * The receiver list holds entries of the form type:id, each ended by a semicolon (for example
     * group:7;user:12;). MessageServiceIssueAction parses it after dropping the last character.
     */
    private String groupUserIds = "";
    /**
     * Package-private; MessageServiceIssueAction writes the chosen directory's id here after
     * picking the directory.
     */
    String directoryId = "";
  
    public void reset(ActionMapping mapping,HttpServletRequest request) {
    }

    public ActionErrors validate(ActionMapping mapping,HttpServletRequest request) {
        return null;
    }
  
    public String getTitle() {
        return title;
    }
  
    public String getContent() {
        return content;
    }
  
    public String getGroupUserIds() {
      return groupUserIds;
    }

    public String getDirectoryId() {
      return directoryId;
    }
    
    public void setTitle(String title) {
        this.title = StringUtil.trim(title);
    }
  
    public void setContent(String content) {
        this.content = StringUtil.trim(content);
    }
  
    public void setGroupUserIds(String groupUserIds) {
      this.groupUserIds = StringUtil.trim(groupUserIds);
    }

    public void setDirectoryId(String directoryId) {
      this.directoryId = StringUtil.trim(directoryId);
    }
    
}
