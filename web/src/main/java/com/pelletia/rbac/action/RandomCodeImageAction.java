/*
 * Writes a JPEG image of a freshly drawn four-digit verification code straight to the response.
 * The same code is stored in the session under "com.pelletia.rbac.attachCode" so a later request
 * can compare the user's entry against it.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.util.CodeImageGenerator;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.awt.Color;
import java.security.SecureRandom;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RandomCodeImageAction extends Action{

	public ActionForward execute(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) {
	    try {
	      response.setContentType("image/jpeg");
	      // No-cache headers make each page load fetch a new image, not a cached one showing a
	      // code the session no longer holds.
	      response.addHeader("pragma","NO-cache");
	      response.addHeader("Cache-Control","no-cache");

	      ServletOutputStream sos = response.getOutputStream();

	      //生成四位随机验证码
	      String randomCode = String.format("%04d", new SecureRandom().nextInt(10000));
	      
	      //设置seesion,为检查验证码提供初始值
	      WebRBACRequestContext ctx = WebRBACRequestContext.getRBACRequestContext(request);
	      // The stored value is the zero-padded string: nextInt returning 42 gives "0042". It is
	      // stored before the image is written.
	      ctx.getSessionContext().setAttribute("com.pelletia.rbac.attachCode",randomCode);	      
	      //设置验证码图片
	      ImageIO.write(
	    		  CodeImageGenerator.generatorImage(50, 15, Color.white, Color.black,randomCode), "jpeg", sos);
	      sos.close();
	    } catch (Throwable ex) {
	      getServlet().log("Failed to generate the random code image", ex);
	      // The status can only be changed while the response is uncommitted; once image bytes
	      // have been flushed, the error is only logged.
	      if (!response.isCommitted()) {
	        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
	      }
	    }
	    // Null tells Struts no forward follows, because the response body is already written.
	    return null;
	  }
}
