/*
 * Answers a request for one message's detail with an XML document holding its content and the id,
 * name and uri of each attachment. The current user asks either as issuer, when the form flag is
 * "issuer", or as a receiver, in which case the message is first marked read for that user. Access
 * is checked before anything is written. Any failure is logged and answered with a short
 * plain-text error instead of XML, and no forward is returned in either case.
 */
package com.pelletia.message.action;

import com.pelletia.message.Attachment;
import com.pelletia.message.Message;
import com.pelletia.message.MessageException;
import com.pelletia.message.Receiver;
import com.pelletia.message.base.BaseIssueMessage;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.base.BaseReceiver;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class MessageServiceDetailQueryAction extends Action {
       
    public MessageServiceDetailQueryAction(){
    }

    public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        MessageServiceDetailActionForm form = (MessageServiceDetailActionForm)actionForm;            
        try {
            User user = WebRBACRequestContext.getRBACRequestContext(request).getRequestUser(); 
            Receiver receiver = new BaseReceiver(user.getId());
            // Receiver views mark the message read for this user before it is loaded and checked;
            // issuer views leave read status untouched.
            if(!form.getFlag().equals("issuer")){
              receiver.markMessageReadStatus(form.getMessageId());
            }
            Message message = BaseMessage.getMessage(form.getMessageId());
            //只有发送者或接收者可以查看
            if(form.getFlag().equals("issuer") ? !user.getId().equals(message.getIssuer())
                    : new BaseIssueMessage(message, user.getId()).getStatus().equals("")){
                // In the issuer view the user must be the message's issuer. Otherwise
                // BaseIssueMessage must report a non-empty status for this user, since an empty
                // one means they did not receive it. The exception is caught below and turned into
                // the error text.
                throw new MessageException("not the issuer or a receiver of message " + form.getMessageId());
            }
            String messageContent="";
            messageContent = message.getContent();
            Iterator attachments = message.getAttachments();
            DocumentFactory factory = DocumentFactory.getInstance();
            Element root = factory.createElement("message");            
            root.addElement("content").addText(messageContent);            
            // The content type here and the writer encoding set below both use GBK, so the
            // declared charset matches the bytes.
            response.setContentType("text/xml; charset=GBK");
            response.setHeader("Cache-Control", "no-cache");      
            OutputStream out=response.getOutputStream();  
            // Attachments follow the content element, one attachment element each, in the order
            // the iterator returns them.
            while(attachments.hasNext()){
                Attachment attach = (Attachment)attachments.next();
                Element el=root.addElement("attachment");
                el.addAttribute("attachmentId",attach.getId());
                el.addAttribute("attachmentName",attach.getName());
                el.addAttribute("attachmentUri",attach.getUri());                
            }
            // Compact format, but with a four-space indent and newlines turned back on.
            OutputFormat of = OutputFormat.createCompactFormat();
            of.setEncoding("GBK");
            of.setIndent("    ");
            of.setNewlines(true);
            XMLWriter xmlWriter = new XMLWriter(out, of);
            xmlWriter.write(root);
            out.flush();
            out.close();
            xmlWriter.close();
            // Returning null tells Struts the response is already written and no forward is
            // needed.
            return null;
      
          } catch (Exception exception) {
              MessageLogger.getMessageLogger().writeToLog(exception);
              try{
                  // Buffered output is cleared only while the response is uncommitted. An
                  // IOException or IllegalStateException raised while writing the error text is
                  // only printed.
                  if(!response.isCommitted()){
                      response.reset();
                  }
                  response.setContentType("text/plain; charset=GBK");
                  PrintWriter out = response.getWriter();
                  out.write("获取信息失败");
                  out.flush();
                  out.close();
              }catch(IOException ee){
                  ee.printStackTrace();
              }catch(IllegalStateException ee){
                  ee.printStackTrace();
              }
              return null;
          }
    }                    
}
