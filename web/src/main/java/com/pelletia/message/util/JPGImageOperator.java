/*
 * Shrinks an image file to a given width or height, keeps its aspect ratio, and writes the result
 * as a JPEG. The source is read with ImageIO, drawn scaled onto an RGB buffer, and encoded with
 * the JPEGCodec encoder. Any exception is rethrown as a MessageException.
 */
package com.pelletia.message.util;

import com.pelletia.message.MessageException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

public class JPGImageOperator {
    
    /**
     * 按指定的宽或高等比缩放图片,未指定或不小于原图时保持原尺寸
     * 
     * @param width
     *            最大宽
     * @param height
     *            最大高
     * @param srcFileName
     *            源文件地址
     * @param targetFileName
     *            目标地址
     * @throws Exception
     *             抛错
     */
    public static void shrinkImage(int width, int height, String srcFileName,
            String targetFileName) throws Exception {
        float heightScale = 0.0f;
        float widthScale = 0.0f;

        try {
            // 读取图片
            Image image = ImageIO.read(new File(srcFileName));
            // 获得图片尺寸
            int srcWidth = image.getWidth(null);
            int srcHeight = image.getHeight(null);
            // 如果源图片的宽或高大于指定的宽或高，按同比例缩小
            if (width > 0 && height == 0 && width < srcWidth) {
                widthScale = (float) width / srcWidth;
                height = Math.round(widthScale * srcHeight);
            } else if (height > 0 && width == 0 && height < srcHeight) {
                heightScale = (float) height / srcHeight;
                width = Math.round(heightScale * srcWidth);
            } else {
                // This branch is reached when both bounds are set, both are zero, or the bound is
                // not smaller than the source. The image is then redrawn at full size.
                width = srcWidth;
                height = srcHeight;
            }
            // 得到缩略图画布
            BufferedImage bufferedImage = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_RGB);
            // 绘制缩小后的图
            bufferedImage.getGraphics().drawImage(image, 0, 0, width, height,
                    null);
            // 创建文件流
            FileOutputStream fileOutputStream = new FileOutputStream(
                    targetFileName);
            // The finally block closes the output stream even when encoding throws.
            try {
                // 创建编码器
                JPEGImageEncoder jpegImageEncoder = JPEGCodec
                        .createJPEGEncoder(fileOutputStream);
                // 编码输出
                jpegImageEncoder.encode(bufferedImage);
            } finally {
                // 关闭流
                fileOutputStream.close();
            }

        } catch (Exception e) {
            // ImageIO.read returns null when no reader fits the file. The getWidth call that
            // follows then fails, and that failure is wrapped here as well.
            throw new MessageException(e);
        }
    }

}
