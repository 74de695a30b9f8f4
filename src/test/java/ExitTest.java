/*
 * Tests the exit entry of the main menu. The right soft key at the prompt returns to the menu at
 * 97, and select quits the MIDlet after the human score is written to record 1 of Landlord_Save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void rightSoftKeyGoesBackAndSelectSavesTheScoreAndQuits() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		// Left from the first entry wraps to the last one, which opens the exit prompt at phase
		// 93.
		Host.action(Canvas.LEFT);
		Host.key(Host.SELECT);
		assertEquals(93, Host.phase());
		Host.key(Host.SOFT_RIGHT);
		assertEquals(97, Host.phase());

		Host.set(Host.player(0), "score", Long.valueOf(777L));
		Host.action(Canvas.LEFT);
		Host.key(Host.SELECT);
		assertEquals(93, Host.phase());
		Host.key(Host.SELECT);
		Object game = Host.game();
		Object midlet = MIDletBridge.getCurrentMIDlet();
		// The quit is seen when the emulator's current MIDlet changes. After that, the game loop's
		// thread field must be null.
		Host.waitUntil("the MIDlet to quit", 10000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNull(Host.get(game, "thread"));

		RecordStore store = RecordStore.openRecordStore("Landlord_Save", false);
		assertEquals("777", new String(store.getRecord(1)));
		store.closeRecordStore();
	}
}
