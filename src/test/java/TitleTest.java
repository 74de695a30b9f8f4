/*
 * Stores a score in record 1 of Landlord_Save while the title shows. Pressing a key to reach the
 * sound prompt must then load that score into the person's seat.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class TitleTest {
	@Test
	public void anyKeyRestoresTheSavedScoreAndAsksForSound() throws Exception {
		Host.startToTitle();
		// Host starts the emulator with an in-memory record store, so the store starts empty and
		// addRecord creates record 1.
		RecordStore store = RecordStore.openRecordStore("Landlord_Save", true);
		byte[] data = "1234".getBytes();
		store.addRecord(data, 0, data.length);
		store.closeRecordStore();

		Host.key(Host.SELECT);
		Host.waitPhase(87);
		assertEquals(1234L, Host.get(Host.player(0), "score"));
	}
}
