/*
 * Keeps one process-wide cache of XsnContainer objects keyed by template file name and fills it on
 * demand. load checks the cache first. On a miss it fetches the template's registration and
 * content, builds a container through XsnFileProcessor, caches it and attaches it to the
 * ServiceForm. The remaining members let callers test for, list or evict cache entries.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.TemplateRegInfoHome;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.dao.TemplateRegInfoDAO;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XsnFilePathUtil;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 装载具有相同名称的表单，并按模板文件名缓存XsnContainer。<br>
 * 
 * @see com.pelletia.eform.service.controls.XsnContainer
 */
public class XsnContainerLoader {
	private Hashtable xsnHashtable = new Hashtable();

	private static XsnContainerLoader xsnContainerLoader = null;

	/**
	 * Lazily creates the single instance; the method is synchronized so concurrent first calls
	 * share one cache.
	 */
	public static synchronized XsnContainerLoader getInstance() {
		if (xsnContainerLoader == null)
			xsnContainerLoader = new XsnContainerLoader();
		return xsnContainerLoader;
	}

	public static void load(ServiceForm serviceForm) throws EFormException {
		String xsnFileName = serviceForm.getXsnFileName();

		XsnContainerLoader loader = XsnContainerLoader.getInstance();
		XsnContainer xsnContainer = loader.getXsnContainer(xsnFileName);
		if (xsnContainer == null) {
			/**
			 * 首先去注册信息表中筛选，看是否注册过此xsn文件
			 * */
			TemplateRegInfo template=XsnContainerLoader.getTemplateRegInfo(xsnFileName);
			// A template with no registration record or an empty id stops form creation with an
			// error instead of building a container.
			if(template==null || template.getId().equals("")){
				throw new EFormException("名称为“" + xsnFileName
						+ "”的模板没有注册，无法创建表单！");
			}
			xsnContainer = XsnFileProcessor.process(template);
			if (xsnContainer == null) {
				throw new EFormException("Cannot find " + xsnFileName, "FLM01");
			}
			loader.addXsnContainer(xsnContainer);
		}
		serviceForm.setXsnContainer(xsnContainer);
	}

	public void removeRegisteredFile(String key) {
		xsnHashtable.remove(key);
	}

	public boolean contains(String xsnFileName) {
		return xsnHashtable.containsKey(xsnFileName);
	}
	
	
	/**
	 * Replaces any container already cached under the same file name; the key is taken from the
	 * container itself.
	 */
	public synchronized void addXsnContainer(XsnContainer xsnContainer)
			throws EFormException {
		Object cachedContainer = xsnHashtable.get(xsnContainer.getXsnFileName());
		if (cachedContainer != null) {
			xsnHashtable.remove(xsnContainer.getXsnFileName());
		}
		xsnHashtable.put(xsnContainer.getXsnFileName(), xsnContainer);
	}

	public synchronized XsnContainer getXsnContainer(String xsnURI)
			throws EFormException {
		return (XsnContainer) xsnHashtable.get(xsnURI);
	}

	public String[] getKeys() {
		// Locks the Hashtable itself, the same monitor its own methods use, so no put or remove
		// can change the size between allocating the array and enumerating the keys.
		synchronized (xsnHashtable) {
			String keys[] = new String[xsnHashtable.size()];
			int i = 0;
			for (Enumeration enumeration = xsnHashtable.keys(); enumeration
					.hasMoreElements();) {
				keys[i] = (String) enumeration.nextElement();
				i++;
			}

			return keys;
		}
	}
	
	/**
	 * Desciption:获得模板对象
	 * @param name 模板名称
	 * @throws EFormException
	 */
	private static TemplateRegInfo getTemplateRegInfo(String name)
			throws EFormException {
		// The registration record comes from TemplateRegInfoHome. Its content is read from the
		// file at the XsnFilePathUtil path plus the name when that file exists, and otherwise from
		// TemplateRegInfoDAO by the record's id. Every exception is wrapped in an EFormException.
		try {
			TemplateRegInfo template = TemplateRegInfoHome.getInstance().getTemplateRegInfoByName(name);
			String ipaURI = XsnFilePathUtil.getXsnFilePath(name); 
			String filename = ipaURI + File.separator + name;
			File ipaFile = new File(filename);
			if (ipaFile.exists()) {
				InputStream inputstream = new FileInputStream(ipaFile);
				try {
					byte[] content = new byte[inputstream.available()];
					inputstream.read(content);
					template.setTemplateContent(content);
				} finally {
					inputstream.close();
				}
			} else {
				TemplateRegInfoDAO dao = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
				byte [] content = dao.getContent(template.getId());
				template.setTemplateContent(content);
			}
			return template;
		} catch (DataAccessException e) {
			throw new EFormException(e,"");
		} catch (ObjectNotExistException e) {
			throw new EFormException(e,"");
		} catch (Exception e) {
			throw new EFormException(e,"");
		}
	}
	
}
