/*
 * Checks that the main menu cursor wraps: left from 0 lands on 5, so there are six entries.
 * Selecting entry 1 opens the sound settings at 95.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {
	@Test
	public void leftAndRightWalkTheEntriesAndSelectOpensOne() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		assertEquals(0, Host.getInt(Host.game(), "menuChoice"));
		Host.action(Canvas.LEFT);
		assertEquals(5, Host.getInt(Host.game(), "menuChoice"));
		Host.action(Canvas.RIGHT);
		assertEquals(0, Host.getInt(Host.game(), "menuChoice"));
		Host.action(Canvas.RIGHT);
		assertEquals(1, Host.getInt(Host.game(), "menuChoice"));
		Host.key(Host.SELECT);
		Host.waitPhase(95);
	}
}
