/*
 * Streams an upload resource to the client. It looks the resource up by the id parameter and
 * answers 404 when that fails. It then sets the content type from the name and copies the file
 * under /message, or the stored content when there is no such file.
 */
package com.pelletia.message.action;

import com.pelletia.message.MessageException;
import com.pelletia.message.UploadResource;
import com.pelletia.message.base.BaseUploadResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 按标识输出上传资源的内容（上传页给出的链接 uploadResourceWrapper?id=...）：
 * 取 /message 下的文件，文件不在时取库中保存的内容。
 */
public class UploadResourceWrapperServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		UploadResource resource;
		try {
			resource = BaseUploadResource.getUploadResource(request.getParameter("id"));
		} catch (MessageException e) {
			// A lookup failure is answered like an unknown id, with 404, and its exception is
			// dropped.
			resource = null;
		}
		// an unknown id is reported missing by the manager
		if (resource == null || resource.getId().equals("")) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String type = getServletContext().getMimeType(resource.getName());
		// The container maps the name's extension to a type; a name it cannot map is sent as
		// application/octet-stream.
		response.setContentType(type == null ? "application/octet-stream" : type);
		OutputStream out = response.getOutputStream();
		File file = new File(getServletContext().getRealPath("/message"), resource.getUri());
		// An empty URI would name the /message folder itself, so it goes straight to the stored
		// content.
		if (!resource.getUri().equals("") && file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} else {
			try {
				resource.getContent(out);
			} catch (MessageException e) {
				throw new ServletException(e);
			}
		}
	}
}
