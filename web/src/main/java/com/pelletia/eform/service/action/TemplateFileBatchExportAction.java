/*
 * Packs the template files named in a semicolon-separated request parameter into a temporary zip
 * and streams it back as a download. Each name is first checked with isInsideBasePath; a name that
 * resolves outside the base directory aborts the whole request. The zip gets a random UUID prefix,
 * is written by XsnTemplateExport, copied to the response in 8 KB chunks and deleted in the
 * finally block. toUtf8String percent-encodes the download file name for the Content-Disposition
 * header.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.TemplateExport;
import com.pelletia.eform.service.processor.XsnTemplateExport;
import com.pelletia.eform.service.util.XsnFilePathUtil;
import com.pelletia.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 将所选的XSN模板文件打包为zip并下载。
 */
public class TemplateFileBatchExportAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
        // 获取导出模板文件名称参数templateFileName
        String xsnNames = request.getParameter("templateFileName");
        List templateFileNameList = StringUtil.splitString(xsnNames, ";");
        String[] templateFileNames = new String[templateFileNameList.size()];
        for (int i = 0; i < templateFileNameList.size(); i++) {
            templateFileNames[i] = (String) templateFileNameList.get(i);
        }
        
        // 确定压缩文件位置“zip”
        String exportFielName = "XsnFiles.zip";
        // The UUID prefix keeps zips from concurrent requests from overwriting each other in the
        // shared directory.
        String exportFielPath = XsnFilePathUtil.getXsnFileBasePath() + File.separator + "PeriodicallyGatherTemplate";
        File exportFielPathFile = new File(exportFielPath); 
        if(!exportFielPathFile.exists()) {
        	exportFielPathFile.mkdirs();
        }
        String exportFileFullName = exportFielPath + File.separator + UUID.randomUUID().toString() + "_" + exportFielName;
        // 临时文件
        File templateFile = null;
        FileInputStream inputStream = null;
        try {
	        for (int i = 0; i < templateFileNames.length; i++) {
	            // All names are checked before export starts, so one bad name produces an error
	            // response and no zip.
	            if (!isInsideBasePath(templateFileNames[i])) {
	                throw new IllegalArgumentException("Invalid template file name: " + templateFileNames[i]);
	            }
	        }
	  	    TemplateExport templateExport = new XsnTemplateExport();
	        templateExport.export(exportFileFullName, templateFileNames);
	        templateFile = new File(exportFileFullName);
	        long filelength = templateFile.length();
	        inputStream = new FileInputStream(templateFile);      
	        // 设定HttpServletResponse对象属性
	        response.reset();
	        response.setContentType("application/x-msdownload");
	        response.setContentLength((int) filelength);
	        // 文件下载，保存后文件名
	        response.setHeader("Content-Disposition", "attachment; filename=\""+toUtf8String(exportFielName) + "\"");
	        byte[] buffer = new byte[8192];
	        int len; 
	        while ((len = inputStream.read(buffer)) > 0) {
	            response.getOutputStream().write(buffer, 0, len);
	        }
	        // The stream is closed here and again in finally; closing a FileInputStream twice has
	        // no effect.
	        if (inputStream != null) {
	            inputStream.close();
	        }
	        if (response.getOutputStream() != null) {
	            response.getOutputStream().close();
	        }
        } catch (Exception e) {
        	e.printStackTrace();      	
        	// An error status can be sent only before the response is committed; once bytes have
        	// gone out, the client just gets a truncated download.
        	if (!response.isCommitted()) {
        		try {
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        		} catch (IOException ioe) {
        			ioe.printStackTrace();
        		}
        	}
        } finally {
        	if (inputStream != null) {
        		try {
        			inputStream.close();
        		} catch (IOException ioe) {
        			ioe.printStackTrace();
        		}
        	}
        	// The temporary zip is removed whether the download succeeded or failed.
        	new File(exportFileFullName).delete();
        }

		// Returning null tells Struts the response is already complete, so no forward is
		// processed.
		return null;
	}
	
	/**
	 * Canonical paths resolve ".." and links: with base /data, "a/../../etc/x" becomes /etc/x and
	 * is rejected. The trailing separator stops /data2/x from passing as a prefix match of /data.
	 */
	private boolean isInsideBasePath(String name) throws IOException {
		if (name == null || new File(name).isAbsolute()) {
			return false;
		}
		File base = new File(XsnFilePathUtil.getXsnFileBasePath()).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		File target = new File(base, name).getCanonicalFile();
		return target.getPath().startsWith(basePath);
	}

	/**
	 * Characters 0 to 255 are copied as they are; any other character becomes its UTF-8 bytes in
	 * %XX form, so '€' becomes %E2%82%AC.
	 */
	public String toUtf8String(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				byte[] b;
				try {
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex) {
					b = new byte[0];
				}
				for (int j = 0; j < b.length; j++) {
					// Java bytes are signed, so adding 256 maps -30 to 226, which prints as E2.
					int k = b[j];
					if (k < 0)
						k += 256;
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}
}
