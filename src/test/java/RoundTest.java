/*
 * Plays a round after bidding. Marking the lowest and highest card is rejected and the marks are
 * cleared. The person then passes or leads a single card, and the rest is played until the
 * winner's hand is empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RoundTest {
	@Test
	public void seatsPlayUntilAHandIsEmpty() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		Host.startGame();
		Host.finishBidding();
		Host.waitPhase(4, 30000);
		Class ai = Host.cls("MahjongAi");
		Object[] items = (Object[]) Host.get(Host.player(0), "items");
		int count = Host.count(0);

		// Lowest and highest card marked: no meld, so nothing is played.
		Host.action(Canvas.UP);
		Host.action(Canvas.LEFT);
		Host.action(Canvas.UP);
		assertEquals(1, Host.getInt(items[count - 1], "marked"));
		Host.key(Host.SELECT);
		assertEquals(4, Host.phase());
		assertEquals(count, Host.count(0));
		assertEquals(0, Host.getInt(items[count - 1], "marked"));

		// When lastPlayer is 0 the person leads and cannot pass, so it marks its lowest card and
		// plays it.
		if (Host.getInt(ai, "lastPlayer") != 0) {
			// Nothing marked while another seat leads: a pass.
			Host.key(Host.SELECT);
			assertEquals(count, Host.count(0));
			assertEquals(1, Host.getInt(ai, "currentPlayer"));
		} else {
			Host.action(Canvas.UP);
			Host.key(Host.SELECT);
			assertEquals(count - 1, Host.count(0));
		}
		Host.playRound();
		int winner = Host.getInt(ai, "winnerIndex");
		assertEquals(0, Host.count(winner));
		// Played cards leave the hands, so the three counts together fall below 54.
		assertTrue(Host.count(0) + Host.count(1) + Host.count(2) < 54);
	}
}
