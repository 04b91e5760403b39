/*
 * Registers an uploaded form template. The template's cab bytes are wrapped in registration info
 * and an XsnContainer. Each archive entry is checked and written, with .js entries rewritten
 * first, and then the xsn file and its database record are saved. The loader's cached copy is
 * dropped, and the same arguments are passed on to an optional external register. That external
 * register is created by reflection from a class name in the service form config and held in a
 * static field. contains first looks in xsnHashtable and, on a miss, asks TemplateRegInfoHome for
 * a record with a non-empty id.
 */
package com.pelletia.eform.service.register;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.TemplateRegInfoHome;
import com.pelletia.eform.service.TemplateRegister;
import com.pelletia.eform.service.base.XsnTemplateRegInfo;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.CabDecodedFileHandler;
import com.pelletia.eform.service.util.XsnFileUtil;
import com.pelletia.eform.service.processor.XsnContainerLoader;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.ms.util.cab.CabDecoder;
import com.ms.util.cab.CabException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

public class XsnTemplateRegister implements TemplateRegister {
	/**
	 * The field is static, so the register loaded by the most recent constructor call is shared by
	 * every instance. It stays null when no class is configured and no earlier load succeeded.
	 */
	private static TemplateRegister extTemplateRegister = null;
	private Hashtable xsnHashtable = new Hashtable();

	/**
	 * Each construction reloads the configured class and replaces the shared static instance.
	 */
	public XsnTemplateRegister() {
		/*
		 * 初始化外部模板注册器获得类的实例
		 */
		this.initTemplateRegisterObject();
		
	}
	 
	/*
	 * 将表单模板信息存放在XsnTemplateRegInfo类中，然后产生一个XsnContainer类进行处理
	 */
	public String register(String xsnId, byte[] xsnContent, String webContext, String eformCategoryId, String gatherType) throws EFormException{
		// The try covers every step, so any failure in saving, cache removal or the external call
		// is rethrown as an EFormException that carries only the original message.
		try {
			TemplateRegInfo xsnRegInfo = new XsnTemplateRegInfo();
			xsnRegInfo.setTemplateFileName(xsnId);
			xsnRegInfo.setTemplateContent(xsnContent);
			xsnRegInfo.setWebContext(webContext);
			xsnRegInfo.setCategoryId(eformCategoryId);
			xsnRegInfo.setGatherType(gatherType);
			//根据模板构造注册信息
			XsnContainer xsnContainer = new XsnContainer(xsnRegInfo);
			//保存模板中的文件、xsn文件并写入数据库
			saveFiles(xsnContainer);
			// the next form built from it loads the new template
			XsnContainerLoader.getInstance().removeRegisteredFile(xsnId);
			// The external register is called only after local saving has succeeded, so it never
			// receives a template whose files failed to save here.
			if (extTemplateRegister != null) {
				extTemplateRegister.register(xsnId, xsnContent, webContext, eformCategoryId, gatherType);
			}
			// The result is the file name held in the container's registration info, not the xsnId
			// argument itself.
			return xsnContainer.getXsnRegister().getTemplateFileName();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new EFormException(ex.getMessage());
		}
	}
	/**
	 * 初始化外部模板注册器获得类的实例
	 */
	private void initTemplateRegisterObject(){
		String eformRegisterClass = (String) ServiceFormConfig.getServiceFormConfig().getEformRegisterConfig().getExtAttrs().get("extEformRegisterClass");
		// An empty value means no external register is used. Otherwise the named class needs an
		// accessible no-argument constructor for newInstance.
		if (!eformRegisterClass.equals("")) {
			Class clazz;
			try {
				clazz = Class.forName(eformRegisterClass);
				extTemplateRegister = (TemplateRegister) clazz.newInstance();
			} catch (ClassNotFoundException e) {
				// Load failures are only printed, so extTemplateRegister keeps whatever value it
				// already had.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 解压模板cab包，保存其中的文件，再保存xsn文件并写入数据库
	 */
	public void saveFiles(XsnContainer xsnContainer) throws EFormException{
		List list = null;
		try{
			// The template content is a cab archive decoded from memory. The handler collects the
			// entries, and the loop below treats each one as an ExtractedFileStream.
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(xsnContainer.getXsnRegister().getTemplateContent());
			CabDecodedFileHandler handler = new CabDecodedFileHandler();
			CabDecoder cabdecoder = new CabDecoder(bytearrayinputstream, handler);
			cabdecoder.extract();
			list = handler.getCABFileList();
		}catch(IOException e){
			// The codes tell a read failure (XCW01) apart from a malformed archive (XCW02).
			throw new EFormException(e, "XCW01");
		}catch(CabException e1){
			throw new EFormException(e1, "XCW02");
		}
		// A null list from the handler is reported with code XCW03.
		if(list == null)
			throw new EFormException("cannot extract cab", "XCW03");
		for(int i = 0; i < list.size(); i++){
			ExtractedFileStream extractFileStream = (ExtractedFileStream)list.get(i);
			// The check runs per entry inside the loop. When a later entry has a bad name, the
			// entries before it in the list have already been written.
			if(!isRelativeEntryName(extractFileStream.getName()))
				throw new EFormException("invalid file name in cab: " + extractFileStream.getName());
			// A .js entry's stream is replaced before the write below, so the processed content is
			// what gets stored.
			if(extractFileStream.getName().endsWith(".js")){
				try {
					this.processJsContent(extractFileStream);
				} catch (IOException e) {
					throw new EFormException(e, "");
				}
			}
			ByteArrayOutputStream bytearrayoutputstream = extractFileStream.getByteArrayOutputStream();
			XsnFileUtil.writeFile(bytearrayoutputstream, extractFileStream.getName(), xsnContainer.getXsnRegister().getTemplateFileName());
	    }
		// The xsn file and the database record are written only after every entry succeeded. An
		// exception above skips both.
		XsnFileUtil.writeXsnFile(xsnContainer);
		XsnFileUtil.writeToDb(xsnContainer);
	}
	
	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#getEFormLastModifiedTime(java.lang.String)
	 */
	public String getEFormLastModifiedTime(String key) {
		return null;
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#getKeys()
	 */
	public String[] getKeys() {
		return null;
	}

	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#removeRegisteredFile(java.lang.String)
	 */
	public void removeRegisteredFile(String key) {
	}
    
	/* (non-Javadoc)
	 *
	 * @see com.pelletia.eform.service.TemplateRegister#contains(java.lang.String)
	 */
	public boolean contains(String xsnFileName) {
		boolean exist=xsnHashtable.containsKey(xsnFileName);
		if(!exist){
			try {
				TemplateRegInfo xsnRegInfo=TemplateRegInfoHome.getInstance().getTemplateRegInfoByName(xsnFileName);
				// A record counts only if its id is non-empty. A missing record or a data access
				// failure is printed and reported as false.
				if(xsnRegInfo!=null && !xsnRegInfo.getId().equals("")){
					exist=true;
				}
			} catch (DataAccessException e) {
				e.printStackTrace();
				return false;
			} catch (ObjectNotExistException e) {
				e.printStackTrace();
				return false;
			}
		}
		return exist;
	}
	
	/**
	 * 判断cab包中的文件名是否为不离开目标目录的相对路径
	 */
	private static boolean isRelativeEntryName(String name) {
		// Rejects null, absolute paths, a leading slash or backslash, and any colon. For example
		// "C:x.js" and "/etc/x" fail, while "images/a.gif" passes.
		if (name == null || new File(name).isAbsolute() || name.startsWith("/")
				|| name.startsWith("\\") || name.indexOf(':') >= 0)
			return false;
		// The name is split on both separators so a ".." segment is caught either way. For example
		// "a/../../b" gives a, .., .., b and is rejected, while "a/b..c" passes because no segment
		// equals "..".
		String[] parts = name.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals(".."))
				return false;
		}
		return true;
	}
	
	/**
	 * 将js内容中的"::"替换为"_"，并去除开头的"?"符号
	 * @param extractFileStream
	 */
	private void processJsContent(ExtractedFileStream extractFileStream) throws IOException{
		String jsContent = null;
		try {
			// The bytes are decoded as UTF-8 and every "::" becomes "_", so "a::b" turns into
			// "a_b".
			jsContent = extractFileStream.getByteArrayOutputStream().toString("UTF-8");
			jsContent = jsContent.replaceAll("::", "_");
			// All leading question marks are removed, not just one: "??var x" becomes "var x".
			while (jsContent.startsWith("?"))
				jsContent = jsContent.substring(1);
			// The re-encoded bytes are copied into a new stream in chunks of 1024. read returns -1
			// at the end, which stops the loop.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream inputStream = new ByteArrayInputStream(jsContent.getBytes("UTF-8"));
			byte buf[] = new byte[1024];
			int len;
			while((len = inputStream.read(buf)) >= 0)
				out.write(buf, 0, len);
			extractFileStream.setByteArrayOutputStream(out);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
