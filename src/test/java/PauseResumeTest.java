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

		Host.display().setCurrent(new Form("call"));
		long end = System.currentTimeMillis() + 5000;
		while (!Boolean.TRUE.equals(Host.get(midlet, "paused")) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(Boolean.TRUE, Host.get(midlet, "paused"));

		Host.display().setCurrent(Host.canvas());
		Host.waitPhase(5);
		assertEquals(Boolean.FALSE, Host.get(midlet, "paused"));
		assertEquals(phase, Host.getInt(Host.game(), "timer"));
	}
}
