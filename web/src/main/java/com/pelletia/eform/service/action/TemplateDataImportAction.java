/*
 * Imports an uploaded XML file: it parses the first uploaded file, strips processing instructions
 * and every namespace declaration and attribute from the root, and reserialises the result as
 * UTF-8. It then passes that string, with the current user's id and group id, to an
 * EFormXmlDataSource inside a transaction. On success or failure it records a message and forwards
 * to "success" or "failure".
 */
package com.pelletia.eform.service.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.eform.service.EFormXmlDataSource;
import com.pelletia.eform.service.EFormXmlDataSourceFactory;
import com.pelletia.exception.DataAccessException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.filter.ContentFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class TemplateDataImportAction extends BaseAction {

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		String forward = "success";
		TemplateDataImportActionForm actionForm = (TemplateDataImportActionForm) form;
		try {
			// Only the "upload" flag does any work; any other flag returns "success" without
			// importing.
			if (actionForm.getOperFlag().equals("upload")) {
				Hashtable files = actionForm.getMultipartRequestHandler()
						.getFileElements();
				// Only the first file in the table is used; with no file, nextElement throws and
				// the catch below turns that into an import failure.
				Enumeration fileEnum = files.elements();
				FormFile file = (FormFile) fileEnum.nextElement();

				// 获得输入流
				InputStream inputStream = file.getInputStream();
				Document document;
				try {
					// 创建xml解析器来解析上传的xml文件（不加载外部实体）
					SAXBuilder builder = new SAXBuilder();
					builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					document = builder.build(inputStream);
				} finally {
					inputStream.close();
				}
				// Removing from the Document affects only its top-level content, so processing
				// instructions nested inside elements stay.
				ContentFilter contentFilter = new ContentFilter(
						ContentFilter.PI);
				document.removeContent(contentFilter);
				Element element = document.getRootElement();

				java.util.List namespaces = element.getAdditionalNamespaces();
				// Both lists are copied first so that removals do not change the live lists while
				// the loop walks them.
				List namespacesToRemove = new ArrayList();
				for (int i = 0; i < namespaces.size(); i++)
					namespacesToRemove.add(namespaces.get(i));
				for (int i = 0; i < namespacesToRemove.size(); i++) {
					Namespace namespace = (Namespace) namespacesToRemove.get(i);
					element.removeNamespaceDeclaration(namespace);
				}

				java.util.List attributes = element.getAttributes();
				java.util.List attributesToRemove = new ArrayList();
				for (int j = 0; j < attributes.size(); j++)
					attributesToRemove.add(attributes.get(j));
				for (int j = 0; j < attributesToRemove.size(); j++) {
					Attribute attribute = (Attribute) attributesToRemove.get(j);
					element.removeAttribute(attribute);
				}
				Format format = Format.getCompactFormat();
				format.setEncoding("UTF-8");
				format.setIndent("    ");
				XMLOutputter outputter = new XMLOutputter(format);
				String outputStr = outputter.outputString(document);
				
				// The transaction starts only after parsing succeeds; the rollback in the catch
				// also runs for earlier failures, and any DataAccessException it throws is ignored
				// so that the failure forward still happens.
				TransactionManager.beginTransaction();
				EFormXmlDataSource eformXmlDataSource = EFormXmlDataSourceFactory
						.getEFormXmlDataSource();
				String userId = getCurrentUser(request).getId();
				String groupId = getCurrentUser(request).getGroupId();

				HashMap map = new HashMap();
				map.put("userId", userId);
				map.put("groupId", groupId);
				
				eformXmlDataSource.processXml(map, outputStr);
				TransactionManager.commitTransaction();
				printSuccess(request, "", "com.pelletia.eform.importSuccess");
			}
		} catch (Exception e) {
			try{
				TransactionManager.rollbackTransaction();
			} catch(DataAccessException e1) {
				
			}
			forward = "failure";
			printErrors(request, "", "com.pelletia.eform.importFailure", "");
			
			log.error("导入失败", e);
		}
		return mapping.findForward(forward);
	}

}
