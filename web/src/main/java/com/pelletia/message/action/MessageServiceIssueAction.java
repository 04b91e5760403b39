/*
 * Issues a new message from the posted form to a chosen set of groups and users. The message is
 * placed in the first messserv-type child of the root directory, and that directory is created
 * when none exists. The receivers come from groupUserIds, which is parsed into a receiver group
 * and handed with the message to BaseIssuer. Uploaded files are then stored under
 * /message/attachment and attached to the already issued message. Success and failure are reported
 * through Struts messages and the matching forward.
 */
package com.pelletia.message.action;

import com.pelletia.message.Attachment;
import com.pelletia.message.Directory;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.ReceiverGroup;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseIssuer;
import com.pelletia.message.base.BaseReceiverGroup;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 *<p>Title: 信息平台</p>
 *<p>Description: 支撑信息服务发送信息的业务类</p>
 */

public class MessageServiceIssueAction extends Action {
  
    public MessageServiceIssueAction(){
    }

    /**
     * Examples: photo.JPG gives .JPG, notes.jspf gives an empty string, and a name with no dot or
     * ending in a dot gives an empty string.
     */
    private static String fileSuffix(String fileName) {
        int dot = fileName.lastIndexOf(".");
        String suffix = dot >= 0 ? fileName.substring(dot) : "";
        // 附件目录在web应用中，非字母数字或服务器可执行的扩展名不保留
        return suffix.matches("\\.[A-Za-z0-9]+") && !suffix.toLowerCase().startsWith(".jsp") ? suffix : "";
    }

    /**
     本方法通过目录类型获得信息服务信息板（目录），并构建一个信息，设置受信组，发布信息。发送账号既是信息发布者
     * @param mapping ActionMapping
     * @param actionForm ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return ActionForward
     */
    public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        MessageServiceIssueActionForm form = (MessageServiceIssueActionForm)
                actionForm;
        try {
            User user = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser(); 
            // Only the first messserv child is used if several exist.
            Iterator directories=BaseDirectory.getRootDirectory().getChildrenByType("messserv");                     
            Directory directory = null;
            if(directories.hasNext()){
                directory = (Directory)directories.next();
            }else{
                // The directory is created with fixed settings; see createDefaultDirectory.
                directory=createDefaultDirectory();
            }
            // The chosen directory's id is written back to the form.
            form.setDirectoryId(directory.getId());
            
            Message message=null;        
            message= directory.createMessage(); 
            message.setContent(form.getContent());
            message.setTitle(form.getTitle());
            message.setIssuer(user.getId());                
            message.setGroupId( user.getGroupId() );
            // The new message takes the directory's default state, which is "prepare" for a
            // directory made by createDefaultDirectory.
            message.setState(directory.getDefState());              
            message.setRecommendatory("0");
               
            //发送信息
            ReceiverGroup receiverGrp = new BaseReceiverGroup();
            String groupUserIds = form.getGroupUserIds();
            // groupUserIds holds entries of the form type:id, each ended by a semicolon, and the
            // last character is dropped as the final separator before splitting. Example:
            // group:7;user:12; gives [group:7, user:12]. An empty string makes substring throw,
            // which ends in the failure forward.
            groupUserIds = groupUserIds.substring(0,groupUserIds.length() - 1);
            String[] ids = groupUserIds.split(";");
            for(int i = 0; i < ids.length; i++){
                String id = ids[i];
                // The type is the text before the first colon and the id is everything after it.
                // An entry with no colon makes substring throw, and types other than group and
                // user are skipped.
                String type = id.substring(0,id.indexOf(":"));
                String gid = id.substring(id.indexOf(":") + 1,id.length());
                if(type.equals("group")){
                    receiverGrp.addGroup(BaseGroup.getGroup(gid));
                }
                else if(type.equals("user")){
                    receiverGrp.addUser(BaseUser.getUser(gid));
                }
            }
            // The message is issued before any attachment exists, so the attachments added below
            // belong to the already issued message.
            BaseIssuer is = new BaseIssuer(user.getId());
            is.issueMessage(message,receiverGrp);

            Map params = form.getMultipartRequestHandler().getTextElements();
            String[] newdescription = (String[]) params.get("newDescription");
            String[] newtype = (String[]) params.get("newType");
            String[] newattachmentName = (String[]) params.get(
                    "newAttachmentName");  

            Hashtable myFileList = form.getMultipartRequestHandler().getFileElements();
            // The rows are taken from the last, so the files go in descending field-name order.
            TreeMap sortedFiles = new TreeMap(Collections.reverseOrder());
            sortedFiles.putAll(myFileList);
            Enumeration enumeration = Collections.enumeration(sortedFiles.values());
            int fileElementsCount = 0;
            FormFile file = null;

            // Rows are walked from the last and paired with files in the order set above. A file
            // with an empty name, meaning no file was chosen in that field, skips its row. Once
            // the files run out, the remaining rows are dropped.
            if (newattachmentName != null) {
                int newi = newattachmentName.length - 1;
                for (int tempNewi = newi; tempNewi >= 0; tempNewi--) {
                    fileElementsCount = 0;
                    file = null;
                    fileElementsCount++;
                    if (!enumeration.hasMoreElements()) {
                        break;
                    }
                    file = (FormFile) enumeration.nextElement();
                    if (file.getFileName().equals("")) {
                        continue;
                    }
                    // The record is saved before the file is written so that its id can go into
                    // the stored file name.
                    Attachment tempAttach = message.createAttachment("");
                    tempAttach.setDescription(newdescription[tempNewi]);
                    tempAttach.setType(newtype[tempNewi]);
                    tempAttach.setName(newattachmentName[tempNewi]);
                    tempAttach.save();
                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.setTime(new Date());
                    // The stored name is year-month-day[attachment id] plus the checked suffix,
                    // with Calendar's zero-based month raised by one. For example, attachment 42
                    // stored in March gives <year>-3-<day>[42] followed by the suffix.
                    StringBuffer messBuffer = new StringBuffer();
                    messBuffer.append(calendar.get(Calendar.YEAR)).append("-");
                    messBuffer.append( (calendar.get(Calendar.MONTH) + 1)).append(
                            "-");
                    messBuffer.append(calendar.get(Calendar.DATE)).append("[");
                    messBuffer.append(tempAttach.getId()).append("]");
                    InputStream in = file.getInputStream();
                    OutputStream out = null;
                    // The nested finally blocks close the output stream and then the upload
                    // stream, the second even when closing the first throws.
                    try {

                    String rootPath = this.getServlet().getServletContext().
                                      getRealPath("/message/attachment");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    File destFile = new File(rootPath + "/" + messBuffer +
                                             fileSuffix(file.getFileName()));
                    destFile.createNewFile();
                    out = new FileOutputStream(destFile);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ( (count = in.read(buffer, 0, 8192)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    baos.close();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    }

                    // The uri is relative to /message and uses the same name and suffix as the
                    // file written above.
                    tempAttach.setUri("attachment/" + messBuffer +
                                      fileSuffix(file.getFileName()));

                    // The uri just set always starts with attachment/, so this second save stores
                    // it.
                    if (!"".equals(tempAttach.getUri())) {
                        tempAttach.save();
                    }
                }
            }
            
            
            ActionError error = new ActionError("com.pelletia.message.saveSuccess");
            ActionErrors errors = new ActionErrors();
            errors.add("message",error);
            saveErrors(request,errors);            
            return mapping.findForward("success");
          } catch (Exception exception) {            
              ActionError error = new ActionError("com.pelletia.rbac.proccessError");
              ActionErrors errors = new ActionErrors();
              errors.add("processError",error);                   
              saveErrors(request,errors); 
              MessageLogger.getMessageLogger().writeToLog(exception);
              return mapping.findForward("failure");
          }
    }

    /**
     * Creates a child of the root directory with the fixed name shown and type messserv, so the
     * lookup in execute finds it next time. It sets "prepare" as both default and current state
     * and "2" as issue type, and saves it before returning.
     */
    private Directory createDefaultDirectory()throws MessageException{                
        Directory directory = BaseDirectory.getRootDirectory().createChild("信息服务");
        directory.setType("messserv");
        directory.setDefState("prepare");
        directory.setState("prepare");
        directory.setIssType("2");
        directory.save();
        return directory;        
    }
}
