/*
 * Acts as the callback handler for a cabinet decoder and collects each extracted entry in memory.
 * Each time the decoder opens an output stream for an entry, a new ExtractedFileStream is named,
 * appended to the list, and its byte buffer is handed back to be written into. After decoding, the
 * caller reads the collected entries through getCABFileList.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.ms.util.cab.CabDecoderInterface;
import com.ms.util.cab.CabFileEntry;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class CabDecodedFileHandler implements CabDecoderInterface {
	private List extractFileList = null;

	public CabDecodedFileHandler() {
		super();
		this.extractFileList = new LinkedList();
	}

	public InputStream openCabinet(String cabinetPath, String cabinetName) {
		return null;
	}

	public boolean closeOutputStream(OutputStream outputStream, CabFileEntry cabFileEntry,
			boolean success) {
		return false;
	}

	public OutputStream openOutputStream(CabFileEntry cabfileentry) {
		ExtractedFileStream extractedFileStream = new ExtractedFileStream();
		try {
			// The name's characters are encoded as ISO-8859-1 bytes and then decoded with the
			// platform default charset. Characters outside Latin-1 therefore become '?'. If the
			// encoding is unavailable, the entry keeps no name but is still added.
			extractedFileStream.setName(new String(cabfileentry.getName().getBytes("iso8859-1")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The entry is appended before any data is written, so the list follows the order in which
		// the decoder opened entries.
		this.extractFileList.add(extractedFileStream);
		return extractedFileStream.getByteArrayOutputStream();
	}

	public boolean reservedAreaData(int headerLength, byte[] headerData, int folderLength,
			byte[] folderData, int dataLength) {
		return false;
	}

/**
 * It do nothing, return null.
 */
	public Object progress(int progressType, long current, long total, Object[] data) {
		return null;
	}
	
/**
 * Set the extract from CABList.
 * 
 * @param fileList
 */
    public void setCABFileList(List fileList) {
        // Entries opened after this call are appended to the given list instead of the one made in
        // the constructor; a null list makes the next openOutputStream throw.
        this.extractFileList = fileList;
    }

/**
 * Return the extract from CABList.
 */
	public List getCABFileList() {
		return this.extractFileList;
	}
}
