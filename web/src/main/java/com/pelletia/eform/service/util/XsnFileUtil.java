/*
 * Writes XSN template files and their extracted parts to disk, in directories chosen by
 * XsnFilePathUtil, and records a template's file name and relative URI in its TemplateRegInfo
 * before saving it. writeFile first strips UTF-8 non-breaking spaces from an extracted part and
 * writes the cleaned bytes to disk. It then replaces the caller's buffer contents with those same
 * bytes, so later readers of the buffer see exactly what was written. A canonical-path check keeps
 * extracted names from landing outside their target directory.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XsnFileUtil {

	/**
	 * Creates or truncates the file at the given path and writes the bytes; both kinds of I/O
	 * failure are rethrown unchecked, and the finally block releases the stream even when the
	 * write fails.
	 */
	public static void writeXsnFile(String templateFileFullName, byte[] templateFileContent) {

		File file = new File(templateFileFullName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(templateFileContent);
			fos.close();

		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(fos);
		}
	}

	/**
	 * The directory and the file name both come from the container's file name, while the bytes
	 * come from its registration info.
	 */
	public static void writeXsnFile(XsnContainer xsnContainer) {

		// this method can only write one file.

		String directory = XsnFilePathUtil.getXsnFilePath(xsnContainer.getXsnFileName());
		File file = new File(directory + File.separator + xsnContainer.getXsnFileName());

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(xsnContainer.getXsnRegister().getTemplateContent());
			fos.close();
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(fos);
		}
	}

	public static void writeFile(ByteArrayOutputStream byteArrayOutputStream, String fileName, String xsnURI)
			throws EFormException {
		String directory = XsnFilePathUtil.getXsnFilePath(xsnURI);
		try {

			// Cleaning happens before the path check, and the caller's buffer is reset only after
			// the disk write, so a rejected name leaves the buffer untouched.
			ByteArrayOutputStream processedOutputStream = processByteArrayOutputStream(byteArrayOutputStream);

			File file = new File(directory + File.separator + fileName);

			// Rejects entry names that resolve outside the directory, such as ones containing
			// '..', before any file is created.
			if (!isInsideDirectory(new File(directory), file)) {
				throw new EFormException("invalid file name in cab: " + fileName, "XCW04");
			}

			FileOutputStream fos = new FileOutputStream(file);
			try {

				fos.write(processedOutputStream.toByteArray());

			} finally {
				fos.close();
			}

			// rewrite the content of ByteArrayOutputStream

			byteArrayOutputStream.reset();

			// After the reset, the caller's buffer holds exactly the cleaned bytes that went to
			// disk.
			byteArrayOutputStream.write(processedOutputStream.toByteArray());

			byteArrayOutputStream.close();

		} catch (IOException e) {
			throw new EFormException(e, "XCW04");
		}

	}

	private static void closeQuietly(FileOutputStream fos) {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				// ignored, the stream is being released
			}
		}
	}

	/**
	 * Compares canonical paths, with a separator appended to the base so that a sibling such as
	 * /data/xsn2 is not taken as inside /data/xsn; for directory /data/xsn, the name ../x resolves
	 * to /data/x and returns false.
	 */
	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String basePath = directory.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	public static ByteArrayOutputStream processByteArrayOutputStream(ByteArrayOutputStream byteArrayOutputStream)
			throws EFormException {

		// drops every UTF-8 encoded non-breaking space (bytes 0xC2 0xA0)

		byte[] data = byteArrayOutputStream.toByteArray();

		ByteArrayOutputStream dataOfChange = new ByteArrayOutputStream();

		try {

			for (int i = 0; i < data.length; i++) {

				// The last byte has no successor to pair with, so it is copied unchanged.
				if (i < data.length - 1) {

					byte currentByte = data[i];

					byte nextByte = data[i + 1];

					// Java bytes are signed, so 0xC2 and 0xA0 compare as -62 and -96.
					if ((currentByte == -62) && (nextByte == -96)) {

						// Writing an empty array adds nothing, and the increment skips the second
						// byte, so the pair is dropped: C2 A0 41 becomes 41.
						dataOfChange.write("".getBytes());

						i++;
					} else {
						dataOfChange.write(data[i]);
					}
				} else {
					dataOfChange.write(data[i]);
				}

			}
			return dataOfChange;
		} catch (IOException e) {
			throw new EFormException(e, "XCW04");
		}
	}

	/**
	 * Sets the template file name, then a URI built from the relative directory, a separator and
	 * the file name, and saves; all three persistence exceptions are wrapped with the same
	 * message.
	 */
	public static void writeToDb(XsnContainer xsnContainer) throws EFormException {
		TemplateRegInfo xsnRegInfo = xsnContainer.getXsnRegister();

		xsnRegInfo.setTemplateFileName(xsnContainer.getXsnFileName());

		String xsnUri = XsnFilePathUtil.getXsnFileRelativePath(xsnContainer.getXsnFileName());
		xsnUri = xsnUri + File.separator + xsnContainer.getXsnFileName();
		xsnRegInfo.setTemplateFileURI(xsnUri);

		try {
			xsnRegInfo.save();
		} catch (DataAccessException e) {
			throw new EFormException(e, "向数据库中保存XSN文件的相关信息时出现异常");
		} catch (ObjectAlreadyExistException e) {
			throw new EFormException(e, "向数据库中保存XSN文件的相关信息时出现异常");
		} catch (ObjectNotExistException e) {
			throw new EFormException(e, "向数据库中保存XSN文件的相关信息时出现异常");
		}
	}

}
