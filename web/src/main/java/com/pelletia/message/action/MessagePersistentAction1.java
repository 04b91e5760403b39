/*
 * Saves a message posted from a multipart edit form into the outer directory, the inner directory,
 * or both, and then brings its attachments in line with the form. When the message goes to two
 * different directories, a field copy is saved for the second one and kept in copiedMessage, and
 * each later attachment step is repeated for it. Existing attachment rows are updated or deleted
 * first. New rows are then added either as a URL or as an uploaded file written under
 * /message/attachment. Any exception leads to the failure forward with a process error; otherwise
 * a success message key is stored and the success forward is returned.
 */
package com.pelletia.message.action;

import com.pelletia.message.Attachment;
import com.pelletia.message.Message;
import com.pelletia.message.base.BaseAttachment;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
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

public class MessagePersistentAction1 extends Action {

  /**
   * Builds a new BaseMessage carrying only the fields set below. Directory id, issue type and
   * attachments are not copied, so the type "2" branches set directory and issue type on the copy
   * before saving it.
   */
  private Message copyMessage(Message idMessage) {
    Message copy = new BaseMessage();
    copy.setContent(idMessage.getContent());
    copy.setDescription(idMessage.getDescription());
    copy.setInnerPageTempletId(idMessage.getInnerPageTempletId());
    copy.setIssuer(idMessage.getIssuer());
    copy.setLevel(idMessage.getLevel());
    copy.setOuterPageTempletId(idMessage.getOuterPageTempletId());
    copy.setReceiverName(idMessage.getReceiverName());
    copy.setSource(idMessage.getSource());
    copy.setState(idMessage.getState());
    copy.setSubTitle(idMessage.getSubTitle());
    copy.setTitle(idMessage.getTitle());
    copy.setType(idMessage.getType());
    copy.setGroupId(idMessage.getGroupId());
    copy.setLastModifier(idMessage.getLastModifier());
    return copy;
  }

  /**
   * Compares canonical paths, so ".." segments and links are resolved before the prefix test. The
   * added separator keeps a sibling such as attachment2 from matching a base ending in attachment,
   * and the base itself gives false. Example: base /r/attachment with file /r/attachment/../x.pdf
   * resolves to /r/x.pdf and gives false.
   */
  private static boolean isWithinDirectory(File base, File file) throws IOException {
    String basePath = base.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    return filePath.startsWith(basePath + File.separator);
  }

  /**
   * Keeps the text from the last dot only when it is a dot followed by letters or digits and does
   * not begin with .jsp in any case. Examples: a.tar.gz gives .gz, report.PDF gives .PDF,
   * page.JSPX gives an empty string, and a name with no dot or ending in a dot gives an empty
   * string.
   */
  private static String storedExtension(String fileName) {
    int dot = fileName.lastIndexOf(".");
    if (dot < 0) {
      return "";
    }
    String ext = fileName.substring(dot);
    if (!ext.matches("\\.[A-Za-z0-9]+") || ext.toLowerCase(Locale.ENGLISH).startsWith(".jsp")) {
      return "";
    }
    return ext;
  }

  public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
      HttpServletResponse response) {
    MessageDetailActionForm form = (MessageDetailActionForm) actionForm;
    try {
      String content = "";
      String description = "";
      String listMessageId = "";

      // copy of the message for the second directory, when issued to both
      Message copiedMessage = null;

      // third slot of the target list; never assigned
      Message extraMessage = null;
      String outerDirectoryId = form.getOuterDirectoryId();

      String innerDirectoryId = form.getInnerDirectoryId();

      String formDirectoryId = form.getMessage().getDirectoryId();

      Message intendedMessage = form.getMessage();

      // The group id is always replaced by the current user's group. The issuer is set only for a
      // new message, recognised by an empty id, while the last modifier is set on every save.
      User user = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser();
      intendedMessage.setGroupId(user.getGroupId());
      if ("".equals(intendedMessage.getId())) {
        intendedMessage.setIssuer(user.getId());
      }
      intendedMessage.setLastModifier(user.getId());

      // Issue type "1" places the message in the outer directory, "0" in the inner one and "2" in
      // both. A new message takes the default state of the directory it lands in; an existing one
      // keeps its state.
      String type = intendedMessage.getIssType();
      if (type.equals("1")) {
        intendedMessage.setDirectoryId(outerDirectoryId);

        if (intendedMessage.getId().equals("")) {
          intendedMessage.setState(BaseDirectory.getDirectory(outerDirectoryId).getDefState());
        }
        intendedMessage.save();
      }
      if (type.equals("0")) {
        intendedMessage.setDirectoryId(innerDirectoryId);

        if (intendedMessage.getId().equals("")) {
          intendedMessage.setState(BaseDirectory.getDirectory(innerDirectoryId).getDefState());
        }
        intendedMessage.save();
      }
      if (type.equals("2")) {
        // Both target directories are the same, so a single message is saved there and no copy is
        // made.
        if (outerDirectoryId.equals(innerDirectoryId)) {
          intendedMessage.setDirectoryId(innerDirectoryId);

          if (intendedMessage.getId().equals("")) {
            intendedMessage.setState(BaseDirectory.getDirectory(innerDirectoryId).getDefState());
          }
          intendedMessage.save();
        }
        else if (!outerDirectoryId.equals(formDirectoryId)) {
          copiedMessage = copyMessage(form.getMessage());
          copiedMessage.setDirectoryId(outerDirectoryId);
          copiedMessage.setIssType("1");
          if (intendedMessage.getId().equals("")) {
            copiedMessage.setState(BaseDirectory.getDirectory(outerDirectoryId).getDefState());
          }
          copiedMessage.save();
          intendedMessage.setDirectoryId(innerDirectoryId);
          intendedMessage.setIssType("0");
          if (intendedMessage.getId().equals("")) {
            intendedMessage.setState(BaseDirectory.getDirectory(innerDirectoryId).getDefState());
          }
          intendedMessage.save();
        }
        else {
          copiedMessage = copyMessage(form.getMessage());
          copiedMessage.setDirectoryId(innerDirectoryId);
          copiedMessage.setIssType("0");
          if (intendedMessage.getId().equals("")) {
            copiedMessage.setState(BaseDirectory.getDirectory(innerDirectoryId).getDefState());
          }
          copiedMessage.save();
          intendedMessage.setIssType("1");
          intendedMessage.save();
        }
      }
      // For a forum reply, the parent message's reply counter is raised each time this action runs
      // with forumFlag "reply".
      if (form.getForumFlag().equals("reply")) {
        ( (BaseMessage) intendedMessage.getParent()).addReplyCount();
      }
      // Targets are kept in order: the edited message, then the copy if one was made. The
      // new-attachment loop stops at the first null slot.
      Message[] message = new Message[3];
      message[0] = intendedMessage;
      message[1] = copiedMessage;
      message[2] = extraMessage;

      // Each text field of the multipart form maps to a String array with one entry per occurrence
      // of that field name; an absent field gives null.
      Map params = form.getMultipartRequestHandler().getTextElements();
      String[] deleteFlag = (String[]) params.get("deleteFlag");
      String[] id = (String[]) params.get("id");
      String[] name = (String[]) params.get("name");
      String[] attTypes = (String[]) params.get("type");
      String[] attDescriptions = (String[]) params.get("description");
      String[] uri = (String[]) params.get("uri");

      // deleteFlag, id and uri are indexed by row j, but name, type and description are indexed by
      // i, which advances only for kept rows. Example: flags [true, false] delete row 0 and update
      // row 1 with name[0], type[0] and description[0].
      int i = 0;

      if (deleteFlag != null) {
        for (int j = 0; j < deleteFlag.length; j++) {
          if (deleteFlag[j].equals("true")) {

            // The file path is the attachment root plus the part of uri from its last slash on;
            // for example, uri attachment/x.pdf gives root + "//x.pdf". The file is deleted only
            // when it resolves inside the root, but the database record is removed in either case.
            if (!uri[j].equals("")) {
              String rootPath = this.getServlet().getServletContext().getRealPath("/message/attachment");
              File deleteFile = new File(rootPath + "/" + uri[j].substring(uri[j].lastIndexOf("/")));
              if (isWithinDirectory(new File(rootPath + "/"), deleteFile)) {
                deleteFile.delete();
              }

            }
            Attachment attach = BaseAttachment.getAttachment(id[j]);

            attach.remove();

            continue;
          }
          Attachment attach = BaseAttachment.getAttachment(id[j]);
          attach.setName(name[i]);
          attach.setType(attTypes[i]);
          attach.setDescription(attDescriptions[i]);
          attach.save();

          // For a kept attachment that must also go to the copied message, a new record is saved
          // first so that its id exists, and then the file is duplicated under a name built from
          // that id.
          if (copiedMessage != null) {
            Attachment copiedAttach = copiedMessage.createAttachment("");

            copiedAttach.setDescription(attach.getDescription());
            copiedAttach.setName(attach.getName());
            copiedAttach.setType(attach.getType());
            copiedAttach.save();

            // The root here is /message, not /message/attachment, because stored uris already
            // begin with attachment/.
            String rootPath = this.getServlet().getServletContext().getRealPath("/message");

            // replaceFirst treats the source id as a regular expression and swaps its first match
            // for the new id. For example, uri attachment/d[17].pdf with ids 17 and 23 becomes
            // attachment/d[23].pdf.
            String fileName = attach.getUri().replaceFirst(attach.getId(), copiedAttach.getId());

            File srcFile = new File(rootPath + "/" + attach.getUri());

            File destFile = new File(rootPath + "/" + fileName);

            InputStream in = new FileInputStream(srcFile);
            destFile.createNewFile();
            OutputStream out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ( (count = in.read(buffer, 0, 8192)) != -1) {
              out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            copiedAttach.setUri(fileName);
            copiedAttach.save();
            // When attachments are kept in the database, the copied file is read back from disk as
            // the record's content.
            if (MessageConfig.getMessageConfig().getAttachmentUsingdb()) {
              copiedAttach.setContent(new FileInputStream(rootPath + "/" + fileName));
            }
          }
          i++;
        }
      }
      String[] newdescription = (String[]) params.get("newDescription");
      String[] newtype = (String[]) params.get("newType");
      String[] newattachmentName = (String[]) params.get("newAttachmentName");
      String[] newFlag = (String[]) params.get("newFlag");
      String[] newattachmentUrl = (String[]) params.get("newAttachmentUrl");

      Hashtable myFileList = form.getMultipartRequestHandler().getFileElements();
      // The rows are taken from the last, so the files go in descending field-name order.
      TreeMap sortedFiles = new TreeMap(Collections.reverseOrder());
      sortedFiles.putAll(myFileList);
      Enumeration enumeration = Collections.enumeration(sortedFiles.values());
      int fileElementsCount = 0;
      FormFile file = null;

      // no new attachments: the loop below is skipped
      int newi = -1;
      if (newFlag != null && newFlag.length != 0) {
        newi = newFlag.length - 1;
      }

      // j starts one past the last URL and is decremented before each URL row, so URLs are also
      // taken from the last one. Example: flags [file, url, url] with urls [a, b] give row 2 the
      // URL b, row 1 the URL a, and row 0 the first file in the enumeration.
      int j = 0;
      if (newattachmentUrl != null && newattachmentUrl.length != 0) {
        j = newattachmentUrl.length;
      }
      int tempNewi;
      for (tempNewi = newi; tempNewi >= 0; tempNewi--) {

        fileElementsCount = 0;
        file = null;
        // Each new row gives one attachment per target message with the same name, type and
        // description. The record is saved before its uri is known so that its id can go into the
        // file name.
        for (int l = 0; l < message.length; l++) {
          if (message[l] == null) {
            break;
          }
          fileElementsCount++;
          Attachment tempAttach = message[l].createAttachment("");
          tempAttach.setDescription(newdescription[tempNewi]);
          tempAttach.setType(newtype[tempNewi]);
          tempAttach.setName(newattachmentName[tempNewi]);
          tempAttach.save();
          if (newFlag[tempNewi].equals("url")) {
            // Only the first target moves j, so the copy gets the same URL as the edited message.
            if (fileElementsCount == 1) {
              j--;
            }
            tempAttach.setUri(newattachmentUrl[j]);
          }
          else {
            // the uploaded file is read once and reused for the copied message
            if (fileElementsCount == 1) {
              // When the uploaded files run out, the inner loop ends for this row, and the record
              // already saved for this target keeps no uri.
              if (enumeration.hasMoreElements()) {
                file = (FormFile) enumeration.nextElement();
              }
              else {
                break;
              }
            }

            // The stored file name is year-month-day[attachment id] plus the checked extension,
            // with Calendar's zero-based month raised by one. For example, attachment 42 stored in
            // January gives <year>-1-<day>[42] followed by the extension.
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            StringBuffer messBuffer = new StringBuffer();
            messBuffer.append(calendar.get(Calendar.YEAR)).append("-");
            messBuffer.append( (calendar.get(Calendar.MONTH) + 1)).
                append("-");
            messBuffer.append(calendar.get(Calendar.DATE)).append("[");
            messBuffer.append(tempAttach.getId()).append("]");
            // For the copied message the same FormFile is read again, so each target gets its own
            // file named after its own attachment id.
            InputStream in = file.getInputStream();

            String rootPath = this.getServlet().getServletContext().getRealPath("/message/attachment");
            String fileExt = storedExtension(file.getFileName());
            // tempUri is the same path as destFile and is used below to read the stored file into
            // the database.
            String tempUri = rootPath + "/" + messBuffer + fileExt;

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            File destFile = new File(rootPath + "/" + messBuffer + fileExt);
            destFile.createNewFile();
            OutputStream out = new FileOutputStream(destFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ( (count = in.read(buffer, 0, 8192)) != -1) {

              out.write(buffer, 0, count);
            }
            baos.close();
            out.close();
            in.close();
            // The uri is stored relative to /message, which matches the root used when copying
            // attachments above.
            tempAttach.setUri("attachment/" + messBuffer + fileExt);
            if (MessageConfig.getMessageConfig().getAttachmentUsingdb()) {
              tempAttach.setContent(new FileInputStream(tempUri));
            }
          }
          // A second save stores the uri. A URL row given an empty URL keeps only the first save.
          if (!"".equals(tempAttach.getUri())) {

            tempAttach.save();
          }
        }
      }
      // The form leaves with the inner directory as its directory id.
      form.setDirectoryId(form.getInnerDirectoryId());
      // Struts' error store carries the success message under the "message" property.
      ActionError error = new ActionError("com.pelletia.message.saveSuccess");
      ActionErrors errors = new ActionErrors();
      errors.add("message", error);
      saveErrors(request, errors);
      return mapping.findForward("success");
    }
    catch (Exception e) {
      ActionError error = new ActionError("com.pelletia.rbac.proccessError");
      ActionErrors errors = new ActionErrors();
      errors.add("processError", error);
      saveErrors(request, errors);
      MessageLogger.getMessageLogger().writeToLog(e);
      return mapping.findForward("failure");
    }
  }

}
