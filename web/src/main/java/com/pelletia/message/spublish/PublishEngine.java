package com.pelletia.message.spublish;

import com.pelletia.util.StringUtil;
import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;

import java.util.Iterator;

/**
 * 发布引擎
 * 
 */
public class PublishEngine {

	/**
	 * 内部页目录
	 */
	private String innerDir = "/inner/";

	/**
	 * 外部页目录
	 */
	private String outterDir = "/outter/";

	public PublishEngine() {

	}

	/**
	 * 以递归深度优先的方式遍历目录下的所有目录并在每个目录上进行处理
	 * 
	 * @param dir
	 * @param dtp
	 * @throws MessageException
	 */
	public static void navigatorAllDescentDirectory(Directory dir,
			DirectoryTempletProcessor dtp) throws MessageException {
		// A directory without an inner page templet (a provider's, whose page is its dispURL, or the internal
		// messages') has no page to publish: it and its children are left out.
		if (StringUtil.trim(dir.getInnerPageTempletId()).equals("")) {
			return;
		}
		// Pre-order: a directory is processed before any of its children.
		dtp.process(dir);
		Iterator it = dir.getChildren();
		while (it.hasNext()) {
			// Recursion depth equals the depth of the directory tree.
			navigatorAllDescentDirectory((Directory) (it.next()), dtp);
		}
	}

	/**
	 * 从根目录开始处理所有目录
	 * 
	 * @throws MessageException
	 */
	public static void process() throws MessageException {
		// The processor holds no state, so one instance serves the whole tree.
		navigatorAllDescentDirectory(BaseDirectory.getRootDirectory(),
				new DirectoryTempletProcessor());
	}
}
