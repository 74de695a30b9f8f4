import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/**
 * What MahjongAi.evaluateClaim takes as a meld from the person, what beats what, and how a
 * computer seat answers.
 */
public class MeldRulesTest {
	private final MahjongAi ai = new MahjongAi();

	@Before
	public void emptyTable() {
		for (int k = 0; k < 3; k++)
			for (int j = 0; j < 20; j++)
				ai.tileSlots[k][j] = new Point(1);
		MahjongAi.quadCount = 1;
		MahjongAi.phase = 4;
	}

	/** The person's hand, every card marked. */
	private static CardStack marked(int... ranks) {
		int[] sorted = ranks.clone();
		Arrays.sort(sorted);
		CardStack hand = new CardStack(0, "user", 0, false);
		for (int i = 0; i < sorted.length; i++) {
			hand.items[i] = new Point(i % 4, sorted[i]);
			hand.items[i].marked = 1;
			hand.values[sorted[i] - 3]++;
		}
		hand.count = sorted.length;
		return hand;
	}

	/** Plays on an open table, where any meld goes. */
	private boolean lead(int... ranks) {
		MahjongAi.lastPlayer = 0;
		MahjongAi.currentPlayer = 0;
		return ai.evaluateClaim(marked(ranks));
	}

	/** Plays over a meld that another seat led. */
	private boolean beats(int[] table, int... ranks) {
		assertTrue(lead(table));
		MahjongAi.lastPlayer = 1;
		MahjongAi.currentPlayer = 0;
		return ai.evaluateClaim(marked(ranks));
	}

	@Test
	public void recognisesEachMeld() {
		assertTrue(lead(5));
		assertTrue(lead(5, 5));
		assertTrue(lead(5, 5, 5));
		assertTrue(lead(3, 4, 5, 6, 7));
		assertTrue(lead(3, 3, 4, 4, 5, 5));
		assertTrue(lead(3, 3, 3, 4, 4, 4));
		assertTrue(lead(3, 3, 3, 4, 4, 4, 7, 9));
		assertTrue(lead(3, 3, 3, 4, 4, 4, 7, 7, 9, 9));
		assertTrue(lead(5, 5, 5, 9));
		assertTrue(lead(5, 5, 5, 9, 9));
		assertTrue(lead(5, 5, 5, 5, 8, 9));
		assertTrue(lead(5, 5, 5, 5, 8, 8, 9, 9));
		assertTrue(lead(5, 5, 5, 5));
		assertTrue(lead(16, 17));
	}

	@Test
	public void rejectsWhatIsNoMeld() {
		assertFalse(lead(5, 6));
		assertFalse(lead(5, 5, 6));
		assertFalse(lead(3, 4, 5, 6));
		// No run reaches past the ace (14).
		assertFalse(lead(11, 12, 13, 14, 15));
		assertFalse(lead(5, 5, 5, 5, 6));
		// The kickers of a triplet run must differ.
		assertFalse(lead(3, 3, 3, 4, 4, 4, 9, 9));
		CardStack hand = marked(5, 6);
		assertFalse(ai.evaluateClaim(hand));
		assertEquals(2, hand.count);
		assertEquals(0, hand.items[1].marked);
	}

	@Test
	public void aHigherMeldOfTheSameShapeOrABombBeatsTheTable() {
		int[] single = { 5 };
		assertTrue(beats(single, 6));
		assertFalse(beats(single, 5));
		assertFalse(beats(single, 6, 6));
		assertTrue(beats(single, 16, 17));
		assertTrue(beats(single, 4, 4, 4, 4));
		assertEquals(3, MahjongAi.quadCount);

		int[] run = { 3, 4, 5, 6, 7 };
		assertTrue(beats(run, 4, 5, 6, 7, 8));
		assertFalse(beats(run, 4, 5, 6, 7, 8, 9));

		int[] plane = { 3, 3, 3, 4, 4, 4, 7, 9 };
		assertTrue(beats(plane, 5, 5, 5, 6, 6, 6, 7, 8));
		assertFalse(beats(plane, 5, 5, 5, 6, 6, 6, 7, 7, 7, 8, 9, 10));

		int[] quad = { 5, 5, 5, 5 };
		assertTrue(beats(quad, 6, 6, 6, 6));
		assertFalse(beats(quad, 4, 4, 4, 4));
		assertFalse(beats(quad, 9, 9, 9));
		assertTrue(beats(quad, 16, 17));

		assertFalse(beats(new int[] { 16, 17 }, 6, 6, 6, 6));
	}

	/** Seat id in role cursor, holding ranks, after the person (seat 0) led table. */
	private CardStack[] answering(int id, int cursor, int[] table, int[] person, int... ranks) {
		assertTrue(lead(table));
		CardStack[] seats = { marked(person), marked(3, 3, 5, 7, 8), marked(3, 3, 5, 7, 8) };
		seats[id] = marked(ranks);
		for (int i = 0; i < 3; i++)
			seats[i].id = i;
		seats[id].cursor = cursor;
		MahjongAi.topPlayer = 0;
		MahjongAi.currentPlayer = id;
		ai.planTurn(seats[id], seats);
		return seats;
	}

	@Test
	public void aComputerSeatPlaysOneMeldATurn() {
		int[] single = { 4 };
		// Cursor 0 and cursor 2 each play 6 and keep 14, though 14 would top the table again.
		assertEquals(2, answering(1, 0, single, new int[] { 3, 5, 7 }, 6, 14, 15)[1].count);
		assertEquals(6, ai.tileSlots[1][0].x);
		assertEquals(2, answering(2, 2, single, new int[] { 3, 5, 7 }, 6, 14, 15)[2].count);
		assertEquals(6, ai.tileSlots[2][0].x);
	}

	@Test
	public void aComputerSeatAnswersATripletRunWithTheSameShape() {
		// With the person on one card the seat may bomb, but it holds a plane that answers.
		CardStack[] seats = answering(1, 0, new int[] { 3, 3, 3, 4, 4, 4, 7, 9 }, new int[] { 10 },
				5, 5, 5, 6, 6, 6, 9, 11, 16, 17);
		assertEquals(2, seats[1].count);
		assertEquals(5, ai.tileSlots[1][0].x);
	}
}
