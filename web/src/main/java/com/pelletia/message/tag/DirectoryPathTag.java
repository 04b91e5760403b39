/*
 * Prints the full path of a directory as a chain of nodes, from the directory's ancestors down,
 * joined by a delimiter. The directory comes from the directory attribute; otherwise from the bean
 * found by name/property, then the request parameter named by name. If none of these gives a path,
 * the directory stored in the page under MessageConstants.DIRECTORY_ATTRIBUTE_NAME is used, and
 * then BaseDirectory.getDirectory(""). Each node is rendered by the named content template through
 * TagUtil.replace.
 */
package com.pelletia.message.tag;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.base.BaseDirectory;

import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 输出一个指定路径全称。包括该路径所有上级目录名称。 <br>
 * 路径通过directory属性直接给出，或通过name/property查找
 */
public class DirectoryPathTag extends TagSupport {
	private String directory = null;
	
	private String templet = null;

	private String delimiter = null;

	private String name = null;

	private String property = null;
	
	
	
	
	public DirectoryPathTag() {
		super();
		// Default separator written between nodes unless the page sets delimiter.
		delimiter = ">>";
	}

	public int doStartTag() throws JspException {
		Iterator i;
		boolean isFirst = true;
		Object obj = null;
		String path = this.directory;

		if (path == null && name != null) {
			try {
				// A failed lookup is ignored, so the request parameter named by name is tried
				// next.
				path = (String) TagUtil.lookup(this.pageContext, this.name,
						this.property, null);
			} catch (JspException e) {
			}
			if (path == null)
				path = this.pageContext.getRequest().getParameter(this.name);
		}

		try {
			Directory dir = null;
			if (path == null) {
				// Without an explicit path, a directory placed in the page by an enclosing tag
				// takes priority over the empty-path directory.
				dir = (Directory) TagUtil.peek(this.pageContext,
						MessageConstants.DIRECTORY_ATTRIBUTE_NAME);
				if (dir == null)
					dir = BaseDirectory.getDirectory("");
			} else {
				dir = BaseDirectory.getDirectory(path);
			}

			i = dir.getPath(true);
		} catch (Throwable t) {
			// Any failure here, including a failed cast of the page attribute, reaches the page as
			// a JspException.
			throw new JspException(t);
		}

		try {
			while (i.hasNext()) {
				// The delimiter goes before every node except the first, so nodes A, B, C print as
				// A>>B>>C with the default.
				if (isFirst == false)
					this.pageContext.getOut().print(getDelimiter());
				isFirst = false;
				Object node = i.next();
				if (this.getTemplet() == null) {
					continue;
				}

				// The template is fetched by name again for each node.
				String templet = BaseContentTemplet.getTempletByName(this
						.getTemplet()).getTemplet();
				String output = TagUtil.replace(templet, node);

				this.pageContext.getOut().print(output);
			}
		} catch (Throwable e) {
			throw new JspException(e);
		}

		return SKIP_BODY;
	}

	

	/**
	 * @return delimiter
	 */
	public String getDelimiter() {
		return delimiter;
	}

 	/**
	 * @return directory
	 */
	public String getDirectory() {
		return directory;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return property
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * @return templet
	 */
	public String getTemplet() {
		return templet;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	
	public void setDirectory(String directory) {
		this.directory = directory;
	}


	public void setName(String string) {
		name = string;
	}

	public void setProperty(String string) {
		property = string;
	}

	public void setTemplet(String string) {
		templet = string;
	}

 
}
