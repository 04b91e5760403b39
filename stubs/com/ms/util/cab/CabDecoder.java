/*
 * Reads the whole cabinet from the stream into memory, checks its MSCF signature, then unpacks
 * every folder up front: stored blocks are copied, and MSZIP blocks are inflated with the previous
 * block as dictionary. File entries are read from the header's file offset. Each file's bytes are
 * cut from its folder and written to the handler's stream, or skipped when the handler returns
 * null. Little-endian reads past the end throw CabException.
 */
package com.ms.util.cab;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for the decoder of Microsoft's CAB library, written from the cabinet file format:
 * reads one cabinet (no spanning), folders stored (0) or MSZIP (1), and hands each file in
 * header order to the handler.
 */
public class CabDecoder {
	private final InputStream in;
	private final CabDecoderInterface handler;
	private byte[] b;

	public CabDecoder(InputStream in, CabDecoderInterface handler) {
		this.in = in;
		this.handler = handler;
	}

	public void extract() throws IOException, CabException {
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			all.write(buf, 0, n);
		}
		b = all.toByteArray();
		if (b.length < 36 || b[0] != 'M' || b[1] != 'S' || b[2] != 'C' || b[3] != 'F') {
			throw new CabException("not a cabinet");
		}
		int coffFiles = u32(16), folders = u16(26), files = u16(28), flags = u16(30);
		int pos = 36, folderReserve = 0, dataReserve = 0;
		if ((flags & 4) != 0) {
			int headerReserve = u16(36);
			folderReserve = u8(38);
			dataReserve = u8(39);
			pos = 40 + headerReserve;
		}
		byte[][] folderData = new byte[folders][];
		for (int f = 0; f < folders; f++, pos += 8 + folderReserve) {
			folderData[f] = folder(u32(pos), u16(pos + 4), u16(pos + 6), dataReserve);
		}
		pos = coffFiles;
		for (int i = 0; i < files; i++) {
			int size = u32(pos), offset = u32(pos + 4), folder = u16(pos + 8), attribs = u16(pos + 14);
			int end = pos + 16;
			while (end < b.length && b[end] != 0) {
				end++;
			}
			String name = new String(b, pos + 16, end - pos - 16,
					(attribs & 0x80) != 0 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
			pos = end + 1;
			if (folder >= folders || offset + (long) size > folderData[folder].length) {
				throw new CabException("file " + name + " lies outside its folder");
			}
			CabFileEntry entry = new CabFileEntry(name);
			OutputStream out = handler.openOutputStream(entry);
			if (out != null) {
				out.write(folderData[folder], offset, size);
				handler.closeOutputStream(out, entry, true);
			}
		}
	}

	private byte[] folder(int pos, int blocks, int type, int dataReserve) throws CabException {
		if ((type & 15) > 1) {
			throw new CabException("compression " + (type & 15) + " not supported");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] window = null;
		Inflater inflater = new Inflater(true);
		try {
			for (int i = 0; i < blocks; i++) {
				int packed = u16(pos + 4), plain = u16(pos + 6), data = pos + 8 + dataReserve;
				if (data + packed > b.length) {
					throw new CabException("short data block");
				}
				byte[] block = new byte[plain];
				if ((type & 15) == 0) {
					System.arraycopy(b, data, block, 0, plain);
				} else {
					if (b[data] != 'C' || b[data + 1] != 'K') {
						throw new CabException("bad MSZIP block");
					}
					inflater.reset();
					if (window != null) {
						inflater.setDictionary(window);
					}
					inflater.setInput(b, data + 2, packed - 2);
					int n = 0;
					while (n < plain && !inflater.finished()) {
						int k = inflater.inflate(block, n, plain - n);
						if (k == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
							break;
						}
						n += k;
					}
					if (n != plain) {
						throw new CabException("short MSZIP block");
					}
				}
				out.write(block, 0, plain);
				window = block;
				pos = data + packed;
			}
		} catch (DataFormatException e) {
			throw new CabException(e.getMessage());
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}

	private int u8(int p) throws CabException {
		if (p >= b.length) {
			throw new CabException("cabinet too short");
		}
		return b[p] & 0xff;
	}

	private int u16(int p) throws CabException {
		return u8(p) | u8(p + 1) << 8;
	}

	private int u32(int p) throws CabException {
		return u16(p) | u16(p + 2) << 16;
	}
}
