/*
 * Builds every part of the cabinet in memory: the file list, the file entries with the
 * concatenated uncompressed data, then the compressed blocks, and last the header and folder
 * record, whose offsets depend on those sizes. The target is opened only after all sources are
 * read, so a read failure leaves it untouched. IOException is the only failure caught; it is
 * logged and create returns false.
 */
package com.pelletia.eform.service.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.Deflater;

import org.apache.log4j.Logger;

/**
 * Packs the files of the source folders (not their subfolders, nor the cabinet itself) into one
 * cabinet (.xsn), one MSZIP folder of 32 KB blocks. The callers' three numbers and flag
 * (compression settings of the library this replaces) are kept but every cabinet is MSZIP.
 */
public class CabCompression {
	private static final Logger logger = Logger.getLogger(CabCompression.class);
	private static final int BLOCK = 32768;

	private String cabFileFullName;
	private String[] sourceDirs;

	public CabCompression(String cabFileFullName, String[] sourceDirs, int reserved, int compressionType,
			int compressionWindow, boolean verbose) {
		this.cabFileFullName = cabFileFullName;
		this.sourceDirs = sourceDirs;
	}

	/**
	 * @return false when the cabinet could not be written (the cause is logged)
	 */
	public boolean create() {
		try {
			File cab = new File(cabFileFullName).getCanonicalFile();
			List files = new ArrayList();
			for (int i = 0; i < sourceDirs.length; i++) {
				File[] list = new File(sourceDirs[i]).listFiles();
				for (int j = 0; list != null && j < list.length; j++) {
					// Comparing canonical paths keeps a cabinet that is written into one of its
					// own source folders out of the list, even when that folder is reached through
					// another path.
					if (list[j].isFile() && !list[j].getCanonicalFile().equals(cab)) {
						files.add(list[j]);
					}
				}
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			ByteArrayOutputStream entries = new ByteArrayOutputStream();
			Calendar c = Calendar.getInstance();
			for (int i = 0; i < files.size(); i++) {
				File file = (File) files.get(i);
				byte[] name = file.getName().getBytes(StandardCharsets.UTF_8);
				// The UTF-8 length differs from the character count only for a non-ASCII name:
				// "a.xml" is 5 bytes for 5 chars and gets 0x20, while "表.xml" is 7 bytes for 5
				// chars and gets 0xa0, marking a UTF-8 name.
				boolean utf = name.length != file.getName().length();
				c.setTimeInMillis(file.lastModified());
				le(entries, (int) file.length(), 4);
				// The offset inside the uncompressed folder data is the size gathered so far,
				// because contents are appended in the same order as the entries.
				le(entries, data.size(), 4);
				le(entries, 0, 2);
				le(entries, (c.get(Calendar.YEAR) - 1980) << 9 | (c.get(Calendar.MONTH) + 1) << 5 | c.get(Calendar.DAY_OF_MONTH), 2);
				// DOS time keeps the seconds halved: 13:45:30 gives 13<<11 | 45<<5 | 15 = 28079.
				le(entries, c.get(Calendar.HOUR_OF_DAY) << 11 | c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) / 2, 2);
				le(entries, utf ? 0xa0 : 0x20, 2);
				entries.write(name);
				entries.write(0);
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						data.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			byte[] plain = data.toByteArray();
			ByteArrayOutputStream blocks = new ByteArrayOutputStream();
			int count = 0;
			byte[] out = new byte[BLOCK * 2];
			// count == 0 forces one pass, so empty input still yields a single block with len 0.
			for (int off = 0; off < plain.length || count == 0; off += BLOCK, count++) {
				int len = Math.min(BLOCK, plain.length - off);
				Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
				deflater.setInput(plain, off, len);
				deflater.finish();
				int packed = 0;
				while (!deflater.finished()) {
					packed += deflater.deflate(out, packed, out.length - packed);
				}
				deflater.end();
				le(blocks, 0, 4); // no checksum
				// The stored size counts the two CK signature bytes written before the raw deflate
				// data.
				le(blocks, packed + 2, 2);
				le(blocks, len, 2);
				blocks.write('C');
				blocks.write('K');
				blocks.write(out, 0, packed);
			}
			// A 36-byte header plus one 8-byte folder record, so the entries start at offset 44.
			int coffFiles = 36 + 8;
			int coffData = coffFiles + entries.size();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			head.write(new byte[] { 'M', 'S', 'C', 'F' });
			le(head, 0, 4);
			le(head, coffData + blocks.size(), 4);
			le(head, 0, 4);
			le(head, coffFiles, 4);
			le(head, 0, 4);
			head.write(3); // version 1.3
			head.write(1);
			le(head, 1, 2); // one folder
			le(head, files.size(), 2);
			le(head, 0, 2); // flags
			le(head, 0, 2); // set id
			le(head, 0, 2); // cabinet index
			le(head, coffData, 4);
			le(head, count, 2);
			le(head, 1, 2); // MSZIP
			FileOutputStream fos = new FileOutputStream(cab);
			try {
				head.writeTo(fos);
				entries.writeTo(fos);
				blocks.writeTo(fos);
			} finally {
				fos.close();
			}
			return true;
		} catch (IOException e) {
			logger.error("cabinet " + cabFileFullName + " not written", e);
			return false;
		}
	}

	/**
	 * Writes the low bytes of value little-endian and drops the higher ones: le(out, 0x1234, 2)
	 * writes 0x34, then 0x12.
	 */
	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write(value >>> (8 * i) & 0xff);
		}
	}
}
