/*
 * Opens the sound settings (95) from main menu entry 1. Each select there flips soundOn, and the
 * right soft key goes back to the menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoundSettingsTest {
	@Test
	public void selectTogglesSoundAndRightSoftKeyGoesBack() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		assertEquals(Boolean.FALSE, Host.get(Host.game(), "soundOn"));
		Host.action(Canvas.RIGHT);
		Host.key(Host.SELECT);
		assertEquals(95, Host.phase());
		Host.key(Host.SELECT);
		assertEquals(Boolean.TRUE, Host.get(Host.game(), "soundOn"));
		Host.key(Host.SELECT);
		assertEquals(Boolean.FALSE, Host.get(Host.game(), "soundOn"));
		Host.key(Host.SOFT_RIGHT);
		assertEquals(97, Host.phase());
	}
}
