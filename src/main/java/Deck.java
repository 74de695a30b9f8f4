import java.util.Random;

public final class Deck
{
	/**
	 * Suits 0 to 3; suit 4 is reserved for the jokers.
	 */
	private static int[] suits = new int[]{ 0, 1, 2, 3 };
	// Ranks run from 3 up to 15.
	private static int[] ranks = new int[]{ 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };

	public Point[] cards = new Point[54];
	private Random random = null;

	public Deck()
	{
		random = new Random();
		// Seeding from the clock gives a different deal on each run.
		long time = System.currentTimeMillis();
		random.setSeed(time);

		int idx = 0;
		for (int i = 0; i <= 3; i++)
		{
			for (int k = 0; k < 13; k++)
			{
				cards[idx++] = new Point(suits[i], ranks[k]);
			}
		}
		// Two jokers without a suit.
		cards[idx++] = new Point(4, 16);
		cards[idx] = new Point(4, 17);
	}

	public final void shuffle()
	{
		Point tmp = null;
		for (int i = 54; i > 0; i--)
		{
			// nextInt() % i ranges from -(i - 1) to i - 1, so abs keeps rand within the i cards not
			// yet placed.
			int rand = Math.abs(random.nextInt() % i);
			tmp = cards[rand];
			cards[rand] = cards[i - 1];
			cards[i - 1] = tmp;
		}
	}
}
