/*
 * Turns drawing units into pixels on one Graphics2D: the constructor sets a 14-point monospaced
 * font and asks the Scaler how many pixels a unit takes for that font, and every coordinate then
 * goes through px. Colours are kept as state and applied on each call, so a set*Color call holds
 * for all later shapes. The font getters give metrics back in units, so callers can place text in
 * the same coordinates.
 */
package scaffold;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws on a Graphics2D in drawing units, which the Scaler turns into pixels. MARGIN units are
 * left free above and left of the origin, so that text at a small negative x still shows.
 */
public class Drawer {
	public static final int MARGIN = 20;
	
	private Graphics2D g;
	private FontMetrics fm;
	private double scale;
	private Color fillColor = null;
	private Color lineColor = Color.BLACK;
	private Color textColor = Color.BLACK;
	
	public Drawer(Graphics2D g, Scaler scaler) {
		this.g = g;
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
		fm = g.getFontMetrics();
		scale = scaler.pixelsPerUnit(fm);
	}
	
	// a drawing unit, x or y, in pixels
	private double px(double units) {
		// With scale 2, unit 0 lands at pixel 40 and unit -5 at pixel 30.
		return (units+MARGIN)*scale;
	}
	
	public double getScaledFontHeight() {
		return fm.getHeight()/scale;
	}
	
	public double getScaledFontWidth() {
		// One character's width stands for all of them, as the font is monospaced.
		return fm.charWidth('m')/scale;
	}
	
	public double getScaledFontAscent() {
		return fm.getAscent()/scale;
	}
	
	/**
	 * null leaves rectangles unfilled.
	 */
	public void setFillColor(Color c) {
		fillColor = c;
	}
	
	public void setLineColor(Color c) {
		lineColor = c;
	}
	
	public void setTextColor(Color c) {
		textColor = c;
	}
	
	/**
	 * y is the baseline of the text.
	 */
	public void text(double x, double y, String s) {
		g.setColor(textColor);
		g.drawString(s, (float)px(x), (float)px(y));
	}
	
	public void rectangle(double x1, double y1, double x2, double y2) {
		// Width and height are pixel differences; since px is linear, they equal (x2-x1)*scale and
		// (y2-y1)*scale.
		Rectangle2D r = new Rectangle2D.Double(px(x1), px(y1), px(x2)-px(x1), px(y2)-px(y1));
		if (fillColor != null) {
			g.setColor(fillColor);
			g.fill(r);
		}
		g.setColor(lineColor);
		// The stroke is reset because arrow may have left a wider one on the shared Graphics2D.
		g.setStroke(new BasicStroke(1));
		g.draw(r);
	}
	
	/**
	 * The label is centred in the rectangle.
	 */
	public void rectangle(double x1, double y1, double x2, double y2, String label) {
		rectangle(x1, y1, x2, y2);
		g.setColor(textColor);
		double x = (px(x1) + px(x2) - fm.stringWidth(label))/2;
		// Half of ascent minus descent below the middle puts the baseline where the glyphs sit
		// centred between the top and bottom edges.
		double y = (px(y1) + px(y2) + fm.getAscent() - fm.getDescent())/2;
		g.drawString(label, (float)x, (float)y);
	}
	
	/**
	 * A line of the given width in pixels, with a head at (x2, y2) filled with the fill colour.
	 */
	public void arrow(double x1, double y1, double x2, double y2, float width) {
		double angle = Math.atan2(y2-y1, x2-x1);
		double headLength = 3*scale;
		g.setColor(lineColor);
		g.setStroke(new BasicStroke(width));
		g.draw(new Line2D.Double(px(x1), px(y1), px(x2), px(y2)));
		
		Path2D head = new Path2D.Double();
		head.moveTo(px(x2), px(y2));
		// The barbs step back from the tip at 0.4 radians either side of the line's direction.
		head.lineTo(px(x2) - headLength*Math.cos(angle-0.4), px(y2) - headLength*Math.sin(angle-0.4));
		head.lineTo(px(x2) - headLength*Math.cos(angle+0.4), px(y2) - headLength*Math.sin(angle+0.4));
		head.closePath();
		g.setColor(fillColor);
		g.fill(head);
	}
}
