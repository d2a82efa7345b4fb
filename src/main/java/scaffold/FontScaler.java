/*
 * Divides the font's line height in pixels by ten, so a 20-pixel line gives 2 pixels per unit.
 */
package scaffold;

import java.awt.FontMetrics;

/**
 * Scales the drawing to its font: one line of text is 10 units high, so the drawing grows with
 * the font.
 */
public class FontScaler implements Scaler {
	public double pixelsPerUnit(FontMetrics fm) {
		return fm.getHeight() / 10.0;
	}
}
