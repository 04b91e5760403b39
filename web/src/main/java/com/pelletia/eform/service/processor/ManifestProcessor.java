/*
 * Reads manifest.xsf out of the extracted form package, parses it and fills the shared
 * XsnContainer with what later stages need: the namespace prefix, the solution versions, the
 * schema files, the views with their widths and the error conditions. process is the single entry
 * point and runs the steps in a fixed order. Each private step reads the parsed document and the
 * prefix that the container already holds. The processors called afterwards read the views and
 * xmlToEdit entries stored before them. A missing or unsupported required value ends the run with
 * an EFormException carrying an XMP code.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ErrorCondition;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.ExtractedSchemaFile;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.CharTransferUtil;
import com.pelletia.eform.service.util.ExpressionUtil;
import com.pelletia.eform.service.util.ExtractedFileUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.LinkedList;
import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * manifest.xsf的处理
 * 
 */
public class ManifestProcessor {

	public static void process(XsnContainer xsnContainer) throws EFormException {
		/* manifest.xsf流的取得 */
		ExtractedFileStream extractedFileStream = ExtractedFileUtil.getExtractedFileByName(xsnContainer, "manifest.xsf");
		/* manifest.xsf转换成XMLDocument */
		XMLDocument domDoc = XmlDocumentUtil.pharseToXMLDocumentFromBytes(extractedFileStream.getByteArrayOutputStream().toByteArray());
		// The parsed document is stored first because every private step below reads its root
		// element back from the container rather than taking it as a parameter.
		xsnContainer.setManifestXMLDocument(domDoc);
		
		/* 取得solutionDefinition命名空间的前缀 */
		xsnContainer.setXMLNSResolver(new XmlNSResolver(domDoc));
		// The value found for the solutionDefinition namespace is kept through setTitle; every
		// step here and MenuAreaProcessor read it back with getTitle and use it as the prefix when
		// building element names and XPath expressions.
		String namespace = xsnContainer.getXMLNSResolver().findNamespace("http://schemas.microsoft.com/office/infopath/2003/solutionDefinition");
		xsnContainer.setTitle(namespace);
		xsnContainer.setExtractedManifestFile(extractedFileStream);

		/* 处理和manifest.xsf相关的内容 */
		processSolutionVersion(xsnContainer);
		// The version is checked before the format version, so a manifest failing both checks
		// reports XMP07 first.
		processSolutionFormatVersion(xsnContainer);
		processSchema(xsnContainer);
		processViews(xsnContainer);
		processErrorCondition(xsnContainer);

		/* 处理 xmlToEdit */
		XmlToEditProcessor.process(xsnContainer);
		// MenuAreaProcessor comes after processViews and XmlToEditProcessor because it walks the
		// stored views and matches buttons against the stored xmlToEdit entries.
		MenuAreaProcessor.process(xsnContainer);

		/* 处理 dom event handler */
		DomEventHandlerProcessor.process(xsnContainer);

		/* 处理 DataObjects */
		DataObjectsProcessor.process(xsnContainer);

		/* 处理 CalculatedFields */
		CalculatedFieldProcessor.process(xsnContainer);

		/* 处理UpgradeXslDocument */
		UpgradeXslDocumentProcessor.process(xsnContainer);

		/* upgrade.xsl xlns token 处理 */
		UpgradeXslDocumentXslNSProcessor.process(xsnContainer.getUpgradeXslDocument());
	}

	private static void processSolutionFormatVersion(XsnContainer xsnContainer) throws EFormException {
		XMLElement root = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		String solutionFormatVersion = root.getAttribute("solutionFormatVersion");
		if (solutionFormatVersion != null && solutionFormatVersion.length() > 0) {
			if (solutionFormatVersion.equals("1.0.0.0") || solutionFormatVersion.equals("1.100.0.0")) {
				xsnContainer.setSolutionFormatVersion(solutionFormatVersion);
			} else {
				throw new EFormException("Not support solutionFormatVersion: " + solutionFormatVersion, "XMP08");
			}
		} else {
			throw new EFormException("No solutionFormatVersion.", "XMP08");
		}
	}

	private static void processSolutionVersion(XsnContainer xsnContainer) throws EFormException {
		XMLElement root = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		String solutionVersion = root.getAttribute("solutionVersion");
		xsnContainer.setSolutionVersion(solutionVersion);
		int iSolutionVersion = 0;

		try {
			String right = solutionVersion.replaceAll("\\.", "");
			iSolutionVersion = Integer.parseInt(right);
			xsnContainer.setISolutionVersion(iSolutionVersion);
		} catch (Exception e) {
			e.printStackTrace();
			throw new EFormException("No solutionVersion.", "XMP07");
		}
	}

	/**
	 * Splits the documentSchema entries into one root schema and a list of the others; an entry
	 * marked rootSchema yes becomes the root, and if several are marked the last one wins because
	 * each overwrites the container field.
	 */
	private static void processSchema(XsnContainer xsnContainer) throws EFormException {
		XMLElement root = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();

		/* 取得solutionDefinition命名空间的前缀 */
		String prex = xsnContainer.getTitle();

		/* 准备schema备用 */
		StringBuffer bufSchema = new StringBuffer();
		// Both element names are qualified through StringUtil.addColon with the stored prefix, and
		// the leading // searches the whole manifest.
		bufSchema.append("//").append(StringUtil.addColon(prex, "documentSchemas")).append("/")
				.append(StringUtil.addColon(prex, "documentSchema"));
		/* 根据documentSchemas的路径进行查找，获取节点元素 */
		NodeList schemaNodes = XmlDocumentUtil.selectNodes(root, bufSchema.toString(), 0, xsnContainer.getXMLNSResolver());
		/* 至少存在一个schema节点 */
		if (schemaNodes.getLength() <= 0) {
			/* 一个schema没有 */
			throw new EFormException("must have schema", "XMP04");
		}
		/* 保存到xsncontainer中 */
		LinkedList schemasFiles = new LinkedList();
		/* 循环schema节点 */
		for (int i = 0; i < schemaNodes.getLength(); i++) {
			XMLElement schemaNode = (XMLElement) schemaNodes.item(i);
			String rootSchema = schemaNode.getAttribute("rootSchema");
			// Any value other than exactly yes, including an absent attribute, puts the schema in
			// the ordinary list.
			if (rootSchema.equals("yes")) {
				ExtractedSchemaFile extractedSchemaFile = processSchemaFile(schemaNode);
				xsnContainer.setRootSchemaFile(extractedSchemaFile);
			} else {
				ExtractedSchemaFile extractedSchemaFile = processSchemaFile(schemaNode);
				schemasFiles.add(extractedSchemaFile);
			}
		}
		/* schema文件，至少存在schemasFiles或者rootSchemaFile中其中的一个。 */
		if ((schemasFiles.size() <= 0) && (xsnContainer.getRootSchemaFile() == null)) {
			/* 一个schema没有 */
			throw new EFormException(xsnContainer.getXsnFileName() + " no schema", "XMP05");
		}
		xsnContainer.setSchemaFiles(schemasFiles);

		/* 如果没有rootSchema，那么以schemaFiles中的最后一个作为rootSchema处理 */
		if (xsnContainer.getRootSchemaFile() == null) {
			// Fallback when no entry is marked: three unmarked entries a, b, c give root c, and
			// the removal below leaves a and b in the list.
			ExtractedSchemaFile extractedSchemaFile = (ExtractedSchemaFile) schemasFiles.get(schemasFiles.size() - 1);
			xsnContainer.setRootSchemaFile(extractedSchemaFile);
		}
		// Removal goes through the container's list so that the root schema is not also kept among
		// the ordinary schema files; when the root came from a marked entry, it was never added to
		// that list.
		xsnContainer.getSchemaFiles().remove(xsnContainer.getRootSchemaFile());
	}

	private static ExtractedSchemaFile processSchemaFile(XMLElement schemaNode) throws EFormException {
		ExtractedSchemaFile esf = null;
		/* 取得location属性值 */
		String location = schemaNode.getAttribute("location");
		// An absent location attribute reads as empty and raises XMP02.
		if (location.length() <= 0) {
			throw new EFormException("schema no location", "XMP02");
		}

		/* 构造schema文件对象，以下设定href和xsdFileName */
		esf = new ExtractedSchemaFile();
		// location holds one or two space-separated tokens. A single token such as form.xsd is the
		// file name, with a null href. Two tokens give the href and then the file name. Zero
		// tokens (only blanks) or three and more raise XMP03.
		StringTokenizer st = new StringTokenizer(location.trim(), " ");

		if (st.countTokens() == 1) {
			esf.setHref(null);
			esf.setXSDFileName(st.nextToken());
		} else if (st.countTokens() == 2) {
			esf.setHref(st.nextToken());
			esf.setXSDFileName(st.nextToken());
		} else {
			throw new EFormException("location format error", "XMP03");
		}
		return esf;
	}

	/**
	 * 处理view节点
	 * 
	 */
	private static void processViews(XsnContainer xsnContainer) throws EFormException {

		XMLElement root = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		/* 取得solutionDefinition命名空间的前缀 */
		String prex = xsnContainer.getTitle();

		StringBuffer bufViews = new StringBuffer().append("//").append(StringUtil.addColon(prex, "views"));
		// The views element is looked up anywhere in the manifest; its default attribute names the
		// view that becomes the container's default view.
		XMLElement viewsNode = (XMLElement) XmlDocumentUtil.selectSingleNodeReturnObject(root, bufViews.toString(), root);
		String defaultViewName = viewsNode.getAttribute("default");
		String str = StringUtil.addColon(prex, "view");
		// The view elements are selected relative to the views element found above.
		NodeList viewsNodes = XmlDocumentUtil.selectNodes(viewsNode, str, 1, viewsNode);

		LinkedList views = new LinkedList();
		/* 循环view节点 */
		for (int i = 0; i < viewsNodes.getLength(); i++) {
			XMLElement viewNode = (XMLElement) viewsNodes.item(i);
			View view = new View();
			view.setXsnContainer(xsnContainer);
			view.setName(viewNode.getAttribute("name"));
			view.setCaption(viewNode.getAttribute("caption"));
			// viewNo is the zero-based position as a string, 0, 1 and so on; MenuAreaProcessor
			// later stores it as the component of each view-switch button.
			view.setViewNo(i + "");

			/* 在view下的mainpane节点 */
			StringBuffer bufmainpane = new StringBuffer().append(StringUtil.addColon(prex, "mainpane"));

			XMLElement mainpaneNode = (XMLElement) XmlDocumentUtil.selectSingleNodeReturnObject(viewNode, bufmainpane.toString(), viewNode);
			view.setMainpaneTransform(mainpaneNode.getAttribute("transform"));

			/* 处理view的viewWidth */
			processViewWidth(view, xsnContainer);
			views.add(view);
			// If no view name equals the default attribute, no default view is set here; if
			// several do, the last one wins.
			if (view.getName().equals(defaultViewName)) {
				xsnContainer.setDefaultView(view);
			}
		}
		xsnContainer.setViews(views);
	}

	/**
	 * 处理view的viewWidth
	 * 
	 */
	private static void processViewWidth(View view, XsnContainer xsnContainer) throws EFormException {
		XMLElement root = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		String prex = xsnContainer.getTitle();

		StringBuffer sbf = new StringBuffer();
		// The path selects property[@name='viewWidth'] under fileProperties of the file element
		// whose name is the view's transform; for example, a transform view1.xsl matches
		// file[@name='view1.xsl'].
		sbf.append("//").append(StringUtil.addColon(prex, "file")).append("[@name='").append(view.getMainpaneTransform()).append("']").append("/")
				.append(StringUtil.addColon(prex, "fileProperties")).append("/").append(StringUtil.addColon(prex, "property"))
				.append("[@name='").append("viewWidth").append("']");

		XMLElement valueNode = (XMLElement) XmlDocumentUtil.selectSingleNode(root, sbf.toString(), xsnContainer.getXMLNSResolver());
		if (valueNode == null) {
			// Without such a property, the width falls back to 542px.
			view.setWidth("542px");
		} else {
			view.setWidth(valueNode.getAttribute("value"));
		}
	}

	/**
	 * 处理errorCondition
	 * 
	 */
	private static void processErrorCondition(XsnContainer xsnContainer) throws EFormException {
		XMLElement root = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		/* 取得solutionDefinition命名空间的前缀 */
		String prex = xsnContainer.getTitle();
		StringBuffer bufErrorCondition = new StringBuffer().append("//").append(StringUtil.addColon(prex, "errorCondition"));

		// errorCondition elements are taken from anywhere in the manifest in document order, and
		// each one's zero-based position becomes its index string.
		NodeList errorConditionNodes = XmlDocumentUtil.selectNodes(root, bufErrorCondition.toString(), 0, xsnContainer.getXMLNSResolver());

		LinkedList lsErrorCondition = new LinkedList();
		/* 循环节点 */
		for (int i = 0; i < errorConditionNodes.getLength(); i++) {
			XMLElement errorConditionNode = (XMLElement) errorConditionNodes.item(i);
			ErrorCondition errorCondition = new ErrorCondition();

			errorCondition.setIndex(i + "");
			/* 匹配条件 */
			errorCondition.setMatch(errorConditionNode.getAttribute("match"));
			/* 上下文 */
			errorCondition.setExpressionContext(errorConditionNode.getAttribute("expressionContext"));
			// Missing expressionContext, showErrorOn and message type each get a default: the
			// context node . for the first two and modeless for the type.
			if (errorCondition.getExpressionContext().length() <= 0) {
				errorCondition.setExpressionContext(".");
			}
			/* 表达式 */
			errorCondition.setExpression(errorConditionNode.getAttribute("expression"));
			/* 处理表达式字符串 */
			if (errorCondition.getExpression() != null) {
				String strExpression = errorCondition.getExpression();
				// The raw expression attribute is replaced by the output of ExpressionUtil.process
				// before storage.
				errorCondition.setExpression(ExpressionUtil.process(strExpression));
			}
			/* 指定显示错误信息的节点 */
			errorCondition.setShowErrorOn(errorConditionNode.getAttribute("showErrorOn"));
			if (errorCondition.getShowErrorOn().length() <= 0) {
				errorCondition.setShowErrorOn(".");
			}
			/* 错误信息的取得 */
			StringBuffer bufErrorMessage = new StringBuffer().append(StringUtil.addColon(prex, "errorMessage"));
			// The errorMessage child of each condition supplies the message type, shortMessage and
			// the message text content.
			XMLElement errorMessageNode = (XMLElement) XmlDocumentUtil.selectSingleNodeReturnObject(errorConditionNode, bufErrorMessage.toString(), errorConditionNode);
			/* 取得错误信息的类型 */
			errorCondition.setErrorMessageType(errorMessageNode.getAttribute("type"));
			if (errorCondition.getErrorMessageType().length() <= 0) {
				errorCondition.setErrorMessageType("modeless");
			}
			/* 错误信息的明细信息 */
			errorCondition.setShortMessage(errorMessageNode.getAttribute("shortMessage"));
			errorCondition.setErrorMessageTextcontent(errorMessageNode.getTextContent());
			/* 错误信息进行字符转换处理 */
			String strErrorMessageTextcontent = errorCondition.getErrorMessageTextcontent();
			if (strErrorMessageTextcontent != null) {
				// The text content is passed through CharTransferUtil.transfer, and the converted
				// string replaces the original.
				errorCondition.setErrorMessageTextcontent(CharTransferUtil.transfer(strErrorMessageTextcontent));
			}
			/* 一个errorCondition的值，添加到errorConditions */
			lsErrorCondition.add(errorCondition);
		}
		// An empty list is stored when the manifest has no errorCondition elements.
		xsnContainer.setErrorConditions(lsErrorCondition);
	}

}
