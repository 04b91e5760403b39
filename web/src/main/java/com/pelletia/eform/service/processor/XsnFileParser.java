/*
 * Unpacks a template's CAB bytes into per-entry streams, rewrites script entries, writes each
 * entry to disk and keeps the processed streams on the container. clear later drops references
 * once processing is done. process maps IO and CAB failures to EFormException codes XCW01 and
 * XCW02, and a missing extract result to XCW03. It stores the entry list on the container only
 * when every entry has gone through.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.ExtractedSchemaFile;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.CabDecodedFileHandler;
import com.pelletia.eform.service.util.XsnFileUtil;
import com.ms.util.cab.CabDecoder;
import com.ms.util.cab.CabException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 解析XSN文件
 */
public class XsnFileParser {

	/**
	 * 解析XSN文件,解压模板内容中的cab文件
	 * 
	 * @param xsn
	 * @throws EFormException
	 */
	public static void process(XsnContainer xsn) throws EFormException {
		List extractedFiles = null;
		try {
			InputStream templateInputStream = new ByteArrayInputStream(xsn
					.getXsnRegister().getTemplateContent());
			
			// The handler collects each entry as it is decoded; getCABFileList is read only after
			// extract has finished.
			CabDecodedFileHandler handler = new CabDecodedFileHandler();
			CabDecoder cabDecoder = new CabDecoder(templateInputStream, handler);
			cabDecoder.extract();
			extractedFiles = handler.getCABFileList();
			
			if (extractedFiles == null) {
				throw new EFormException("cannot extract cab", "XCW03");
			}

			for (int i = 0; i < extractedFiles.size(); i++) {
				ExtractedFileStream extractFileStream = 
					(ExtractedFileStream) extractedFiles.get(i);
				// processJsContent swaps a new stream onto the entry, so the stream to write is
				// fetched after this call. Its IOException is caught here and wrapped with an
				// empty code, not XCW01.
				if (extractFileStream.getName().endsWith(".js")) {
					try {
						processJsContent(extractFileStream);
					} catch (IOException e) {
						throw new EFormException(e, "");
					}
				}
				
				//写文件
				ByteArrayOutputStream byos = extractFileStream
				.getByteArrayOutputStream();
				// 写出解压文件
				XsnFileUtil.writeFile(byos, extractFileStream.getName(), xsn
						.getXsnFileName());

				// 用处理后的内容替换原内容
				ByteArrayOutputStream b = XsnFileUtil.processByteArrayOutputStream(byos);
				// The disk copy written above holds the bytes from before
				// processByteArrayOutputStream. The entry is then refilled by resetting and
				// writing into the same stream object, so anything holding that object sees the
				// new content.
				byos.reset();
				byos.write(b.toByteArray());
					
			}
			
			//写文件
			XsnFileUtil.writeXsnFile(xsn);

			
		} catch (IOException e) {
			throw new EFormException(e, "XCW01");
		} catch (CabException e) {
			throw new EFormException(e, "XCW02");
		}
		xsn.setExtractedFileStreams(extractedFiles);

	}

	/**
	 * 清除不再需要的内存资源
	 * 
	 * @param xsn
	 * @throws EFormException
	 */
	public static void clear(XsnContainer xsn) throws EFormException {

		// Runs after all processors: it nulls the template file name and each schema file's
		// stream.
		TemplateRegInfo xsnRegister = xsn.getXsnRegister();
		xsnRegister.setTemplateFileName(null);

		List views = xsn.getViews();
		if (views != null) {
			for (int i = 0; i < views.size(); i++) {
				View view = (View) views.get(i);

			}
		}

		// A container with no schema list has no streams to release, so the method ends here.
		List schemaFiles = xsn.getSchemaFiles();
		if (schemaFiles == null) {
			return;
		}
		for (int i = 0; i < schemaFiles.size(); i++) {
			ExtractedSchemaFile extractedSchemaFile = 
				(ExtractedSchemaFile) xsn.getSchemaFiles().get(i);
			extractedSchemaFile.setSchemaFileStream(null);
		}
	}
	
	/**
	 * 按UTF-8读取js内容, 去掉开头的'?', 将"::"替换为"_"后写回
	 * @param extractFileStream
	 * @throws IOException
	 */
	private static void processJsContent(ExtractedFileStream extractFileStream) throws IOException{
		
		String jsValue = null;
		try {
			// Decodes the whole buffer as UTF-8, strips leading '?' characters one at a time and
			// turns each "::" into "_", so "??a::b" becomes "a_b". replaceAll takes a regex, but
			// "::" has no special characters and matches literally.
			jsValue = new String(extractFileStream.getByteArrayOutputStream().toString("UTF-8"));
			
			while(jsValue.startsWith("?")){
				jsValue = jsValue.substring(1);
			}
			jsValue = jsValue.replaceAll("::", "_");
		 	// Re-encodes as UTF-8 and copies it in 1024-byte chunks into a fresh stream that
		 	// replaces the entry's stream. If UTF-8 were rejected, the catch leaves the entry's
		 	// original stream in place.
		 	ByteArrayOutputStream out = new ByteArrayOutputStream();
		 	InputStream in = new ByteArrayInputStream(jsValue.getBytes("UTF-8"));
		    byte[] buf = new byte[1024];
		    int len;
		    while ((len = in.read(buf)) >= 0){
		    	out.write(buf, 0, len);
		    }
		    
			extractFileStream.setByteArrayOutputStream(out);				
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
