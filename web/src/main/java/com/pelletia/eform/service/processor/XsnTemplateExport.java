/*
 * Exports registered templates as .xsn files and can bundle several into one zip. The single
 * export resolves a working folder per template and fills it from the registry's stored CAB
 * content only when the folder is empty. compress then rewrites template.xml with the given
 * content, strips publishUrl from manifest.xsf and CAB-compresses the folder into the .xsn file.
 * The array export runs this for each name and copies the results into a zip. Calls share state
 * only through those folders on disk, so files left by an earlier export are reused.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.TemplateExport;
import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.TemplateRegInfoHome;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.CabCompression;
import com.pelletia.eform.service.util.CabDecodedFileHandler;
import com.pelletia.eform.service.util.XsnFilePathUtil;
import com.pelletia.eform.service.util.XsnFileUtil;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.ms.util.cab.CabDecoder;
import com.ms.util.cab.CabException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 *  提供XSN文件导出的方法
 *  
 */
public class XsnTemplateExport implements TemplateExport {

	/**
	 * 模板文件名称
	 */
	public final static String TEMPLATE_TEMPLATE_FILE_NAME = "template.xml";
	
	/**
	 * 模板配置文件名称
	 */
	public final static String TEMPLATE_MANIFEST_FILE_NAME = "manifest.xsf";

	/**
	 * the export path is the folder of exporting xsn
	 */
	public static final String EXPORT_PATH = new StringBuffer("C:").append(
			File.separator).append("XsnFiles").toString();

	/**
	 * Sample entry point: exports three named templates with empty content, which leaves their
	 * template.xml files unchanged, and zips them to the default location.
	 */
	public static void main(String[] args) {

		String templateFileName = "正常零负申报分析方法.xsn";
		String newTemplateContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>  <?mso-infoPathSolution solutionVersion=\"1.0.0.25\" href=\"manifest.xsf\" productVersion=\"11.0.5531\" PIVersion=\"1.0.0.0\" ?> <?mso-application progid=\"InfoPath.Document\"?>  <root xmlns:my=\"http://schemas.microsoft.com/office/infopath/2003/myXSD/2007-08-30T06:27:22\" xmlns:ns1=\"http://schemas.microsoft.com/office/infopath/2003/myXSD/2007-08-27T07:52:27\">   \t\t\t<个案采集增值税正常零负申报分析方法采集表>  \t\t\t\t<筹建期实际起始月份>2006-01-12</筹建期实际起始月份>  <筹建期实际终止月份>2006-02-31</筹建期实际终止月份>  \t\t\t\t<纳税人主要生产产品>纳税人主要生产产品</纳税人主要生产产品>  <备货季节起始月份>2006-04-12</备货季节起始月份>  <备货季节终止月份>1164722.774974773</备货季节终止月份>  <销售淡季起始月份>2006-04-12</销售淡季起始月份>  <销售淡季终止月份>2006-05-12</销售淡季终止月份>  <序号>882361501</序号>  </个案采集增值税正常零负申报分析方法采集表>  <test>1002</test>  <test2>001</test2>  <customers>  \t\t<custId>002</custId>  \t<custName>003</custName>  </customers>  </root> ";

	
		XsnTemplateExport export = new XsnTemplateExport();
		try {
			String[] templateFileNames = {
					"企业所得税烟叶复烤企业税管员采集单.xsn",
					"企业所得税新办商贸企业税管员采集单.xsn",
					"企业所得税全钢子午胎制造企业税管员采集单.xsn",
			};
			export.export("", templateFileNames);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String export(String newTemplateContent, String templateFileName)
			throws EFormException {

		if (templateFileName == null || templateFileName.equals("")) {
			throw new EFormException("必须指定要导出的XSN文件名");
		}

		// The .xsn path is the folder plus separator plus name, so the output file lies inside the
		// same folder that compress packs.
		String xsnFilePath = XsnFilePathUtil.getXsnFilePath(templateFileName);
		String templateFileFullName = new StringBuffer(String.valueOf(xsnFilePath)).append(
				File.separator).append(templateFileName).toString();
		File xsnFile = new File(xsnFilePath);
		if (!xsnFile.isDirectory()) {
			xsnFile.mkdirs();
		}
		// Extraction from the registry happens only for an empty folder; a folder that already
		// holds files is packed as it is.
		String[] fileNames = xsnFile.list();
		if (fileNames.length <= 0) {
			writeXsnToFile(templateFileName, templateFileFullName);
		}
		// Lists the folder again so the files just written by writeXsnToFile are included.
		compress(newTemplateContent, templateFileFullName, xsnFilePath,
				xsnFile.list());

		return templateFileFullName;
	}

	public String export(String zipFileFullName, String[] templateFileNames)
			throws EFormException {
		if (templateFileNames == null || templateFileNames.length <= 0) {
			throw new EFormException("必须指定要压缩的文件列表");
		}
		List fileList = new ArrayList();
		for (int i = 0; i < templateFileNames.length; i++) {
			String templateFileName = templateFileNames[i];
			// Each name goes through the single export with empty content. The resulting files are
			// kept in the same order as templateFileNames, which the zip loop relies on for entry
			// names.
			String templateFileFullName = export("", templateFileName);
			File file = new File(templateFileFullName);
			fileList.add(file);
		}

		try {
			// A null or blank zip name falls back to xsns.zip under the base path from
			// XsnFilePathUtil.
			if (zipFileFullName == null || (zipFileFullName.trim()).equals("")) {
				String zipFilePath = XsnFilePathUtil.getXsnFileBasePath();
				zipFileFullName = new StringBuffer(String.valueOf(zipFilePath)).append(
						File.separator).append("xsns.zip").toString();
			}

			ZipOutputStream zipOutputStream = new ZipOutputStream(
					new FileOutputStream(zipFileFullName));
			try {
			ZipEntry zipEntry = null;
			byte[] buf = new byte[1024];
			int readLen = 0;
			for (int i = 0; i < fileList.size(); i++) {
				File file = (File) fileList.get(i);
				// Entries use the bare template file names, not full paths, and take their size
				// and modification time from the file on disk.
				zipEntry = new ZipEntry(templateFileNames[i]);
				zipEntry.setSize(file.length());
				zipEntry.setTime(file.lastModified());
				zipOutputStream.putNextEntry(zipEntry);
				InputStream inputStream = new BufferedInputStream(
						new FileInputStream(file));
				try {
				while ((readLen = inputStream.read(buf, 0, 1024)) != -1) {
					zipOutputStream.write(buf, 0, readLen);
				}
				} finally {
				inputStream.close();
				}
			}
			} finally {
			zipOutputStream.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new EFormException(e, e.getMessage());
		}
			
		// Callers get null, not the zip path.
		return null;
	}

	private void compress(String newTemplateContent,
			String templateFileFullName, String xsnFilePath, String[] fileNames)
			throws EFormException {

		for (int i = 0; i < fileNames.length; i++) {
			String fileName = fileNames[i];
			// Names are matched by substring, so any listed file whose name contains template.xml
			// or manifest.xsf is rewritten. An empty newTemplateContent keeps the existing
			// template.xml; a null one would fail at equals.
			if (fileName.indexOf(TEMPLATE_TEMPLATE_FILE_NAME) >= 0) {
                //更新
					if (!newTemplateContent.equals("")) {
						updateTemplateFile(getTemplateFileBytes(newTemplateContent),new StringBuffer(String.valueOf(xsnFilePath)).append(
								File.separator).append(fileName).toString());
					}
			}

			if (fileName.indexOf(TEMPLATE_MANIFEST_FILE_NAME) >= 0) {
				updateManifestFile(new StringBuffer(String.valueOf(xsnFilePath)).append(
						File.separator).append(fileName).toString());
			}
		}
		// Packs the whole folder into templateFileFullName, and a false result from create becomes
		// an EFormException.
		String[] sourcePaths = { xsnFilePath };
		CabCompression cabCompression = new CabCompression(
				templateFileFullName, sourcePaths, 0, 3, 20, false);
		boolean result = cabCompression.create();
		if (!result) {
			throw new EFormException("压缩文件失败，具体原因请查看应用系统日志");
		}

	}

	private void writeXsnToFile(String templateFileName,
			String templateFileFullName) throws EFormException {

		TemplateRegInfo templateRegInfo = null;
		List extractedFiles = null;

		try {
			// Looks the stored template up by file name, and both lookup failures are rethrown as
			// EFormException carrying the original message.
			templateRegInfo = TemplateRegInfoHome.getInstance()
					.getTemplateRegInfoByName(templateFileName);
		} catch (DataAccessException e2) {
			throw new EFormException(e2, e2.getMessage());
		} catch (ObjectNotExistException e2) {
			throw new EFormException(e2, e2.getMessage());
		}

		try {
			
			// Uses the same CAB decoding and XCW01, XCW02 and XCW03 codes as
			// XsnFileParser.process. Here, though, entries are written to disk exactly as
			// extracted, with no script rewriting or processing.
			ByteArrayInputStream byteArrayInputStream = 
				new ByteArrayInputStream(templateRegInfo
					.getTemplateContent());
			
			CabDecodedFileHandler handler = new CabDecodedFileHandler();
			CabDecoder cabDecoder = new CabDecoder(byteArrayInputStream, handler);
			cabDecoder.extract();
			extractedFiles = handler.getCABFileList();			

		} catch (IOException e) {
			e.printStackTrace();
			throw new EFormException(e, "XCW01");
		} catch (CabException e) {
			e.printStackTrace();
			throw new EFormException(e, "XCW02");
		}

		if (extractedFiles == null) {
			throw new EFormException("cannot extract cab", "XCW03");
		}

		for (int i = 0; i < extractedFiles.size(); i++) {
			ExtractedFileStream extractFileStream = 
				(ExtractedFileStream) extractedFiles.get(i);
			ByteArrayOutputStream byos = extractFileStream
					.getByteArrayOutputStream();
			// 写出解压文件
			XsnFileUtil.writeFile(byos, extractFileStream.getName(),
					templateRegInfo.getTemplateFileName());
		}
	}

	private void updateManifestFile(String fileName) throws EFormException {
		File manifestFile = new File(fileName);
		try {
			SAXBuilder sb = new SAXBuilder();
			// 不解析外部实体
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sb.build(manifestFile);
			Element root = doc.getRootElement(); // 得到根元素，所谓的根元素就是xml文档的最外层元素
			// Removing the root's publishUrl attribute is the only change; the document then
			// overwrites the file it was read from.
			root.removeAttribute("publishUrl");

			// 输出
			Format format = Format.getCompactFormat();
			format.setEncoding("UTF-8"); // 设置xml文件的字符为UTF-8
			format.setIndent("    "); // 设置xml节点的缩进为4个空格
			OutputStream os = new FileOutputStream(manifestFile);
			try {
			XMLOutputter xmlop = new XMLOutputter(format);
			xmlop.output(doc, os); // 输出到文件

			} finally {
			os.close();
			}
			os = null;

		} catch (Exception e) {
			throw new EFormException(e, e.getMessage());
		}
	}

	private void updateTemplateFile(byte[] fileContent, String fileName)
			throws EFormException {
		File templateFile = new File(fileName);
		try {

			// Overwrites the whole file with the given bytes. The stream is closed even when write
			// fails, and any failure becomes an EFormException.
			OutputStream os = new FileOutputStream(templateFile);
			try {
			os.write(fileContent);
			} finally {
			os.close();
			}
			os = null;
		} catch (Exception e) {
			throw new EFormException(e, e.getMessage());
		}

	}

	private byte[] getTemplateFileBytes(String templateContent) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] bs = templateContent.getBytes("UTF-8");
			// Scans byte pairs: a matching pair is dropped and i skips past its second byte;
			// otherwise only the byte at i is written. For hex bytes 41 C2 A0 42, i=0 writes 41,
			// and i=1 matches and moves on to 3. The last byte has no successor and goes through
			// the else branch, so the output is 41 42. On an encoding error, the bytes written so
			// far are returned.
			for (int i = 0; i < bs.length; i++) {
				if (i < bs.length - 1) {
					byte b1 = bs[i];
					byte b2 = bs[i + 1];
					// 去掉UTF-8编码的不换行空格(0xC2 0xA0)
					if (b1 == -62 && b2 == -96) {
						baos.write("".getBytes());
						i++;
					} else {
						baos.write(b1);
					}
				} else {
					baos.write(bs[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
}
