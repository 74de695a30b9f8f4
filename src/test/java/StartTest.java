/*
 * The game opens on the intro at phase 98 and reaches the title at 85 within 20 seconds.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void showsTheIntroAndThenTheTitle() throws Exception {
		Host.start();
		assertEquals(98, Host.phase());
		Host.waitPhase(85, 20000);
	}
}
