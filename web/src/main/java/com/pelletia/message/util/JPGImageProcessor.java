/*
 * Scales a fixed source JPEG and writes the result with the JPEGCodec encoder. The inner class
 * halves both sides. createThumbnail fits the longer side to 100 pixels and writes to the file
 * name it is given.
 */
package com.pelletia.message.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JPGImageProcessor {

    /**
     * JpgTest is a non-static inner class, so it can only be created through a JPGImageProcessor
     * instance.
     */
    public class JpgTest {
        
        /**
         * jpg文件操作。
         * 
         * @throws Exception
         */
        public void JpgTset() throws Exception {
            // 读取原始文件
            Image image = ImageIO.read(new File("/Order005-0001.jpg"));
            // 获得原始文件的大小
            int width = image.getWidth(null);
            // Integer halving rounds down. A source 1 pixel wide or high therefore gives a zero
            // side, which the BufferedImage constructor rejects.
            int height = image.getHeight(null);
            // 为绘制缩小后的图，重新创建一个Image对象
            BufferedImage tag = new BufferedImage(width / 2,
                    height / 2, BufferedImage.TYPE_INT_RGB);

            // 设置需要显示的图片，输出成JPG格式。
            tag.getGraphics()
                    .drawImage(image, 0, 0, width / 2, height / 2, null);

            // This relative name resolves against the working directory of the process.
            FileOutputStream out = new FileOutputStream("newfile.jpg");
            try {
                JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
                encoder.encode(tag);
            } finally {
                out.close();
            }
        }
    }

    private void createThumbnail(String filename) {
        try {
            // 100 is the target length in pixels of the longer side, not an encoder quality.
            int DEFAULT_LONG_SIDE = 100;

            // 建立文件流
            FileOutputStream out = new FileOutputStream(filename);
            try {
            BufferedOutputStream bos = new BufferedOutputStream(out);
            // 编码对象
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(bos);
            // 取得原始素材
            Image image = ImageIO.read(new File("/Order005-0001.jpg"));

            int width = image.getWidth(null);
            int height = image.getHeight(null);
            // 计算缩放比例
            float longSide = DEFAULT_LONG_SIDE;
            float ratio;
            // The ratio is the longer side divided by 100; a square image takes the height branch
            // with the same result. An 800x600 source gives ratio 8 and 100x75. A 300x600 source
            // gives ratio 6 and 50x100. A 50x40 source gives ratio 0.5, so it is enlarged to
            // 100x80.
            if (width > height) {
                // 以x轴为基准

                ratio = width / longSide;
            } else {
                // 以y轴为基准
                ratio = height / longSide;
            }

            // 按比例计算缩放图片的大小
            int newWidth = Math.round(width / ratio);
            int newHeight = Math.round(height / ratio);
            // 建立空白图片
            BufferedImage imageTarget = new BufferedImage(newWidth, newHeight,
                    BufferedImage.TYPE_INT_RGB);
            // 绘制缩小后的图片
            imageTarget.getGraphics().drawImage(image, 0, 0, newWidth,
                    newHeight, null);
            // 存盘输出
            encoder.encode(imageTarget);
            // Closing the buffered stream flushes the encoded bytes into the file stream before
            // the finally block closes it.
            bos.close();
            } finally {
                out.close();
            }

        } catch (FileNotFoundException e) {
            // Only I/O errors are caught and printed; runtime exceptions reach the caller.
            System.out.println(e);
        } catch (IOException e) {
            System.out.println(e);
        }
    }

}
