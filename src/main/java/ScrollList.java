/*
 * Static drawing helpers that render a window of text lines and a scroll bar. Both work inside one
 * shared rectangle set by `setArea`, which defaults to 240×320 at the origin. Because the area is
 * static, `setArea` must be called before drawing into a different region. The text rows and the
 * bar's thumb are sized from that area's height.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class ScrollList {
	static {
		new Hashtable();
	}

	private static int areaX = 0;
	private static int areaY = 0;
	private static int areaWidth = 240;
	private static int areaHeight = 320;

	private ScrollList() {
	}

	public static void setArea(int x, int y, int width, int height) {
		areaX = x;
		areaY = y;
		areaWidth = width;
		areaHeight = height;
	}

	public static void drawTextLines(Graphics g, String[] lines, int pos, int info, int infoColor, int mainColor,
			int infoMarginX) {
		// Counts how many 22-pixel rows fit, for example 320/22 = 14.
		int V = areaHeight / 22;
		// `pos` becomes the exclusive end of the window; rows past `lines.length` are skipped but
		// still advance `y`.
		pos += V;
		int to = Math.min(pos, lines.length);
		int y = areaY;

		// Parsed as (22 - fontHeight) >> 1, which centres the text in its row; a 16-pixel font
		// gives 3.
		int textPadding = 22 - GameCanvas.fontHeight(g.getFont()) >> 1;
		for (int i = pos - V; i < pos; i++) {
			if (i < to) {
				GameCanvas.drawOutlinedText(g, lines[i], areaX, y + textPadding, 20, mainColor, infoMarginX);
			}
			y += 22;
		}
	}

	private static int scrollOffset = 0;

	// a color of -2004318072 (0x88888888) is not drawn
	public static void drawScrollBar(Graphics graphics, int itemCount, int linePos, int infoHeight, int startY,
			int centerX, int linkMode, int bkColor, boolean fixed, int type) {
		int minSpace = 10;
		int smooth = 0;
		// `infoHeight` must be non-zero; when all items fit, nothing is drawn.
		int visible = areaHeight / infoHeight;

		if (itemCount > visible) {
			// `startY` serves as the track fill colour and `centerX` as its border colour.
			if (startY != -2004318072) {
				GameCanvas.fillColorRect(graphics, areaX, areaY, areaWidth, areaHeight, startY);
			}
			if (startY != centerX && centerX != -2004318072) {
				GameCanvas.drawColorRect(graphics, areaX, areaY, areaWidth - 1, areaHeight - 1, centerX);
			}

			int hidden = itemCount - visible;
			int top = areaY + 1;
			int lineLength = areaHeight - 2;
			// For example, with a height of 320, a visible count of 10 and 30 items: hidden = 20
			// and space = max(318/21, 10) = 15. At `linePos` 20, yPos = 303*20/20 + 1 = 304, so
			// the thumb ends on the last inner row.
			int space = Math.max(lineLength / (hidden + 1), minSpace);
			int spaceRange = lineLength - space;
			int yPos = spaceRange * linePos / hidden + top;

			if (smooth != 0) {
				if (Math.abs(scrollOffset - yPos) < 1) {
					scrollOffset = yPos;
				} else {
					yPos = scrollOffset = scrollOffset + yPos >> 1;
				}
			}

			// `linkMode` fills the thumb and `bkColor` outlines it.
			if (linkMode != -2004318072) {
				GameCanvas.fillColorRect(graphics, areaX + 1, yPos, areaWidth - 2, space, linkMode);
			}
			if (linkMode != bkColor && bkColor != -2004318072) {
				GameCanvas.drawColorRect(graphics, areaX + 1, yPos, areaWidth - 2 - 1, space - 1, bkColor);
			}
		}
	}
}
