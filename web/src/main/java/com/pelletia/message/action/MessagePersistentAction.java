/*
 * Saves a message edited in the detail form, then its attachments. Depending on the issue type,
 * the message goes into the outer directory, the inner one, or both. For both with different
 * directories, a copy from copyMessage is saved into the second directory, so two records exist.
 * Posted attachments are then removed, updated or created, and each kept or new one is also
 * duplicated for the copy. Files are written under the servlet's message folder, and the outcome
 * is reported through saved ActionErrors and a success or failure forward.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

public class MessagePersistentAction extends Action {
	
	/**
	 * Copies content, templates, issuer, state, group and other display fields into a fresh
	 * BaseMessage. Id, directory and issue type are not copied, so the caller sets directory and
	 * issue type before saving the copy.
	 */
	private Message copyMessage(Message message){
		BaseMessage msg = new BaseMessage();
		msg.setContent(message.getContent());
		msg.setDescription(message.getDescription());
		msg.setInnerPageTempletId(message.getInnerPageTempletId());
		msg.setIssuer(message.getIssuer());
		msg.setLevel(message.getLevel());
		msg.setOuterPageTempletId(message.getOuterPageTempletId());
		msg.setReceiverName(message.getReceiverName());
		msg.setSource(message.getSource());
		msg.setState(message.getState());
		msg.setSubTitle(message.getSubTitle());
		msg.setTitle(message.getTitle());
		msg.setType(message.getType());
		msg.setGroupId(message.getGroupId());
		msg.setLastModifier(message.getLastModifier());
		return msg;
	}
	
	//取得附件扩展名，非字母数字或服务器可执行的扩展名返回空串
	private static String fileExtension(String fileName){
		// The text after the last dot decides the result: "photo.JPG" gives ".JPG", "a.tar.gz"
		// gives ".gz", while "page.jspx", "x.p-l", "photo." and a name with no dot all give "".
		int dot = fileName.lastIndexOf(".");
		if(dot < 0) return "";
		String ext = fileName.substring(dot + 1);
		if(!ext.matches("[A-Za-z0-9]+") || ext.toLowerCase().startsWith("jsp")) return "";
		return "." + ext;
	}
	
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) {
		//保存信息
		MessageDetailActionForm messageDetailForm = (MessageDetailActionForm) form;
		try {
			String attId = "";
			String attUri = "";
			String attName = "";
			String dirId = "";
			Message msgCopy = null;//复合发布时保存的信息复制体
			//发布栏目id
			String outerDirId = messageDetailForm.getOuterDirectoryId();
			String innerDirId = messageDetailForm.getInnerDirectoryId();
			//修改前栏目id
			String messageId = messageDetailForm.getMessage().getDirectoryId();
			
			Message message = messageDetailForm.getMessage();
			User loginUser = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser();
			//设置信息所属的人员组和发布者
			message.setGroupId(loginUser.getGroupId());
			// An empty id marks a new message, so only a new message gets the current user as
			// issuer. Group and last modifier are set on every save.
			if("".equals(message.getId()))
				message.setIssuer(loginUser.getId());
			message.setLastModifier(loginUser.getId());
			//保存到网外
			String isType = message.getIssType();
			// The issue type "1" publishes only to the outer directory, "0" only to the inner one,
			// and "2" to both. A new message takes its target directory's default state, while an
			// existing message keeps its own state.
			if(isType.equals("1"))
			{
				message.setDirectoryId(outerDirId);
				if(message.getId().equals(""))
					message.setState(BaseDirectory.getDirectory(outerDirId).getDefState());
				message.save();
			}
			//保存到内网
			if(isType.equals("0")){
				message.setDirectoryId(innerDirId);
				if(message.getId().equals(""))
					message.setState(BaseDirectory.getDirectory(innerDirId).getDefState());
				message.save();
			}
			//同时发布到网外,内网
			if(isType.equals("2")){
				//同时发布到网内、网外，网站维护节点相同
				if(outerDirId.equals(innerDirId))
				{
					// With both directories equal, one record serves both, so no copy is made and
					// msgCopy stays null.
					message.setDirectoryId(innerDirId);
					if(message.getId().equals(""))
						message.setState(BaseDirectory.getDirectory(innerDirId).getDefState());
					message.save();
				}
				else
				{
					//网站维护节点不同，但保留修改前的节点
					if(outerDirId.equals(messageId))
					{
						//保存网内复制体
						msgCopy = copyMessage(messageDetailForm.getMessage());
						// Reached when the outer directory is the one the message was in before
						// editing, as held in messageId. The original stays there as outer, and
						// this copy goes to the inner directory.
						msgCopy.setDirectoryId(innerDirId);
						msgCopy.setIssType("0");
						// The new-message check reads the original's id, which has not been saved
						// yet at this point.
						if(message.getId().equals(""))
							msgCopy.setState(BaseDirectory.getDirectory(innerDirId).getDefState());	
						msgCopy.save();
						//保存网外原件				
						message.setIssType("1");
						message.save();
					}
					else
					{
						//同时保存到网内、网外两个栏目
						msgCopy = copyMessage(messageDetailForm.getMessage());
						// Otherwise the copy goes to the outer directory as type "1", and the
						// original moves to the inner directory as type "0".
						msgCopy.setDirectoryId(outerDirId);
						msgCopy.setIssType("1");
						if(message.getId().equals(""))
							msgCopy.setState(BaseDirectory.getDirectory(outerDirId).getDefState());	
						msgCopy.save();
						//保存网内原件
						message.setDirectoryId(innerDirId);
						message.setIssType("0");
						if(message.getId().equals(""))
							message.setState(BaseDirectory.getDirectory(innerDirId).getDefState());	
						message.save();
					}
				}
			}
			//更新留言条数
			if(messageDetailForm.getForumFlag().equals("reply"))
			{
				// A reply raises its parent's reply count; the cast requires that parent to be a
				// BaseMessage.
				BaseMessage msg = (BaseMessage)message.getParent();
				msg.addReplyCount();
			}
			// Lists the messages that each new attachment is created for: the original, then the
			// copy if any. The loops below stop at the first null.
			Message[] notes = {message, msgCopy, null};
			//附件
			Map textMap = form.getMultipartRequestHandler().getTextElements();
			
			String[] deleteFlags = (String[]) textMap.get("deleteFlag");//获得删除标记
			
			String[] attIds = (String[]) textMap.get("id");
			String[] attNames = (String[]) textMap.get("name");
			String[] attTypes = (String[]) textMap.get("type");
			String[] attDescriptions = (String[]) textMap.get("description");
			String[] attUris = (String[]) textMap.get("uri");
			
			// k counts the kept attachments, and name, type and description are read by that count
			// rather than by i. With flags [true, false], the kept second attachment reads
			// attNames[0].
			int k = 0;
			//首先删除需要删除的附件
			if(deleteFlags!=null)
			{
				for(int i=0; i<deleteFlags.length; i++)
				{
					//判断是否为删除项
					if(deleteFlags[i].equals("true"))
					{
						//删除保存在文件系统中的附件
						if(!attUris[i].equals(""))
						{
							// The file is looked up in the attachment folder by the part of the
							// uri from its last slash on. The record is removed whatever the
							// result of delete.
							String realPath = getServlet().getServletContext().getRealPath("/message/attachment");
							File f = new File(realPath+"/"+attUris[i].substring(attUris[i].lastIndexOf("/")));
							f.delete();
						}
						Attachment attOld = BaseAttachment.getAttachment(attIds[i]);
						attOld.remove();
					}
					else
					{
						Attachment att = BaseAttachment.getAttachment(attIds[i]);
						att.setName(attNames[k]);
						att.setType(attTypes[k]);
						att.setDescription(attDescriptions[k]);
						att.save();
						//对于复合发布的信息，保存附件复制体
						if(msgCopy!=null)
						{
							// The copy gets its own attachment record. It is saved before its uri
							// is built, because the uri uses its id, and saved again once the uri
							// is set.
							Attachment msgAtt = msgCopy.createAttachment("");
							msgAtt.setDescription(att.getDescription());
							msgAtt.setName(att.getName());
							msgAtt.setType(att.getType());
							msgAtt.save();
							
							String realPath = getServlet().getServletContext().getRealPath("/message");
							// The copied file's uri is the original uri with the first match of
							// the old id replaced by the new one, so "attachment/d[12].pdf" with
							// new id 15 becomes "attachment/d[15].pdf". Both paths resolve under
							// the message folder.
							String newUri = att.getUri().replaceFirst(att.getId(), msgAtt.getId());

							File inFile = new File(realPath+"/"+att.getUri());
							File outFile = new File(realPath+"/"+newUri);
							InputStream in = new FileInputStream(inFile);
							outFile.createNewFile();
							OutputStream out = new FileOutputStream(outFile);
							int offset = 0;
							byte[] b = new byte[1024 * 8];
							// Copies in 8 KB chunks until read returns -1.
							while((offset = in.read(b,0,1024*8)) != -1){
								out.write(b, 0, offset);
							}
							out.close();
							in.close();
							msgAtt.setUri(newUri);
							msgAtt.save();
							// When the configuration keeps attachments in the database, the copied
							// file's bytes are also handed to the record as a stream.
							if(MessageConfig.getMessageConfig().getAttachmentUsingdb())
							{
								msgAtt.setContent(new FileInputStream(realPath+"/"+newUri));	
							}
							
						}
						k++;
					}
				}
			}			
			//保存新增附件
			String[] newDescriptions = (String[]) textMap.get("newDescription");
			String[] newTypes = (String[]) textMap.get("newType");
			String[] newAttachmentNames = (String[]) textMap.get("newAttachmentName");
			String[] newFlags = (String[]) textMap.get("newFlag");
			String[] newUrls = (String[]) textMap.get("newAttachmentUrl");
			Enumeration attachmentEnum = form.getMultipartRequestHandler().getFileElements().elements();
			int attachmentIndex = 0;
			int urlIndex = 0;
			
			// newFlags has one entry per new attachment row; "url" marks a link row, and anything
			// else an uploaded file.
			if(newFlags != null && newFlags.length != 0)
			{
				// Rows are processed from last to first. urlIndex starts one past the last url and
				// steps down once per link row, on the original only. With flags [file, url, url]
				// and urls [a, b], row 2 gets b and row 1 gets a, and a copy reuses the same url.
				attachmentIndex = newFlags.length-1;
				if(newUrls!=null && newUrls.length!=0)
				{
					urlIndex = newUrls.length;
				}
				for(int i=attachmentIndex; i>=0; i--)
				{
					int sign = 0;//记录已保存附件的信息个数，sign为1时表示原件，大于1时为复制体
					FormFile uploadFile = null;
					//保存多个Message的Note对象
					for(int j=0; j<notes.length; j++)
					{
						// The null entry in notes ends this loop after the original, or after the
						// copy when one exists.
						if(notes[j]==null) break;
						sign++;
						//保存附件
						Attachment att = notes[j].createAttachment("");
						att.setDescription(newDescriptions[i]);
						att.setType(newTypes[i]);
						att.setName(newAttachmentNames[i]);
						att.save();
						if(!newFlags[i].equals("url"))
						{
							FormFile file = null;
							// Only the original takes the next uploaded file from the enumeration,
							// and the copy reuses that same FormFile. If no upload is left, the
							// row's loop ends, and the record saved just above keeps no uri.
							if(sign==1)
							{
								if(attachmentEnum.hasMoreElements())
								{
									file = (FormFile) attachmentEnum.nextElement();
									uploadFile = file;
								}
								else
									break;
							}
							else
							{
								file = uploadFile;
							}
							//在默认上传路径上生成年月日路径
							//得到当前时间
							GregorianCalendar now = new GregorianCalendar();
							now.setTime(new Date());
							
							StringBuffer sb = new StringBuffer();
							sb.append(now.get(Calendar.YEAR)).append("-");
							sb.append(now.get(Calendar.MONTH)+1).append("-");
							sb.append(now.get(Calendar.DAY_OF_MONTH)).append("[");
							sb.append(att.getId()).append("]");
							InputStream theFile = file.getInputStream();
							String realPath = getServlet().getServletContext().getRealPath("/message/attachment");
							String ext = fileExtension(file.getFileName());
							// attUri is the absolute path used for the database copy, while the
							// uri stored on the record is relative to the message folder.
							attUri = realPath+"/"+sb+ext;
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							//写入路径
							File f = new File(realPath+"/"+sb+ext);
							f.createNewFile();
							OutputStream out = new FileOutputStream(f);
							int offset = 0;
							byte[] b = new byte[1024 * 8];
							while((offset = theFile.read(b,0,1024*8)) != -1){
								out.write(b, 0, offset);
							}
							baos.close();
							out.close();
							theFile.close();
							//写入路径完毕
							att.setUri("attachment/"+sb+ext);
							if(MessageConfig.getMessageConfig().getAttachmentUsingdb())
							{
								att.setContent(new FileInputStream(attUri));
							}
						}
						else
						{
							if(sign==1)
								urlIndex--;
							att.setUri(newUrls[urlIndex]);
						}
						// The second save stores the uri, and the content when it is kept in the
						// database. A row whose uri is still empty keeps only its first save.
						if(!"".equals(att.getUri()))
							att.save();
					}
				}
			}
			messageDetailForm.setMessageId(messageDetailForm.getMessage().getParentId());
			messageDetailForm.setParentMessageId(messageDetailForm.getParentMessageId());
			// The success notice goes out through ActionErrors under the "message" key, the
			// channel used for errors.
			ActionError error = new ActionError("com.pelletia.message.saveSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("message", error);
			saveErrors(request, errors);
		} catch (Exception e) {
			// Any exception from the message or attachment steps lands here. Records and files
			// written by earlier steps are not undone by this handler.
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
		}

		return mapping.findForward("success");
	}
}
