/*
 * During a game, showing another screen sets GameMidlet.paused. Showing the canvas again clears
 * the flag and opens the in-game menu at phase 5, with the interrupted phase kept in savedPhase.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseResumeTest {
	@Test
	public void showingTheCanvasAgainOpensTheGameMenu() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		Host.startGame();
		int phase = Host.phase();
		Class midlet = Host.cls("GameMidlet");

		// Any other Displayable hides the canvas.
		Host.display().setCurrent(new Form("call"));
		Host.waitUntil("the pause", 5000, () -> Boolean.TRUE.equals(Host.get(midlet, "paused")));

		Host.display().setCurrent(Host.canvas());
		Host.waitPhase(5);
		assertEquals(Boolean.FALSE, Host.get(midlet, "paused"));
		assertEquals(phase, Host.getInt(Host.game(), "savedPhase"));
	}
}
