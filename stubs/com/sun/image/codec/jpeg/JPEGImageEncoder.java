/*
 * Stand-in for the JPEG encoder interface of old Java runtimes (gone since Java 7), with the one member that
 * com.pelletia.message.util.JPGImage* call. See JPEGCodec.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

    /** Writes the image as JPEG to the encoder's stream. */
    void encode(BufferedImage image) throws IOException;
}
