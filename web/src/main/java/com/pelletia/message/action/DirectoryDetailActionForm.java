package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 目录编辑表单：提交 directory.* ；带 directoryId 时修改该目录，否则新建。
 */
public class DirectoryDetailActionForm extends ActionForm {
	private String directoryId = "";
	private Directory directory = new BaseDirectory();

	public String getDirectoryId() {
		return directoryId;
	}

	public void setDirectoryId(String directoryId) {
		this.directoryId = StringUtil.trim(directoryId);
	}

	public Directory getDirectory() {
		return directory;
	}

	public void setDirectory(Directory directory) {
		this.directory = directory;
	}

	/**
	 * The posted directory.* values go onto the stored directory named by the request's directoryId, else
	 * onto a new one.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		setDirectoryId(request.getParameter("directoryId"));
		try {
			directory = directoryId.equals("") ? new BaseDirectory() : BaseDirectory.getDirectory(directoryId);
		} catch (Exception e) {
			// an unknown directory takes the posted values but is not saved: the action reports the failure
			directory = new BaseDirectory() {
				public void save() throws MessageException {
					throw new MessageException("no directory " + directoryId);
				}
			};
		}
	}
}
