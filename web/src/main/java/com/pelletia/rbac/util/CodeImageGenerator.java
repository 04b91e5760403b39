/*
 * Draws a code centred in the foreground colour on a filled background, then scatters foreground
 * pixels over the image as noise.
 */
package com.pelletia.rbac.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * 验证码图片生成器。
 */
public class CodeImageGenerator {

	private CodeImageGenerator() {
	}

	/**
	 * 生成验证码图片：背景色底，前景色画出验证码，并加少量干扰点。
	 * 图片没有 alpha 通道，可以直接编码成 JPEG。
	 * 
	 * @param width 宽度
	 * @param height 高度
	 * @param background 背景色
	 * @param foreground 前景色
	 * @param code 验证码
	 * @return 验证码图片
	 */
	public static BufferedImage generatorImage(int width, int height, Color background,
			Color foreground, String code) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(background);
			g.fillRect(0, 0, width, height);

			g.setColor(foreground);
			// The font size equals the image height, so the text fills the height.
			g.setFont(new Font("SansSerif", Font.BOLD, height));
			FontMetrics metrics = g.getFontMetrics();
			// For example, width 100 and text width 60 give x = 20. y puts the baseline so the
			// line box sits centred vertically.
			int x = (width - metrics.stringWidth(code)) / 2;
			int y = (height - metrics.getHeight()) / 2 + metrics.getAscent();
			// Text wider than the image starts at the left edge instead of a negative x.
			g.drawString(code, Math.max(x, 0), y);

			Random random = new Random();
			// One dot per 20 pixels, e.g. 100x30 gives 150 dots, so some may land on the same
			// pixel.
			for (int i = 0; i < width * height / 20; i++) {
				image.setRGB(random.nextInt(width), random.nextInt(height), foreground.getRGB());
			}
		} finally {
			g.dispose();
		}
		return image;
	}
}
