/*
 * Stand-in for the JPEG codec factory of old Java runtimes (gone since Java 7): the encoder hands the work on to
 * javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {

    public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage image) throws IOException {
                if (!ImageIO.write(image, "jpg", out)) {
                    throw new IOException("no JPEG writer");
                }
                out.flush();
            }
        };
    }
}
