/*
 * Checks the bid that MahjongAi.updateRank gives a computer seat. The bid comes from the sum of
 * the seat's card ranks, and a seat takes the lead only with a bid above the shared static
 * topRank. Any other outcome is a pass, which sets state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** How MahjongAi.updateRank bids for a computer seat from its hand total. */
public class BidRulesTest {
	private final MahjongAi ai = new MahjongAi();

	@Before
	public void noBidYet() {
		// topRank and topPlayer are static, so each test resets them to start from an empty
		// auction.
		MahjongAi.topRank = 0;
		MahjongAi.topPlayer = 0;
	}

	private CardStack bid(int id, int... ranks) {
		CardStack seat = new CardStack(id, "computer", 0, true);
		for (int i = 0; i < ranks.length; i++)
			seat.items[i] = new Point(0, ranks[i]);
		seat.count = ranks.length;
		ai.updateRank(seat);
		return seat;
	}

	@Test
	public void theHandTotalSetsTheBid() {
		// Each pair is a hand total and the bid it should give: 170 bids 3, 160 to 169 bid 2, and
		// 159 down to 149 bid 1. For 165, the tenth card is 165 - 135 = 30.
		int[][] cases = { { 170, 3 }, { 169, 2 }, { 160, 2 }, { 159, 1 }, { 150, 1 }, { 149, 1 } };
		for (int i = 0; i < cases.length; i++) {
			noBidYet();
			// Nine cards of 15 and one making up the rest.
			CardStack seat = bid(1, 15, 15, 15, 15, 15, 15, 15, 15, 15, cases[i][0] - 135);
			assertEquals(cases[i][1], seat.state);
			assertEquals(cases[i][1], MahjongAi.topRank);
			assertEquals(1, MahjongAi.topPlayer);
		}
	}

	@Test
	public void onlyAHigherBidTakesTheLead() {
		// A total of 165 gives seat 1 a bid of 2. Then 168 only ties that bid, 140 bids 1, and 175
		// bids 3, which takes the lead.
		bid(1, 100, 65);
		// A tie is a pass.
		assertEquals(4, bid(2, 100, 68).state);
		assertEquals(1, MahjongAi.topPlayer);
		assertEquals(4, bid(2, 100, 40).state);
		assertEquals(3, bid(2, 100, 75).state);
		assertEquals(2, MahjongAi.topPlayer);
		assertEquals(3, MahjongAi.topRank);
	}
}
