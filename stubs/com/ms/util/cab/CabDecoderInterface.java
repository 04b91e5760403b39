package com.ms.util.cab;

import java.io.OutputStream;

/**
 * Stand-in for the callback interface of Microsoft's CAB library (served by no registry):
 * the decoder asks the handler where each file goes and tells it when the file is done.
 */
public interface CabDecoderInterface {
	OutputStream openOutputStream(CabFileEntry entry);

	boolean closeOutputStream(OutputStream out, CabFileEntry entry, boolean success);
}
