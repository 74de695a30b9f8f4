/*
 * Checks TextUtil with a real font from the emulator. split keeps empty pieces and accepts
 * separators of more than one character. wrapText breaks at written "\n" escapes and at real
 * newlines, fits lines to 222 pixels by breaking after spaces, and cuts a word too long for a line
 * at the width.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextUtilTest {
	private static Font font;

	@BeforeClass
	public static void host() throws Exception {
		// Fonts come from the host's device.
		Host.start();
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	@Test
	public void splitKeepsEmptyPieces() {
		// A trailing separator gives a trailing empty piece, and a string without the separator
		// comes back whole.
		assertArrayEquals(new String[] { "a", "", "b", "" }, TextUtil.split("a\n\nb\n", "\n"));
		assertArrayEquals(new String[] { "abc" }, TextUtil.split("abc", "\n"));
		assertArrayEquals(new String[] { "a", "b" }, TextUtil.split("a--b", "--"));
	}

	@Test
	public void wrapTextBreaksAtEscapedAndRealNewlines() {
		// A backslash followed by n counts as a line break, so two in a row give an empty line
		// between the texts.
		assertArrayEquals(new String[] { "ab", "", "cd" }, TextUtil.wrapText(font, "ab\\n\\ncd", 222));
		assertArrayEquals(new String[] { "ab", "cd" }, TextUtil.wrapText(font, "ab\ncd", 222));
		assertEquals(0, TextUtil.wrapText(font, "", 222).length);
		// Empty text and a null font both give no lines.
		assertEquals(0, TextUtil.wrapText(null, "ab", 222).length);
	}

	@Test
	public void wrapTextFitsLinesInto222PixelsAtSpaces() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 40; i++)
			text.append("word" + i + " ");
		String[] lines = TextUtil.wrapText(font, text.toString(), 222);
		assertTrue(lines.length > 2);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			assertTrue(font.stringWidth(lines[i]) <= 222);
			// Every line but the last ends with the space it broke at, so joining the lines gives
			// back the exact text.
			assertTrue(i == lines.length - 1 || lines[i].endsWith(" "));
			joined.append(lines[i]);
		}
		assertEquals(text.toString(), joined.toString());
	}

	@Test
	public void wrapTextChopsAWordLongerThanALine() {
		StringBuffer word = new StringBuffer();
		for (int i = 0; i < 100; i++)
			word.append((char) ('a' + i % 26));
		// The space before the newline must not count as a break point on the next line.
		String[] lines = TextUtil.wrapText(font, "a b\n" + word, 222);
		assertEquals("a b", lines[0]);
		StringBuffer joined = new StringBuffer();
		for (int i = 1; i < lines.length; i++) {
			assertTrue(font.stringWidth(lines[i]) <= 222);
			// Each chopped line is as full as it can be: adding the next line's first character
			// would take it past 222 pixels.
			assertTrue(i == lines.length - 1 || font.stringWidth(lines[i] + lines[i + 1].charAt(0)) > 222);
			joined.append(lines[i]);
		}
		assertEquals(word.toString(), joined.toString());
	}
}
