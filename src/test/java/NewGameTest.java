/*
 * Plays a real deal's bidding and checks that the landlord gets the three spare cards and that all
 * 54 dealt cards differ. A second test calls the private LandlordGame.pickDifferentFace many times
 * on a thread with a small stack.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class NewGameTest {
	@Test
	public void dealsBidsAndGivesTheSpareCardsToTheLandlord() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		Host.startGame();
		Class ai = Host.cls("MahjongAi");
		while (Host.waitBidding() == 2) {
			int row = Host.getInt(Host.game(), "bidChoice");
			// The first bid offered to the person is one above the current top bid, and selecting
			// it becomes the seat's state.
			assertEquals(Host.getInt(ai, "topRank") + 1, row);
			Host.key(Host.SELECT);
			assertEquals(row, Host.getInt(Host.player(0), "state"));
		}
		int landlord = Host.getInt(ai, "topPlayer");
		int bid = Host.getInt(ai, "topRank");
		assertTrue(bid >= 1 && bid <= 3);
		assertEquals(bid, Host.getInt(Host.player(landlord), "state"));
		Set cards = new HashSet();
		for (int p = 0; p < 3; p++) {
			// Each farmer holds 17 cards and the landlord 17 plus the 3 spare ones, 54 in all.
			assertEquals(p == landlord ? 20 : 17, Host.count(p));
			Object[] items = (Object[]) Host.get(Host.player(p), "items");
			for (int i = 0; i < Host.count(p); i++)
				cards.add(Host.getInt(items[i], "x") + "/" + Host.getInt(items[i], "y"));
		}
		// Cards are keyed by their x/y pair, so 54 distinct keys means no card was dealt twice.
		assertEquals(54, cards.size());
	}

	@Test
	public void picksTheTwoFacesOnASmallStack() throws Throwable {
		final LandlordGame loop = new LandlordGame();
		final Method pick = LandlordGame.class.getDeclaredMethod("pickDifferentFace", int.class);
		pick.setAccessible(true);
		// Failures inside the thread are kept here and rethrown on the test thread, because JUnit
		// only sees exceptions thrown there.
		final Throwable[] failure = new Throwable[1];
		// A phone gives the game thread a small stack.
		Thread game = new Thread(null, () -> {
			try {
				// Each call must return something other than its argument 4. Repeating it 2000
				// times catches a result or stack overflow that appears only sometimes.
				for (int i = 0; i < 2000; i++)
					assertNotEquals(4, pick.invoke(loop, 4));
			} catch (Throwable e) {
				failure[0] = e;
			}
		}, "game", 64 * 1024);
		game.start();
		game.join();
		if (failure[0] != null)
			throw failure[0];
	}
}
