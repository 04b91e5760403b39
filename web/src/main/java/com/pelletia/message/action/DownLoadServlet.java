/*
 * Servlet form of the download logic. It reads the uri parameter and resolves it under the real
 * path of /message. It streams the file as an attachment only when the file exists, is a regular
 * file, and canonically lies inside that directory. Because it overrides service directly,
 * requests of any method reach this code. The Content-Disposition name is the part of uri after
 * the last slash, encoded by toUtf8String.
 */
package com.pelletia.message.action;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

//--------------------------
//	used to download file
//-------------------------

public class DownLoadServlet extends HttpServlet
{

   public void  service(ServletRequest request ,ServletResponse response) throws ServletException,IOException
   {
   //接受前面传过来的文件 的 路径及文件名
   String filePath =request.getParameter("uri");
   System.out.println(filePath);
   //解析出 文件名
   String fileName =filePath.substring(filePath.lastIndexOf(String.valueOf('/'))+1);

   //下载文件所在的目录
   String TEMP_DIR = "/message";
   //取得 路径
   String filedir = getServletContext().getRealPath(TEMP_DIR);

   File file=null;
   // The target is the directory's real path, the platform separator and the raw uri; uri
   // docs/a.txt yields that directory plus docs/a.txt.
   String realfilePath =filedir+System.getProperties().getProperty("file.separator")+filePath;
   System.out.println(realfilePath);
   try{
   file = new File(realfilePath);
   }catch(Exception ex){
          ex.printStackTrace();
   }

   // If any check fails, the method returns without writing anything, so the client gets an empty
   // response.
   if (file != null && file.exists() && file.isFile() && isInDirectory(file, filedir)) {
       //实例化文件对象
      long  fileLength = file.length();
      FileInputStream fis = null;
      fis =  new FileInputStream(file);
      try {
      //清除缓冲区
      response.reset();
      //下载文件
      response.setContentType("application/x-msdownload");
      // The length is the file size cast to int, and the response is cast to HttpServletResponse
      // on the next line only to set the header.
      response.setContentLength((int)fileLength);
      //设置对打开或保存 对话框中 的默认文件名.
           ((HttpServletResponse)response).setHeader("Content-Disposition", "attachment; filename=\""+toUtf8String(fileName)+ "\"");
      //输入流接受
      byte[] buffer = new byte[8192];
      int i = -1;
      //读取数据
      while ((i = fis.read(buffer)) > 0) {
          //传输到输出流
          response.getOutputStream().write(buffer,0,i);
          }
      } finally {
      if (fis != null) {
          fis.close();
          }
      }
      if (response.getOutputStream() != null) {
          response.getOutputStream().close();
          }
      }
   //重要！响应已直接输出，这里不能再跳转页面
   return ;
      }

   //只允许下载位于下载目录之内的文件
   private boolean isInDirectory(File file, String dir) throws IOException
   {
   // Appending the separator stops /message2 from matching a prefix meant for /message; both sides
   // are canonical, so .. segments are resolved before the test.
   String base = new File(String.valueOf(dir)).getCanonicalPath() + File.separator;
   return file.getCanonicalPath().startsWith(base);
   }

      /**
       * Characters 0 to 255 pass through unchanged, and any other character becomes its UTF-8
       * bytes as upper-case %XX escapes, so U+20AC becomes %E2%82%AC.
       */
      public String toUtf8String(String s)
   {
   StringBuffer sb = new StringBuffer();
   for (int i=0;i<s.length();i++)
           {
           char c = s.charAt(i);
           if (c >= 0 && c <= 255){sb.append(c);}
           else
                   {
                   byte[] b;
                   try { b = Character.toString(c).getBytes("utf-8");}
                   catch (Exception ex) {
                           System.out.println(ex);
                           b = new byte[0];
                           }
                   for (int j = 0; j < b.length; j++)
                           {
                           int k = (int)b[j];
                           // Shifts signed bytes into 0 to 255, so -30 becomes 226 and prints as
                           // E2.
                           if (k < 0) k += 256;
                           sb.append("%" + Integer.toHexString(k).toUpperCase());
                           }
                   }
           }
   return sb.toString();
   }

}
