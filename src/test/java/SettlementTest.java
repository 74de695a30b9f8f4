import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettlementTest {
	private static void settle(int winner, int landlord, int bid, int quadCount, long[] scores, int[] plays)
			throws Exception {
		Host.playRound();
		Class ai = Host.cls("MahjongAi");
		Host.set(ai, "winnerIndex", Integer.valueOf(winner));
		Host.set(ai, "topPlayer", Integer.valueOf(landlord));
		Host.set(ai, "topRank", Integer.valueOf(bid));
		Host.set(ai, "quadCount", Integer.valueOf(quadCount));
		for (int p = 0; p < 3; p++) {
			Host.set(Host.player(p), "score", Long.valueOf(scores[p]));
			Host.set(Host.player(p), "index", Integer.valueOf(plays[p]));
		}
		Host.key(Host.SELECT);
	}

	private static void assertScores(long s0, long s1, long s2) throws Exception {
		assertEquals(s0, Host.get(Host.player(0), "score"));
		assertEquals(s1, Host.get(Host.player(1), "score"));
		assertEquals(s2, Host.get(Host.player(2), "score"));
	}

	@Test
	public void settlesShowsScoresAndDealsOnOrEndsTheGame() throws Exception {
		Host.startToMenu(Host.SOFT_RIGHT);
		Host.startGame();
		Host.finishBidding();
		// The person is landlord with bid 2 and one bomb, and wins before either farmer played:
		// 2 << 1 = 4, doubled for the landlord and doubled again.
		settle(0, 0, 2, 2, new long[] { 99999990L, 50L, 50L }, new int[] { 5, 0, 0 });
		assertEquals(91, Host.phase());
		assertEquals(16, Host.getInt(Host.player(0), "kind"));
		assertEquals(-8, Host.getInt(Host.player(1), "kind"));
		assertScores(99999999L, 42L, 42L);

		int start = Host.getInt(Host.game(), "startPlayer");
		Host.key(Host.SELECT);
		assertEquals((start + 1) % 3, Host.getInt(Host.game(), "startPlayer"));
		Host.waitBidding();
		Host.finishBidding();
		// Seat 1 is landlord with bid 1 and loses 2 of its 1 point: the score stops at 0, and the
		// game goes back to the main menu with the computer seats at 50.
		settle(0, 1, 1, 1, new long[] { 60L, 1L, 50L }, new int[] { 5, 5, 5 });
		assertEquals(-2, Host.getInt(Host.player(1), "kind"));
		Host.waitPhase(97);
		assertScores(61L, 50L, 50L);
	}
}
