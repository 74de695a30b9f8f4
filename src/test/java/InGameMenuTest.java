/*
 * Opens the in-game menu with the right soft key (phase 5) during bidding and tries each entry.
 * Continue restores the interrupted phase, help (86) and sound (95) each return to this menu, and
 * the last entry ends the game and goes to the main menu at 97.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class InGameMenuTest {
	private static void open() throws Exception {
		Host.key(Host.SOFT_RIGHT);
		assertEquals(5, Host.phase());
	}

	/**
	 * Moves the cursor down until it rests on the wanted entry, then selects it.
	 */
	private static void choose(int entry) throws Exception {
		while (Host.getInt(Host.game(), "gameMenuChoice") != entry)
			Host.action(Canvas.DOWN);
		Host.key(Host.SELECT);
	}

	@Test
	public void continueHelpSoundAndMainMenu() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		Host.startGame();
		int phase = Host.phase();
		open();
		// savedPhase holds the phase that opening the menu interrupted. Continue goes back to that
		// phase.
		assertEquals(phase, Host.getInt(Host.game(), "savedPhase"));
		choose(0);
		assertEquals(phase, Host.phase());

		open();
		choose(1);
		assertEquals(86, Host.phase());
		Host.key(Host.SOFT_RIGHT);
		assertEquals(5, Host.phase());
		choose(2);
		assertEquals(95, Host.phase());
		Host.key(Host.SOFT_RIGHT);
		assertEquals(5, Host.phase());

		// Up from the first entry wraps to the last one, the main menu.
		choose(0);
		open();
		Host.action(Canvas.UP);
		assertEquals(3, Host.getInt(Host.game(), "gameMenuChoice"));
		Host.key(Host.SELECT);
		assertEquals(97, Host.phase());
		assertEquals(Boolean.FALSE, Host.get(Host.game(), "inGame"));
	}
}
