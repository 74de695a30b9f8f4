/*
 * Opens the help, rules and about entries from the main menu. It checks the text each one shows
 * and the help screen's scrolling, and that the right soft key goes back to the menu at 97.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpScreensTest {
	/**
	 * Steps right entry times from wherever the menu cursor is, selects the entry, checks the
	 * phase and returns the wrapped lines the screen holds.
	 */
	private static String[] open(int entry, int phase) throws Exception {
		for (int i = 0; i < entry; i++)
			Host.action(Canvas.RIGHT);
		Host.key(Host.SELECT);
		assertEquals(phase, Host.phase());
		return (String[]) Host.get(Host.game(), "helpLines");
	}

	@Test
	public void helpScrollsAndEachScreenShowsItsTextAndGoesBack() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		String[] help = open(3, 86);
		assertTrue(help.length > 10);
		Host.action(Canvas.DOWN);
		assertEquals(1, Host.getInt(Host.game(), "scrollLine"));
		Host.action(Canvas.UP);
		Host.action(Canvas.UP);
		assertEquals(help.length - 10, Host.getInt(Host.game(), "scrollLine"));
		Host.key(Host.SOFT_RIGHT);
		assertEquals(97, Host.phase());

		String[] texts = (String[]) Host.get(Host.game(), "texts");
		Object font = Host.get(Host.game(), "font");
		Class util = Host.cls("TextUtil");
		String[] rules = open(2, 96);
		// The rules screen must show exactly texts[17] wrapped to 222 pixels.
		assertArrayEquals((Object[]) util.getMethod("wrapText", font.getClass(), String.class, int.class)
				.invoke(null, font, texts[17], Integer.valueOf(222)), rules);
		Host.key(Host.SOFT_RIGHT);
		String[] about = open(4, 94);
		assertTrue(about.length > 0 && about[0].length() > 0);
		Host.key(Host.SOFT_RIGHT);
		assertEquals(97, Host.phase());
	}
}
