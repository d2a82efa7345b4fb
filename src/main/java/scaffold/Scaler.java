/*
 * Has one method, so a lambda such as fm -> 1.0 can serve as a Scaler.
 */
package scaffold;

import java.awt.FontMetrics;

/**
 * How many pixels one drawing unit takes, given the font that the drawing's text uses.
 */
public interface Scaler {
	public double pixelsPerUnit(FontMetrics fm);
}
