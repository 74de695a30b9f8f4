/*
 * At the sound prompt (87), the left soft key turns sound on and opens the main menu at 97.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundPromptTest {
	@Test
	public void leftSoftKeyTurnsSoundOnAndOpensTheMenu() throws Exception {
		Host.startToTitle();
		Host.key(Host.SELECT);
		Host.waitPhase(87);
		Host.key(Host.SOFT_LEFT);
		Host.waitPhase(97);
		assertEquals(Boolean.TRUE, Host.get(Host.game(), "soundOn"));
	}
}
