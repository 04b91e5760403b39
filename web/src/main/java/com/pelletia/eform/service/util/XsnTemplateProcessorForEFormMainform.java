/*
 * Batch-updates every registered XSN template so that its form data carries an eformMainformId
 * field. For each template, processXsnTemplate makes sure an unpacked copy exists in the
 * template's directory, extracting the stored CAB content there when the directory is empty. It
 * then adds the field to template.xml and schema.xsd, re-packs the directory into the XSN file,
 * and saves the new bytes back to the template's record. The XML edits run only when the field is
 * missing, so a rerun leaves already updated XML unchanged. A failure on one template is printed
 * and the loop moves on to the next.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.TemplateRegInfoHome;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.ms.util.cab.CabDecoder;
import com.ms.util.cab.CabException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * <p>
 * Description: to add the eform mainform id changes into the existing template.xml
 * and corresponding schema.xsd in packaged xsn file.
 * </p>
 */
public class XsnTemplateProcessorForEFormMainform {
	/**
	 * Fixed names of the two entries edited inside the unpacked XSN directory.
	 */
	public static final String TEMPLATE_TEMPLATE_FILE_NAME = "template.xml";
	public static final String TEMPLATE_SCHEMA_FILE_NAME = "schema.xsd";
	
	/**
	 * Exceptions inside the loop are printed per template so the others still run, and a failure
	 * outside it, such as loading the iterator, is also only printed, so exceptions raised here
	 * are not rethrown to the caller.
	 */
	public void processXsnTemplate() throws EFormException {
		try {
			Iterator iterators = TemplateRegInfoHome.getInstance().getTemplateRegInfos();
			TemplateRegInfo templateRegInfo = null;
			while (iterators.hasNext()) {
				try {
					templateRegInfo = (TemplateRegInfo)iterators.next();

					String xsnDirectory = XsnFilePathUtil.getXsnFilePath(templateRegInfo.getTemplateFileName());

					String xsnFilePath = xsnDirectory + File.separator + templateRegInfo.getTemplateFileName();

					File xsnFolder = new File(xsnDirectory);
					if (!xsnFolder.isDirectory()) {
						xsnFolder.mkdirs();
					}

					// An empty directory means the template has not been unpacked yet, so its
					// stored CAB content is extracted first; a non-empty directory is reused as it
					// stands.
					String[] files = xsnFolder.list();
					if (files.length <= 0) {
						writeXsnToFile(templateRegInfo.getTemplateFileName(), xsnFilePath);
					}

					// to update the file of template.xml and schema.xsd, then
					// pack them
					compress(xsnFilePath, xsnDirectory, xsnFolder.list(), templateRegInfo);
					// write the changes to database

					updateTemplateContentForDB(xsnFilePath, templateRegInfo);

				} catch (Exception se) {
					se.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the re-packed XSN file into an array sized by available() and stores it as the
	 * template content; any failure, including a save error, is only printed.
	 */
	private void updateTemplateContentForDB(String xsnFilePath, TemplateRegInfo templateRegInfo) {
		try {
			File file = new File(xsnFilePath);

			FileInputStream fr = new FileInputStream(file);
			try {

			byte[] xsnContent = new byte[fr.available()];

			int readBytes = fr.read(xsnContent);

			if (readBytes != -1) {
				templateRegInfo.setTemplateContent(xsnContent);
				templateRegInfo.save();
			}
			} finally {
				fr.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * template.xml is updated before schema.xsd, and packing runs last so the archive picks up
	 * both edits.
	 */
	private void compress(String xsnFilePath, String xsnDirectory, String[] files, TemplateRegInfo templateRegInfo)
			throws EFormException {
		// update the template.xml file
    	updateTemplateFile(xsnDirectory);
    	// update the schema.xsd file
    	updateSchemaFile(xsnDirectory, templateRegInfo);
    	// to compress the CAB file
		String [] dir = new String[1];    	
    	dir[0] = xsnDirectory;
		// Packs the single source directory into the XSN path; create() returning false is turned
		// into an EFormException.
		CabCompression fc = new CabCompression(xsnFilePath, dir, 0,
				3, 20, false);

		// 创建压缩文件
		boolean putsuc = fc.create();
		if (!putsuc) {
			throw new EFormException("压缩文件失败，具体原因请查看应用系统日志");
		} 
	}

	// 此方法用于将read取出的一份模板文件写入到本地路径中
	private void writeXsnToFile(String templateFileID, String xsnFilePath) throws EFormException {

		// Loads the template by name, decodes its stored bytes as a CAB archive through
		// CabDecodedFileHandler, and writes each collected entry into the template's directory
		// through XsnFileUtil.writeFile, which also rejects entry names leading outside that
		// directory.
		TemplateRegInfo templateRegInfo = null;
		List extractFileStreamList = null;
		try {
			templateRegInfo = TemplateRegInfoHome.getInstance().getTemplateRegInfoByName(templateFileID);
			
		} catch (DataAccessException e) {
			throw new EFormException(e, e.getMessage());
		} catch (ObjectNotExistException e) {
			throw new EFormException(e, e.getMessage());
		}
		try {
			
			ByteArrayInputStream bais = new ByteArrayInputStream(templateRegInfo.getTemplateContent());
			CabDecodedFileHandler decodedInput = new CabDecodedFileHandler();
			CabDecoder decoder = new CabDecoder(bais, decodedInput);
			decoder.extract();
			extractFileStreamList = decodedInput.getCABFileList();
		} catch (IOException e) {
			e.printStackTrace();
			throw new EFormException(e, "XCW01");
		} catch (CabException e) {
			e.printStackTrace();
			throw new EFormException(e, "XCW02");
		}

		// A null list from the handler is reported as code XCW03, distinct from the read failure
		// (XCW01) and the decode failure (XCW02) above.
		if (extractFileStreamList == null) {
			throw new EFormException("cannot extract cab", "XCW03");
		}

		ByteArrayOutputStream byteArrayOutputStream = null;
		ExtractedFileStream extractFileStream;

		for (int i = 0; i < extractFileStreamList.size(); i++) {
			extractFileStream = (ExtractedFileStream)extractFileStreamList.get(i);

			byteArrayOutputStream = extractFileStream.getByteArrayOutputStream();

			// The target directory is derived from the template file name, the same directory that
			// processXsnTemplate later packs.
			XsnFileUtil.writeFile(byteArrayOutputStream, extractFileStream.getName(), templateRegInfo
					.getTemplateFileName());
		}
	}

    // builder that refuses DOCTYPE declarations, so no external entities are resolved
    private static SAXBuilder newSafeBuilder() {
    	SAXBuilder builder = new SAXBuilder();
    	builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    	return builder;
    }

    /**
     * Adds an empty eformMainformId child to the root of template.xml only when none exists, then
     * rewrites the file in place; any failure, including a missing file, is wrapped in
     * EFormException.
     */
    private void updateTemplateFile(String xsnDirectory) throws EFormException{
    	String templateFilePath = xsnDirectory+File.separator+TEMPLATE_TEMPLATE_FILE_NAME;
    	File templateFile = new File(templateFilePath);
    	try {
	        Document document = newSafeBuilder().build(templateFile);
	        Element root = document.getRootElement();
	        List list = root.getChildren("eformMainformId");
	        if(list.size() == 0){
	        	// 如果不存在，添加一个节点元素
	        	Element element = new Element("eformMainformId");
	        	root.addContent(element);
	        	// 格式化xml文件，格式自定义
	            Format format = Format.getCompactFormat();
	            format.setEncoding("UTF-8");
	            format.setIndent("    ");
	            OutputStream os = new FileOutputStream(templateFile);
	            try {
	            XMLOutputter out = new XMLOutputter(format);
	            out.output(document, os);
	            } finally {
	            os.close();
	            }
	            os = null;
	        }
	    } catch (Exception ex) {
	    	throw new EFormException(ex, ex.getMessage());
	    }
    }
    
    /**
     * The root element name of template.xml selects the schema declaration of the form's top
     * element; for example, root myFields selects the schema node whose name attribute is
     * myFields.
     */
    private void updateSchemaFile(String xsnDirectory, TemplateRegInfo templateRegInfo) throws EFormException{
    	String schemaFilePath = xsnDirectory+File.separator+TEMPLATE_SCHEMA_FILE_NAME;
    	String templateFilePath = xsnDirectory+File.separator+TEMPLATE_TEMPLATE_FILE_NAME;
    	File templateFile = new File(templateFilePath);
    	File schemaFile = new File(schemaFilePath);
    	try {
    		Document document = newSafeBuilder().build(templateFile);
	        Element root = document.getRootElement();
	        String str = root.getName();
	        Document doc = newSafeBuilder().build(schemaFile);
	        Element roots = doc.getRootElement();
	        
	        // 判断是否有eformMainformId节点
	        Element elements = (Element)XPath.selectSingleNode(roots,"//*[@name='eformMainformId']"); 
	        // A node already named eformMainformId means the schema was updated earlier, so
	        // nothing is written.
	        if(elements == null){
	        	// 如果不存在，添加一个节点元素
	            Element el = (Element)XPath.selectSingleNode(roots,"//*[@name='"+str+"']"); 
	            Element ele = null;
	            // find locates the content model under that declaration where child element
	            // references live; the new ref goes there with minOccurs 0, so existing form data
	            // without the field still fits the schema.
	            ele = find(el);
	        	// The new elements take the declaration's namespace so they sit in the same schema
	        	// namespace as their neighbours.
	        	Namespace schemaNamespace = el.getNamespace();
	        	Element element = new Element("element"); // 添加引用eformMainformId的element元素到查找到的节点
	            element.setNamespace(schemaNamespace);
	            Attribute ra = new Attribute("ref", "eformMainformId");
	            Attribute mOc = new Attribute("minOccurs", "0");
	            element.setAttribute(ra);
	            element.setAttribute(mOc);
	            ele.addContent(element);
	            
	            // This global declaration of type xsd:string is what the ref added above points
	            // to.
	            Element es = new Element("element"); // 添加element元素并且添加到根节点
	            es.setNamespace(schemaNamespace);
	            Attribute nam = new Attribute("name", "eformMainformId");
	            Attribute typ = new Attribute("type", "xsd:string");
	            es.setAttribute(nam);
	            es.setAttribute(typ);
	            roots.addContent(es);
	        	
	            
	        	// 格式化xml文件，格式自定义
	            Format format = Format.getCompactFormat();
	            format.setEncoding("UTF-8");
	            format.setIndent("    ");
	            
	            OutputStream os = new FileOutputStream(schemaFile);
	            try {
	            XMLOutputter out = new XMLOutputter(format);
	            out.output(doc, os);
	            } finally {
	            os.close();
	            }
	            os = null;
	        }
	    } catch (Exception ex) {
	    	throw new EFormException(ex, ex.getMessage());
	    }
    }

    // 方法：通过递归查找节点元素
    private Element find(Element element) {
            // 获取该节点下的所有子元素
            List children = element.getChildren();
            // Only the first element child is examined: if it has no ref attribute and has
            // children, the search descends into it, otherwise its parent is returned. For element
            // > complexType > sequence > element ref='a', the walk goes through complexType and
            // sequence, stops at the ref and returns the sequence. An element with no children
            // gives null.
            for (int i = 0; i < children.size(); i++) {
                    Object child = children.get(i);
                    if (child instanceof Element) {
                        Element ele = (Element) child;
                        Attribute ra = ele.getAttribute("ref");
                        // 判断该节点元素是否具有子元素，如果没有，则证明不是所查找元素
                        if (ra == null && ele.getChildren().size() > 0) {
                            // 递归方法
                            return find(ele);
                        }
                        // 找到该节点元素后，返回
                        return ele.getParentElement();
                    }
            }
            return null;
    }
	
	
	/**
	 * Entry point that runs processXsnTemplate once; any exception is printed.
	 */
	public static void main(String[] args){
		XsnTemplateProcessorForEFormMainform processor = new XsnTemplateProcessorForEFormMainform();
		try {
			processor.processXsnTemplate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}    
}
