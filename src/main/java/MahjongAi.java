/*
 * Chooses and carries out plays for computer seats in a three-seat climbing game, and checks and
 * carries out the tiles a human has marked. Each hand is a CardStack holding sorted Point items
 * plus a 15-slot count array indexed by tile value minus 3, so values 3 to 17 map to indexes 0 to
 * 14. Static fields hold the meld on the table (meldType, minTile, meldSize, pairSize) and the
 * turn state, and all seats share them. planTurn either leads from a decomposition of the hand
 * built by extractMeld on copied counts, or calls tryClaim to answer the table through
 * tryMeldStrategy. Every take method updates the hand, the shown slots and the table state
 * together. Most methods first compare a ChecksumTable entry with the matching checkSeed field and
 * return a default value when they differ.
 */
import java.util.Random;
import java.util.Vector;

public final class MahjongAi {
	// 乱数生成器
	private Random random;

	// 現在の最高ランク
	public static int topRank;

	// 爆弾・ロケットが出された回数
	public static int quadCount;

	// 現在のゲームフェーズ
	public static int phase;

	// 最高ランクを付けたプレイヤー
	public static int topPlayer;

	// 最終アクションプレイヤー
	public static int lastPlayer;

	// 現在のプレイヤー
	public static int currentPlayer;

	// 現在のターンがアクティブかどうか
	public static boolean turnActive;

	/**
	 * Set back to 0 by evaluateClaim after every evaluation and when a human pass moves the turn
	 * on; nothing in this class reads it.
	 */
	public static int cardCursor;

	// 勝利者のプレイヤー
	public static int winnerIndex;

	// ラウンド終了したか
	public static boolean roundOver;

	// 場のメルドの種類
	private static int meldType;

	// 場のメルドの基準となるタイル値
	private static int minTile;

	// 場のメルドの長さまたは付属札の種類
	private static int meldSize;

	// 場のメルドの連続した刻子の組み数
	private static int pairSize;

	// タイル評価順
	private static final int[] tileOrder;

	// メルド判定用の枚数
	private static final int[] meldThresholds;

	// 各プレイヤーが最後に出したタイル
	public Point[][] tileSlots;

	// 整合性チェック用の値
	public static int checkSeed0 = 48440;
	/**
	 * Each checkSeedN is compared with ChecksumTable.entries[N] at the top of the guarded methods.
	 * A mismatch makes that method return false, 0, null or nothing, so planTurn and evaluateClaim
	 * then have no effect.
	 */
	public static int checkSeed1 = 14399;
	public static int checkSeed2 = 31270;
	public static int checkSeed3 = 24679;
	public static int checkSeed4 = 19052;
	public static int checkSeed5 = 49340;
	public static int checkSeed6 = 13654;
	public static int checkSeed7 = 44404;

	// 静的イニシャライザ
	static {
		topRank = 0;
		// Starts at 1, not 0; takeQuad, takeSpecialPair and commitMeld each add one per
		// four-of-a-kind or 16/17 pair played.
		quadCount = 1;
		phase = 0;
		topPlayer = 0;
		lastPlayer = 0;
		currentPlayer = 0;
		turnActive = false;
		cardCursor = 0;
		winnerIndex = 0;
		roundOver = false;
		meldType = 0;
		minTile = 0;
		meldSize = 0;
		pairSize = 0;
		// Extraction codes in the order hands are decomposed: 8 is the 16/17 pair, 5-6 four plus
		// two attachments, 29-35 triplet runs with attachments, 7 four, 24-28 triplet runs, 17-23
		// pair runs, 9-16 straights from longest to shortest, 3-4 triplet plus attachment, then
		// triplet, pair and single. Larger structures are removed first, and loose singles are
		// taken last.
		tileOrder = (new int[]{8, 5, 6, 32, 31, 30, 29, 35, 34, 33, 
				7, 28, 27, 26, 25, 24, 23, 22, 21, 20, 
				19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 
				9, 3, 4, 2, 1, 0});
		// Only indexes 0, 1 and 7 are read. They give the copy counts 1, 2 and 4 needed for a
		// single, a pair and a four when the code checks who holds the highest such group.
		meldThresholds = (new int[]{1, 2, 3, 4, 5, 6, 8, 4, 2, 5, 
				6, 7, 8, 9, 10, 11, 12, 6, 8, 10, 
				12, 14, 16, 18, 6, 9, 12, 15, 18, 8, 
				12, 16, 20, 10, 15, 20});
	}

	/**
	 * イニシャライザ
	 */
	public MahjongAi(){
		// One Random serves the coin flips in tryClaim that decide whether a high single or pair
		// is answered.
		random = new Random();
		// One row per seat id (0 to 2) with 20 slots for the tiles that seat last played. Elements
		// start null, so anything that reads .flag, as planTurn does, needs the slots filled
		// first.
		tileSlots = new Point[3][20];
	}

	/**
	 * CPUの思考ルーチン
	 * @param player 思考するプレイヤー
	 * @param players プレイヤー配列の現在の状態
	 */
	public final void planTurn(CardStack player, CardStack[] players) {
		if (ChecksumTable.entries[2] != checkSeed2)
			return;
		// Every shown slot of this seat is flagged before it decides. evaluateClaim and commitMeld
		// do the same before they refill the row.
		for (int nTileIdx = 0; nTileIdx < 20; nTileIdx++)
			tileSlots[player.id][nTileIdx].flag = 1;
		// When the seat that played last is also the seat to move, no one beat it, so this seat
		// leads freely instead of answering.
		if (lastPlayer == currentPlayer) {
			turnActive = true;
			// avoidKinds[0] and [1] hold kinds not to lead. avoidKinds[2] is 0 only when a watched
			// neighbour holds one single, which holds back leading a single until the last stage.
			// The value -1 matches no tileOrder entry.
			int[] avoidKinds = {-1, -1, -1};
			// 相手が1つのメルドだけで上がれる場合、そのメルドを避ける
			if (!isNearlyComplete(player, 1)) {
				// The neighbour check runs only when this seat cannot shed its whole hand in one
				// part. If it can, avoidKinds stays all -1 and nothing is held back.
				int[] dontWant = {-1, -1, -1};
				CardStack toRight = players[(player.id + 1) % 3];
				CardStack toLeft = players[(player.id + 2) % 3];
				// With cursor 0 both neighbours are watched; with cursor 1 only the left one (id +
				// 2); with cursor 2 only the right one (id + 1). neighborHasCount and tryClaim use
				// the same pattern.
				if (player.cursor == 0) {
					int m2;
					// singleWaitTile returns -1 when the neighbour needs more than one part, and
					// -1 is non-zero, so this branch runs then. Only a result of exactly 0 (one
					// single) reaches the else branch.
					if ((m2 = singleWaitTile(toRight)) != 0) {
						dontWant[0] = m2;
						dontWant[2] = -1;
					} else {
						dontWant[0] = -1;
						dontWant[2] = m2;
					}
					// This second check rewrites dontWant[2], so for cursor 0 the value left there
					// comes from the left neighbour alone.
					if ((m2 = singleWaitTile(toLeft)) != 0) {
						dontWant[1] = m2;
						dontWant[2] = -1;
					} else {
						dontWant[1] = -1;
						dontWant[2] = m2;
					}
				} else if (player.cursor == 1) {
					int m2;
					if ((m2 = singleWaitTile(toLeft)) != 0) {
						dontWant[0] = m2;
						dontWant[2] = -1;
					} else {
						dontWant[0] = -1;
						dontWant[2] = m2;
					}
				} else if (player.cursor == 2) {
					int m2;
					if ((m2 = singleWaitTile(toRight)) != 0) {
						dontWant[0] = m2;
						dontWant[2] = -1;
					} else {
						dontWant[0] = -1;
						dontWant[2] = m2;
					}
				}
				avoidKinds = dontWant;
			}
			Vector<int[]> countsBefore = new Vector<>();
			// remaining is a copy of the counts that extraction consumes. The player's real counts
			// are untouched until applyMeld plays.
			int[] remaining = copyCounts(player.values);
			int partCount = 0;
			int[] kindCounts = new int[36];
			for (int i = 0; i < 36; i++) {
				kindCounts[i] = 0;
				// countsBefore[i] snapshots the counts before kind i is extracted. A later play of
				// kind i then searches only tiles not already taken by kinds earlier in tileOrder.
				countsBefore.addElement(copyCounts(remaining));
				if (avoidKinds[0] != tileOrder[i] && avoidKinds[1] != tileOrder[i]) {
					// Each success removes one copy of the kind from remaining, so a later kind
					// only sees tiles the earlier ones left. Example: counts of 2 at value 3 and 1
					// at value 7, with nothing else, give one pair and one single, so partCount is
					// 2.
					while (extractMeld(player, remaining, tileOrder[i])) {
						kindCounts[i]++;
						partCount++;
					}
				}
			}
			// bestIndex is a position in tileOrder, not a kind. Ties go to the earliest position,
			// and an all-zero array gives 0.
			int bestIndex = indexOfMax(kindCounts);
			int leadDone = 0;
			// With two parts or fewer, the seat plays the first kind in tileOrder order that
			// canTakeMeld judges unbeatable, searching from the high end of the hand.
			if (partCount <= 2) {
				for (int i = 0; i < 36; i++) {
					if (kindCounts[i] > 0) {
						int[] counts = countsBefore.elementAt(i);
						// counts is the snapshot taken before kind i was extracted, so the check
						// and the play see the tiles that were free for this kind.
						if (canTakeMeld(players, counts, tileOrder[i])) {
							applyMeld(player, counts, tileOrder[i], true);
							leadDone = 1;
							break;
						}
					}
				}
			} else {
				// 段階ごとに条件を緩めながら出すメルドを探す
				for (int j = 0; j < 6 && leadDone == 0; j++) {
					// Scanning from position 35 down begins with singles (tileOrder[35] is 0) and
					// moves toward bigger structures.
					for (int i = 35; i >= 0; i--) {
						if (kindCounts[i] > 0) {
							int[] counts = countsBefore.elementAt(i);
							// At stage 0 a kind is a candidate only when no one is shown unable to
							// beat it, or when the hand holds more than two parts of it; from
							// stage 1 on, every held kind is a candidate.
							if (!canTakeMeld(players, counts, tileOrder[i])
									|| kindCounts[i] > 2 || j > 0) {
								int leadKind = tileOrder[i];
								boolean neighborNearOut;
								// For a single or a pair, this flags a watched neighbour holding
								// exactly 1 or 2 tiles, a count that one such play could answer.
								switch(leadKind) {
									case 0:
										neighborNearOut = neighborHasCount(players, player, meldThresholds[0]);
										break;
									case 1:
										neighborNearOut = neighborHasCount(players, player, meldThresholds[1]);
										break;
									default:
										neighborNearOut = false;
										break;
								}
								// Each stage lifts one more limit. Stage 2 allows leading into a
								// neighbour with that count; stage 3 allows kinds other than
								// bestIndex; stage 4 allows the four (7) and the 16/17 pair (8);
								// stage 5 allows a single while avoidKinds[2] is 0. Example: a
								// single that is not bestIndex can only be led from stage 3.
								if ((!neighborNearOut || j > 1) && (bestIndex == i || j > 2)
										&& (tileOrder[i] != 7 && tileOrder[i] != 8 || j > 3)
										&& (avoidKinds[2] != 0 || tileOrder[i] != 0 || j > 4)) {
									// Only the last stage searches from the high end of the hand;
									// earlier stages play the lowest qualifying tiles.
									if (j == 5) {
										applyMeld(player, counts, tileOrder[i], true);
									} else {
										applyMeld(player, counts, tileOrder[i], false);
									}
									leadDone = 1;
									break;
								}
							}
						}
					}
				}
			}
			// If no stage found a play, the seat leads the kind nearest the end of tileOrder that
			// has any part. An empty decomposition plays nothing.
			if (leadDone == 0) {
				for (int i = 35; i >= 0; i--) {
					if (kindCounts[i] > 0) {
						applyMeld(player, countsBefore.elementAt(i), tileOrder[i], true);
						break;
					}
				}
			}
		} else if (lastPlayer != currentPlayer) {
			try {
				// visible is cleared before answering, and every take method sets it true when it
				// plays, so afterwards it shows whether this seat played. Exceptions from tryClaim
				// are caught and dropped, so the win check below still runs.
				player.visible = false;
				tryClaim(players, player);
			} catch (Exception ex) {}
		}
		// phase 10 and roundOver are set here. evaluateClaim sets phase 10 for a human win but not
		// roundOver.
		if (player.count == 0) {
			phase = 10;
			winnerIndex = player.id;
			roundOver = true;
		}
	}

	/**
	 * クレーム思考ルーチン
	 * @param players プレイヤー配列の現在の状態
	 * @param player 思考するプレイヤー
	 */
	private void tryClaim(CardStack[] players, CardStack player){
		if (ChecksumTable.entries[4] != checkSeed4)
			return;
		// Kinds ahead of the table meld's kind in tileOrder are extracted first. leftover is what
		// remains, so an answer taken from it does not break up those larger structures.
		int[] ret = copyCounts(player.values);
		int[] kindCounts = new int[36];
		int[] leftover = null;
		// 場のメルドの種類に達するまで手札を分解し、その時点の残りを保持する
		for (int i = 0; i < 36; i++) {
			kindCounts[i] = 0;
			// When meldTileValue gives -1, no tileOrder entry matches, and leftover stays null.
			if (tileOrder[i] == meldTileValue(meldType)) {
				leftover = copyCounts(ret);
				break;
			}
			while (extractMeld(player, ret, tileOrder[i])) {
				kindCounts[i]++;
			}
		}
		boolean talked = false;
		// Seat id + 1 is treated as the right neighbour and id + 2 as the left, matching planTurn.
		CardStack toRight = players[(player.id + 1) % 3];
		CardStack toLeft = players[(player.id + 2) % 3];
		if (player.cursor == 0) {
			// A neighbour down to one tile makes the seat answer with nosin set, which stops a
			// normal single and leads to a bomb or a winning single instead. The whole hand is
			// tried when leftover fails.
			if (toRight.count == 1 || toLeft.count == 1) {
				talked = tryMeldStrategy(players, player, leftover, meldType,
						true, true, false);
				if (!talked) {
					tryMeldStrategy(players, player, player.values,
							meldType, true, true, false);
					return;
				}
			} else if (toRight.count == 2 || toLeft.count == 2) {
				talked = tryMeldStrategy(players, player, leftover, meldType,
						true, false, true);
				if (!talked) {
					tryMeldStrategy(players, player, player.values,
							meldType, true, false, true);
					return;
				}
			} else if (toRight.count > 2 && toLeft.count > 2) {
				// For a single or pair topped by tile 12 or more, the answer from leftover is tried
				// only when nextInt() % 2 (-1, 0 or 1) has absolute value 0, about half the time.
				// Any other table meld is always tried.
				if (minTile >= 12 && (meldType == 0 || meldType == 1)
						&& Math.abs(random.nextInt() % 2) == 0
						|| (meldType != 0 && meldType != 1)
						|| (minTile < 12 && (meldType == 0 || meldType == 1)))
					talked = tryMeldStrategy(players, player, leftover, meldType,
							false, false, false);
				// When both neighbours hold more than two tiles, the whole hand is used only if a
				// neighbour could finish in two parts or canFormMeld agrees. meldType is passed
				// where an extraction code is expected; 0 and 1 mean the same in both, and any
				// type other than 0, 1 or 7 makes canFormMeld return true.
				if (!talked && (isNearlyComplete(toRight, 2)
						|| isNearlyComplete(toLeft, 2)
						|| canFormMeld(players, meldType))) {
					tryMeldStrategy(players, player, player.values, meldType,
							false, false, false);
					return;
				}
			}
		} else if (player.cursor == 1) {
			// Java binds && before ||, so the seat answers when lastPlayer is not (topPlayer + 2)
			// % 3, or it can finish in two parts, or the table is a single or pair no higher than
			// 10 while the right neighbour cannot finish in one part. Example: topPlayer 0 and
			// lastPlayer 2 make the first test false.
			if (lastPlayer != (topPlayer + 2) % 3
					|| isNearlyComplete(player, 2)
					|| minTile <= 10 && meldType < 2
					&& !isNearlyComplete(toRight, 1)) {
				if (toLeft.count == 1) {
					talked = tryMeldStrategy(players, player, leftover, meldType,
							true, true, false);
					if (!talked) {
						tryMeldStrategy(players, player, player.values,
								meldType, true, true, false);
						return;
					}
				} else if (toLeft.count == 2) {
					talked = tryMeldStrategy(players, player, leftover, meldType,
							true, false, true);
					if (!talked) {
						tryMeldStrategy(players, player, player.values,
								meldType, true, false, true);
						return;
					}
				} else if (toLeft.count > 2) {
					if (minTile >= 12 && (meldType == 0 || meldType == 1)
							&& Math.abs(random.nextInt() % 2) == 0
							|| (meldType != 0 && meldType != 1)
							|| (minTile < 12
							&& (meldType == 0 || meldType == 1)))
						talked = tryMeldStrategy(players, player, leftover,
								meldType, false, false, false);
					// The whole hand is retried only after the leftover attempt failed.
					if (!talked && (isNearlyComplete(toLeft, 2)
							|| canFormMeld(players, meldType))) {
						tryMeldStrategy(players, player, player.values,
								meldType, false, false, false);
						return;
					}
				}
			}
		} else if (player.cursor == 2 && (lastPlayer != (topPlayer + 1) % 3
				|| isNearlyComplete(player, 2)
				|| minTile <= 10 && meldType < 2
				&& !isNearlyComplete(toLeft, 1))) {
			// The cursor 2 branch mirrors cursor 1 but watches the right neighbour and tests
			// (topPlayer + 1) % 3. There is no return after the whole-hand retry because nothing
			// follows.
			if (toRight.count == 1) {
				talked = tryMeldStrategy(players, player, leftover, meldType,
						true, true, false);
				if (!talked) {
					tryMeldStrategy(players, player, player.values,
							meldType, true, true, false);
					return;
				}
			} else if (toRight.count == 2) {
				talked = tryMeldStrategy(players, player, leftover, meldType,
						true, false, true);
				if (!talked) {
					tryMeldStrategy(players, player, player.values,
							meldType, true, false, true);
					return;
				}
			} else if (toRight.count > 2) {
				if (minTile >= 12 && (meldType == 0 || meldType == 1)
						&& Math.abs(random.nextInt() % 2) == 0
						|| (meldType != 0 && meldType != 1)
						|| (minTile < 12
						&& (meldType == 0 || meldType == 1)))
					talked = tryMeldStrategy(players, player, leftover,
							meldType, false, false, false);
				if (!talked && (isNearlyComplete(toRight, 2)
						|| canFormMeld(players, meldType))) {
					tryMeldStrategy(players, player, player.values,
							meldType, false, false, false);
				}
			}
		}
	}

	/**
	 * 一番要素の大きいインデックスを取得
	 * @param input 入力配列
	 * @return 一番要素の大きいインデックス
	 */
	private static int indexOfMax(int[] input) {
		if (ChecksumTable.entries[3] != checkSeed3)
			return 0;
		int ri = 0;
		// l starts at -1 so the first element is always taken, and only strictly larger values
		// replace it. An empty array returns 0.
		int l = -1;
		for (int i1 = 0; i1 < input.length; i1++) {
			if (l < input[i1]) {
				ri = i1;
				l = input[i1];
			}
		}
		return ri;
	}

	/**
	 * 手札が1つのメルドだけに分解できるなら、そのメルドの種別を返す
	 * @param player 判定対象プレイヤー
	 * @return メルドの種別 該当しないなら-1
	 */
	private int singleWaitTile(CardStack player){
		if (ChecksumTable.entries[3] != checkSeed3)
			return 0;
		int[] counts = copyCounts(player.values);
		int parts = 0;
		int lastFound = 0;
		// lastFound keeps the last kind extracted; it matters only when exactly one part was
		// found. Example: a hand of one tile extracts only kind 0 and returns 0; an empty hand
		// finds no part and returns -1.
		for (int i = 0; i < 36; i++) {
			while (extractMeld(player, counts, tileOrder[i])) {
				lastFound = tileOrder[i];
				parts++;
			}
		}
		if (parts == 1)
			return lastFound;
		return -1;
	}

	/**
	 * 手札を分解したメルド数が指定数以下かどうか
	 * @param player 判定対象プレイヤー
	 * @param numParts メルド数の上限
	 * @return 指定数以下かどうか
	 */
	private boolean isNearlyComplete(CardStack player, int numParts) {
		if (ChecksumTable.entries[4] != checkSeed4)
			return false;
		int[] counts = copyCounts(player.values);
		int parts = 0;
		// The count of parts comes from the same tileOrder decomposition as planTurn. An empty
		// hand gives 0 parts, so any numParts of 0 or more returns true.
		for (int i = 0; i < 36; i++) {
			while (extractMeld(player, counts, tileOrder[i])) {
				parts++;
			}
		}
		if (parts <= numParts) {
			return true;
		}
		return false;
	}

	/**
	 * メルドの種類から取り出し種別の番号を算出
	 * @param meldType メルドの種類
	 * @return 取り出し種別の番号 該当しないなら-1
	 */
	private static int meldTileValue(int meldType) {
		if (ChecksumTable.entries[0] != checkSeed0)
			return 0;
		// Maps a table meld type written by setState back to the extraction code that rebuilds it.
		// The run and attachment sizes come from the static meldSize and pairSize.
		switch (meldType) {
			case(0):
				return 0;
			case(1):
				return 1;
			case(2):
				return 2;
			case(3):
				// A straight of length 7 gives 7 - 5 + 9 = 11, and extractMeld turns 11 back into
				// length 11 - 9 + 5 = 7.
				return meldSize - 5 + 9;
			case(4):
				// A run of 4 pairs gives 4 - 3 + 17 = 18; a run of 3 triplets in the next case
				// gives 3 - 2 + 24 = 25.
				return meldSize - 3 + 17;
			case(5):
				return meldSize - 2 + 24;
			case(6):
				if (meldSize == 1) {
					return 3;
				}
				if (meldSize == 2) {
					return 4;
				}
				break;
			case(7):
				if (meldSize == 1) {
					return 5;
				}
				if (meldSize == 2) {
					return 6;
				}
				break;
			case(8):
				if (meldSize == 1) {
					// Type 8 is keyed by the number of triplets: two triplets with single
					// attachments give 29, and with pair attachments the next branch gives 33.
					return pairSize - 2 + 29;
				}
				if (meldSize == 2) {
					return pairSize - 2 + 33;
				}
				break;
			case(9):
				return 7;
			case(10):
				return 8;
			default:
				break;
		}
		// Reached for types 6 to 8 when meldSize is neither 1 nor 2, and for any unknown type. -1
		// matches no tileOrder entry.
		return -1;
	}

	/**
	 * 相手の手持ちを逆算し、メルドがとれるかどうかを計算
	 * @param players プレイヤー配列
	 * @param cards メルド考慮後の手持ちカード
	 * @param tileValue 取り出し種別の番号
	 * @return メルドが取れるかどうか
	 */
	private boolean canTakeMeld(CardStack[] players, int[] cards, int tileValue ){
		if (ChecksumTable.entries[1] != checkSeed1)
			return false;
		// For singles, pairs and fours, the highest qualifying index in cards is compared with the
		// highest such index held by any of the three seats. The 16/17 pair always passes and
		// every other kind fails.
		switch(tileValue) {
			case(0): {
				// Example: if cards still hold a single at index 12 and another seat holds one at
				// index 14, the highest is 14, so the check fails.
				int i2 = highestIndexAtLeastOne(cards, meldThresholds[0]);
				return maxCountMatches(players, meldThresholds[0], i2);
			}
			case(1): {
				int i2 = highestIndexAtLeastOne(cards, meldThresholds[1]);
				return maxCountMatches(players, meldThresholds[1], i2);
			}
			case(7): {
				int i2 = highestIndexAtLeastOne(cards, meldThresholds[7]);
				return maxCountMatches(players, meldThresholds[7], i2);
			}
			case(8):
				return true;
			default:
				return false;
		}
	}

	/**
	 * 相手の残り枚数が指定値と等しいかどうか
	 * @param players プレイヤー配列
	 * @param player 判定対象プレイヤー
	 * @param count 比較する枚数
	 * @return 対象となる相手の残り枚数が指定値と等しいかどうか
	 */
	private static boolean neighborHasCount(CardStack[] players, CardStack player, int count) {
		if (ChecksumTable.entries[4] != checkSeed4)
			return false;
		// Reads the tile counts of the two other seats, using the same right/left indexing as
		// planTurn.
		int count1 = players[(player.id + 1) % 3].count;
		int count2 = players[(player.id + 2) % 3].count;
		if (player.cursor == 0) {
			if (count1 == count || count2 == count) {
				return true;
			}
		} else if (player.cursor == 1) {
			if (count2 == count) {
				return true;
			}
		} else if (player.cursor == 2 && count1 == count) {
			return true;
		}
		return false;
	}

	/**
	 * 全プレイヤーで指定枚数以上ある最大のインデックスが指定値と等しいかどうか評価
	 * @param players プレイヤー配列
	 * @param minCount 必要な枚数
	 * @param index 比較するインデックス
	 * @return 等しいかどうか
	 */
	private boolean maxCountMatches(CardStack[] players, int minCount, int index){
		if (ChecksumTable.entries[1] != checkSeed1)
			return false;
		// The search covers all three seats, the asker included. If no one holds enough copies,
		// highest stays -1 and matches an index of -1.
		int highest = -1;
		for (int i = 0; i < 3; i++) {
			int found = highestIndexAtLeastOne(players[i].values, minCount);
			if (highest < found) {
				highest = found;
			}
		}
		if (highest == index) {
			return true;
		}
		return false;
	}

	/**
	 * 取り出し種別に応じて、場で一番強いメルドを出せるかどうか評価
	 * @param players プレイヤー配列
	 * @param tileValue 取り出し種別の番号
	 * @return 一番強いメルドを出せるかどうか
	 */
	private boolean canFormMeld(CardStack[] players, int tileValue ){
		if (ChecksumTable.entries[0] != checkSeed0)
			return false;
		// Only single, pair and four are checked; any other code counts as playable.
		switch(tileValue) {
			case(0):
				return canFormMeldAt(players, meldThresholds[0]);
			case(1):
				return canFormMeldAt(players, meldThresholds[1]);
			case(7):
				return canFormMeldAt(players, meldThresholds[7]);
			default:
				return true;
		}
	}

	/**
	 * 現在のプレイヤーが指定枚数以上の組みで場で一番強いものを持っているかどうか
	 * @param players プレイヤー配列
	 * @param minCount 必要な枚数
	 * @return 一番強いものを持っているかどうか
	 */
	private boolean canFormMeldAt(CardStack[] players, int minCount) {
		if (ChecksumTable.entries[1] != checkSeed1)
			return false;
		// The current seat is judged by its second-highest qualifying index and the others by
		// their highest. Example: singles at indexes 14 and 10 give 10; against an opponent best
		// of 12 the result is false, and against 9 it is true. It reads players[currentPlayer],
		// not a passed seat.
		int ownIndex = highestIndexAtLeast(players[currentPlayer].values, minCount);
		int best = -1;
		for (int i = 0; i < 3; i++) {
			int i2;
			if (i == currentPlayer) {
				i2 = highestIndexAtLeast(players[i].values, minCount);
			} else {
				i2 = highestIndexAtLeastOne(players[i].values, minCount);
			}
			if (best < i2) {
				best = i2;
			}
		}
		if (best == ownIndex) {
			return true;
		}
		return false;
	}

	/**
	 * 指定枚数以上あるインデックスのうち、大きい方から2番目のインデックス
	 * 該当が1つだけならそのインデックス
	 * @param cards 手持ちカード配列
	 * @param minCount 必要な枚数
	 * @return インデックス 該当しないなら-1
	 */
	private static int highestIndexAtLeast(int[] cards, int minCount) {
		if (ChecksumTable.entries[4] != checkSeed4)
			return 0;
		int found = 0;
		int lastIndex = -1;
		// The scan runs from index 14 down. Example: counts of 1 at indexes 14 and 12 return 12; a
		// single qualifying index is returned itself, and none gives -1.
		for (int i = 14; i >= 0; i--) {
			if (cards[i] >= minCount) {
				lastIndex = i;
				found++;
			}
			if (found == 2) {
				return i;
			}
		}
		if (found == 1)
			return lastIndex;
		return -1;
	}

	/**
	 * 指定枚数以上あるもっとも大きいインデックス
	 * @param cards 手持ちカード配列
	 * @param minCount 必要な枚数
	 * @return インデックス 該当しないなら-1
	 */
	private static int highestIndexAtLeastOne(int[] cards, int minCount) {
		if (ChecksumTable.entries[3] != checkSeed3)
			return 0;
		// The first qualifying index from the top is the highest; -1 means no value has minCount
		// copies.
		for (int i = 14; i >= 0; i--) {
			if (cards[i] >= minCount) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * メルドの実行
	 * @param player 実行対象プレイヤー
	 * @param cards 手持ちカードを配列化したもの
	 * @param tileValue 取り出し種別の番号
	 * @param touchc trueなら手札の末尾から探す
	 */
	private void applyMeld(CardStack player, int[] cards, int tileValue , boolean touchc) {
		if (ChecksumTable.entries[2] != checkSeed2)
			return;
		// The table fields are set before each take call because the take methods read minTile,
		// meldSize and pairSize to search. A successful play then overwrites them through
		// setState. A minTile of 0 lets any tile qualify, since tile values start at 3.
		switch(tileValue) {
			case(0):
				meldType = 0;
				minTile = 0;
				meldSize = 0;
				takeSingleTile(player, cards, touchc);
				break;
			case(1):
				meldType = 1;
				minTile = 0;
				meldSize = 0;
				takePair(player, cards, touchc);
				break;
			case(2):
				meldType = 2;
				minTile = 0;
				meldSize = 0;
				takeTriplet(player, cards);
				break;
			case(5):
			case(6):
				// Codes 5 and 6 become table type 7, four plus attachments; meldSize 1 means two
				// singles and 2 means two pairs.
				meldType = 7;
				minTile = 0;
				meldSize = tileValue - 5 + 1;
				takeQuadAndPairs(player, cards);
				break;
			case(3):
			case(4):
				meldType = 6;
				minTile = 0;
				// Codes 3 and 4 become table type 6, with meldSize 1 for a single attachment and 2
				// for a pair.
				meldSize = tileValue - 3 + 1;
				takeTripletAndSingle(player, cards);
				break;
			case(7):
				meldType = 9;
				minTile = 0;
				meldSize = 0;
				takeQuad(player, cards);
				break;
			case(8):
				meldType = 10;
				minTile = 0;
				meldSize = 0;
				takeSpecialPair(player);
				break;
			case(9):
			case(10):
			case(11):
			case(12):
			case(13):
			case(14):
			case(15):
			case(16):
				meldType = 3;
				// The values are chosen so the search starts at tile 3. Code 9 gives minTile 6 and
				// meldSize 5, so takeSequence starts at 6 - 5 + 2 = 3, and its straight is five
				// long.
				minTile = tileValue + 6 - 9;
				meldSize = tileValue + 5 - 9;
				takeSequence(player, cards);
				break;
			case(17):
			case(18):
			case(19):
			case(20):
			case(21):
			case(22):
			case(23):
				meldType = 4;
				// Code 17 gives minTile 4 and meldSize 3, so the pair run search starts at 4 - 3 +
				// 2 = 3.
				minTile = tileValue + 4 - 17;
				meldSize = tileValue + 3 - 17;
				takeSequenceOfPairs(player, cards);
				break;
			case(24):
			case(25):
			case(26):
			case(27):
			case(28):
				meldType = 5;
				// Code 24 gives minTile 3 and meldSize 2, so a two-triplet run is searched from
				// tile 3.
				minTile = tileValue + 3 - 24;
				meldSize = tileValue + 2 - 24;
				takeSequenceOfTriplets(player, cards);
				break;
			case(29):
			case(30):
			case(31):
			case(32):
				meldType = 8;
				// Code 29 gives minTile 3 and pairSize 2, so takeTripletSequenceWithPair starts at
				// 3 - 2 + 2 = 3 with single attachments.
				minTile = tileValue + 3 - 29;
				meldSize = 1;
				pairSize = tileValue + 2 - 29;
				takeTripletSequenceWithPair(player, cards);
				break;
			case(33):
			case(34):
			case(35):
				meldType = 8;
				// The same layout with pair attachments: code 33 means two triplets, 34 three and
				// 35 four.
				minTile = tileValue + 3 - 33;
				meldSize = 2;
				pairSize = tileValue + 2 - 33;
				takeTripletSequenceWithPair(player, cards);
				break;
			default:
				break;
		}
	}

	/**
	 * 場のメルドの種類に応じて出せるかどうか判断し、かつ出すところまで実行
	 * @param players プレイヤー配列の現在の状態
	 * @param player 実行対象プレイヤー
	 * @param cards 手持ちカードを配列化したもの
	 * @param tileValue 場のメルドの種類
	 * @param onlyc trueなら手札の末尾から探し、爆弾も使う
	 * @param nosin 相手の残りが1枚のときの指定
	 * @param nopair 相手の残りが2枚のときの指定
	 * @return メルドを出せたかどうか
	 */
	private boolean tryMeldStrategy(CardStack[] players, CardStack player, int[] cards, int tileValue, boolean onlyc, boolean nosin, boolean nopair){
		if (ChecksumTable.entries[5] != checkSeed5)
			return false;
		boolean idNumsMax = false;
		// tileValue here is the table's meld type, not an extraction code. Types 6 and 7 rely on
		// the table meldSize to pick single or pair attachments.
		switch(tileValue) {
			case(0):
				// With nosin set, a table single is not answered by the normal search; the nosin
				// block below decides instead.
				if (!nosin)
					idNumsMax = takeSingleTile(player, cards, onlyc);
				break;
			case(1):
				if (!nopair)
					idNumsMax = takePair(player, cards, onlyc);
				break;
			case(2):
				idNumsMax = takeTriplet(player, cards);
				break;
			case(3):
				idNumsMax = takeSequence(player, cards);
				break;
			case(4):
				idNumsMax = takeSequenceOfPairs(player, cards);
				break;
			case(5):
				idNumsMax = takeSequenceOfTriplets(player, cards);
				break;
			case(6):
				idNumsMax = takeTripletAndSingle(player, cards);
				break;
			case(7):
				idNumsMax = takeQuadAndPairs(player, cards);
				break;
			case(8):
				idNumsMax = takeTripletSequenceWithPair(player, cards);
				break;
			default:
				break;
		}
		// Bombs are tried only when onlyc is set or the hand is nearly done, and only if nothing
		// was played yet. takeQuad always returns false, so a quad play shows only through
		// player.visible.
		if ((onlyc || isNearlyComplete(player, 2)) && !player.visible) {
			idNumsMax = takeQuad(player, cards);
		}
		if ((onlyc || isNearlyComplete(player, 2)) && !player.visible) {
			idNumsMax = takeSpecialPair(player);
		}
		// With a neighbour on one tile, the seat first plays its top single if it is unbeatable,
		// then a bomb, and finally its highest single if the table is still a single.
		if (nosin) {
			if (!player.visible && meldType == 0 && canTakeMeld(players, player.values, meldTileValue(0))) {
				idNumsMax = takeSingleTile(player, player.values, true);
			}
			int jokerPair = 0;
			// Indexes 13 and 14 hold values 16 and 17; one of each makes the special pair.
			if (player.values[13] == 1 && player.values[14] == 1) {
				jokerPair++;
			}
			int quadKinds = 0;
			// Indexes 0 to 12 (values 3 to 15) are counted for fours.
			for (int i = 0; i < 13; i++) {
				if (player.values[i] == 4) {
					quadKinds++;
				}
			}
			// Against a table four only the 16/17 pair can win; against anything else a four is
			// preferred over the special pair.
			if (!player.visible) {
				if (meldType == 9 && jokerPair == 1) {
					idNumsMax = takeSpecialPair(player);
				} else if (meldType != 9) {
					if (quadKinds > 0) {
						idNumsMax = takeQuad(player, player.values);
					} else if (jokerPair == 1) {
						idNumsMax = takeSpecialPair(player);
					}
				}
			}
			if (!player.visible && meldType == 0) {
				idNumsMax = takeSingleTile(player, player.values, true);
			}
		}
		// Mirrors the nosin block for a table pair when a neighbour holds two tiles.
		if (nopair) {
			if (!player.visible && meldType == 1 && canTakeMeld(players, player.values, meldTileValue(1))) {
				idNumsMax = takePair(player, player.values, true);
			}
			int jokerPair = 0;
			if (player.values[13] == 1 && player.values[14] == 1) {
				jokerPair++;
			}
			int quadKinds = 0;
			for (int i = 0; i < 13; i++) {
				if (player.values[i] == 4) {
					quadKinds++;
				}
			}
			if (!player.visible) {
				if (meldType == 9 && jokerPair == 1) {
					idNumsMax = takeSpecialPair(player);
				} else if (meldType != 9) {
					if (quadKinds > 0) {
						idNumsMax = takeQuad(player, player.values);
					} else if (jokerPair == 1) {
						idNumsMax = takeSpecialPair(player);
					}
				}
			}
			if (!player.visible && meldType == 1) {
				idNumsMax = takePair(player, player.values, true);
			}
		}
		return idNumsMax;
	}

	/**
	 * 配列のコピー
	 * @param amount コピー元の配列
	 * @return コピーした配列
	 */
	private static int[] copyCounts(int[] amount) {
		if (ChecksumTable.entries[5] != checkSeed5)
			return null;
		// Always copies the first 15 entries, one per tile value from 3 to 17.
		int[] copied = new int[15];
		for (int i = 0; i < 15; i++) {
			copied[i] = amount[i];
		}
		return copied;
	}

	/**
	 * 指定した取り出し種別のメルドを枚数配列から取り出す
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカードを配列化したもの（取り出した分が減る）
	 * @param tileValue 取り出し種別の番号
	 * @return 取り出せたかどうか
	 */
	private boolean extractMeld(CardStack player, int[] cards, int tileValue ){
		if (ChecksumTable.entries[2] != checkSeed2)
			return false;
		boolean s5oh = false;
		// Dispatches an extraction code to the helper that removes one such group from cards. Only
		// cards changes; the player is read just for its tile count.
		switch(tileValue) {
			case(0):
				s5oh = takeTiles(player, cards, 1);
				break;
			case(1):
				s5oh = takeTiles(player, cards, 2);
				break;
			case(2):
				s5oh = takeTiles(player, cards, 3);
				break;
			case(3):
			case(4):
				s5oh = takeSetOfKind(player, cards, tileValue - 3 + 1);
				break;
			case(5):
			case(6):
				s5oh = takeQuadOfKind(player, cards, tileValue - 5 + 1);
				break;
			case(7):
				// takeTiles refuses 4, so code 7 never extracts, and a decomposition never counts
				// a four on its own.
				s5oh = takeTiles(player, cards, 4);
				break;
			case(8):
				s5oh = takeSpecialPairCounts(player, cards);
				break;
			case(9):
			case(10):
			case(11):
			case(12):
			case(13):
			case(14):
			case(15):
			case(16):
				s5oh = takeSequenceOfLength(player, cards, tileValue - 9);
				break;
			case(17):
			case(18):
			case(19):
			case(20):
			case(21):
			case(22):
			case(23):
				s5oh = takeSequenceOfPairsOfLength(player, cards, tileValue - 17);
				break;
			case(24):
			case(25):
			case(26):
			case(27):
			case(28):
				s5oh = takeSequenceOfTripletsOfLength(player, cards, tileValue - 24);
				break;
			case(29):
			case(30):
			case(31):
			case(32):
				s5oh = takeTripletSequenceWithPairOfLength(player, cards, tileValue - 29);
				break;
			case(33):
			case(34):
			case(35):
				s5oh = takeTripletSequenceWithTwoPairOfLength(player, cards, tileValue - 33);
				break;
			default:
				break;
		}
		return s5oh;
	}

	/**
	 * 16と17の組みを枚数配列から取り出す
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカード配列
	 * @return 取り出せたかどうか
	 */
	private static boolean takeSpecialPairCounts(CardStack player, int[] cards) {
		boolean found = false;
		// The counts at indexes 13 and 14 must sum to two, and each is then reduced by one.
		if (player.count >= 2 && cards[13] + cards[14] == 2) {
			cards[13]--;
			cards[14]--;
			found = true;
		}
		return found;
	}

	/**
	 * 順子（長さ lengthOffset + 5）を枚数配列から取り出す
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカード配列
	 * @param lengthOffset 長さから5を引いた値
	 * @return 取り出せたかどうか
	 */
	private static boolean takeSequenceOfLength(CardStack player, int[] cards, int lengthOffset) {
		boolean found = false;
		// Length L is lengthOffset + 5, and the starts run up to 7 - lengthOffset, so a straight
		// ends by index 11 (value 14).
		if (player.count >= lengthOffset + 5) {
			int last = 7 - lengthOffset;
			for (int start = 0; start <= last; start++) {
				int hits = 0;
				int doubles = 0;
				for (int j = 0; j < lengthOffset + 5; j++) {
					// Each step must hold 1 or 2 copies; a count of 3 or more is left alone so
					// triplets are not broken.
					if (cards[start + j] > 0 && cards[start + j] < 3) {
						if (cards[start + j] > 1) {
							doubles++;
						}
						hits++;
					}
				}
				// Doubles must be fewer than L / 4 with integer division. L = 5 allows none; L = 8
				// allows one. The lowest qualifying start is taken.
				if (hits == lengthOffset + 5 && doubles < (lengthOffset + 5) / 4) {
					for (int j = 0; j < lengthOffset + 5; j++) {
						cards[start + j]--;
					}
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * 連続した対子（長さ lengthOffset + 3）を枚数配列から取り出す
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカード配列
	 * @param lengthOffset 長さから3を引いた値
	 * @return 取り出せたかどうか
	 */
	private static boolean takeSequenceOfPairsOfLength(CardStack player, int[] cards, int lengthOffset) {
		boolean found = false;
		// The hand must hold 2 * (lengthOffset + 3) tiles. Each step needs exactly 2 copies, and
		// the run ends by index 11.
		if (player.count >= 6 + (lengthOffset << 1)) {
			int last = 9 - lengthOffset;
			for (int start = 0; start <= last; start++) {
				int hits = 0;
				for (int j = 0; j < lengthOffset + 3; j++) {
					if (cards[start + j] == 2) {
						hits++;
					}
				}
				if (hits == lengthOffset + 3) {
					for (int j = 0; j < lengthOffset + 3; j++) {
						cards[start + j] -= 2;
					}
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * 連続した刻子（長さ lengthOffset + 2）を枚数配列から取り出す
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカード配列
	 * @param lengthOffset 長さから2を引いた値
	 * @return 取り出せたかどうか
	 */
	private static boolean takeSequenceOfTripletsOfLength(CardStack player, int[] cards, int lengthOffset) {
		boolean found = false;
		// 6 + 3 * lengthOffset equals three tiles for each of the lengthOffset + 2 steps. Each
		// step needs exactly 3 copies.
		if (player.count >= 6 + lengthOffset * 3) {
			int last = 10 - lengthOffset;
			for (int start = 0; start <= last; start++) {
				int hits = 0;
				for (int j = 0; j < lengthOffset + 2; j++) {
					if (cards[start + j] == 3) {
						hits++;
					}
				}
				if (hits == lengthOffset + 2) {
					for (int j = 0; j < lengthOffset + 2; j++) {
						cards[start + j] -= 3;
					}
					found = true;
					break;
				}
			}
		}
		return found;
	}

	/**
	 * 連続した刻子と同数の単体を枚数配列から取り出す
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカード配列
	 * @param lengthOffset 刻子の組み数から2を引いた値
	 * @return 取り出せたかどうか
	 */
	private static boolean takeTripletSequenceWithPairOfLength(CardStack player, int[] cards, int lengthOffset) {
		boolean found = false;
		int last = 10 - lengthOffset;
		// The hand must hold four tiles per triplet. The start bound is strict here, so the
		// triplets end by index 10.
		if (player.count >= 8 + (lengthOffset << 2)) {
			for (int start = 0; start < last; start++) {
				int hits = 0;
				for (int j = 0; j < lengthOffset + 2; j++) {
					// Counts of 3 or 4 both qualify as a triplet step.
					if (cards[start + j] > 2) {
						hits++;
					}
				}
				if (hits == lengthOffset + 2) {
					int kickers = 0;
					int[] kickerIndexes = new int[hits];
					// The limit is 12 when player.count - 8 + 4 * lengthOffset is below 2,
					// otherwise 15. With lengthOffset 0, a nine-tile hand gives 1, so attachments
					// then come only from indexes 0 to 11.
					int limit = player.count - 8 + (lengthOffset << 2) < 2 ? 12 : 15;
					for (int j = 0; j < limit; j++) {
						// Attachments are values held exactly once, taken from the lowest index
						// up. One is needed per triplet.
						if (cards[j] == 1) {
							kickerIndexes[kickers] = j;
							kickers++;
						}
						if (kickers == hits) {
							break;
						}
					}
					if (kickers == hits) {
						for (int j = 0; j < lengthOffset + 2; j++) {
							cards[kickerIndexes[j]]--;
							cards[start + j] -= 3;
						}
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * 連続した刻子と同数の対子を枚数配列から取り出す
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカード配列
	 * @param lengthOffset 刻子の組み数から2を引いた値
	 * @return 取り出せたかどうか
	 */
	private static boolean takeTripletSequenceWithTwoPairOfLength(CardStack player, int[] cards, int lengthOffset) {
		boolean found = false;
		int last = 10 - lengthOffset;
		// The hand must hold five tiles per triplet. Pair attachments must hold exactly 2 copies
		// and may come from any index.
		if (player.count >= 10 + lengthOffset * 5) {
			for (int start = 0; start < last; start++) {
				int hits = 0;
				for (int j = 0; j < lengthOffset + 2; j++) {
					if (cards[start + j] > 2) {
						hits++;
					}
				}
				if (hits == lengthOffset + 2) {
					int kickers = 0;
					int[] kickerIndexes = new int[hits];
					for (int j = 0; j < 15; j++) {
						if (cards[j] == 2) {
							kickerIndexes[kickers] = j;
							kickers++;
						}
						if (kickers == hits) {
							break;
						}
					}
					if (kickers == hits) {
						for (int j = 0; j < lengthOffset + 2; j++) {
							cards[kickerIndexes[j]] -= 2;
							cards[start + j] -= 3;
						}
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	/**
	 * 同じタイルを指定枚数取り出す（4枚は対象外）
	 * @param player 対象プレイヤー
	 * @param cards 手持ちカード配列
	 * @param num 取り出す枚数
	 * @return 取り出せたかどうか
	 */
	private static boolean takeTiles(CardStack player, int[] cards, int num){
		if (ChecksumTable.entries[2] != checkSeed2)
			return false;
		boolean s5oh = false;
		// The lowest index with at least num copies is used, so a triplet may give up a single or
		// a pair when nothing larger claimed it.
		if (player.count >= num && num != 4) {
			for (int i = 0; i < 15; i++) {
				if (cards[i] >= num) {
					cards[i] -= num;
					return true;
				}
			}
			return s5oh;
		}
		return s5oh;
	}

	/**
	 * 刻子と付属札（単体または対子）を取り出す
	 * @param player 対象プレイヤー
	 * @param tiles 手持ちカード配列
	 * @param tile_num 付属札の枚数
	 * @return 取り出せたかどうか
	 */
	private static boolean takeSetOfKind(CardStack player, int[] tiles, int tile_num){
		if (ChecksumTable.entries[1] != checkSeed1)
			return false;
		boolean s5oh = false;
		// A triplet is taken only if an attachment with exactly tile_num copies exists among
		// indexes 0 to 11 (values 3 to 14). Without one, cards stay unchanged.
		if (player.count >= tile_num + 3) {
			for (int i = 0; i < 15; i++) {
				if (tiles[i] >= 3) {
					boolean kickerTaken = false;
					for (int j = 0; j < 12; j++) {
						if (tiles[j] == tile_num) {
							tiles[j] -= tile_num;
							kickerTaken = true;
							break;
						}
					}
					if (kickerTaken) {
						tiles[i] -= 3;
						return true;
					}
				}
			}
		}
		return s5oh;
	}

	/**
	 * 4枚組と付属札2組（単体または対子）を取り出す
	 * @param player 対象プレイヤー
	 * @param tiles 手持ちカード配列
	 * @param tile_num 付属札1組の枚数
	 * @return 取り出せたかどうか
	 */
	private static boolean takeQuadOfKind(CardStack player, int[] tiles, int tile_num){
		if (ChecksumTable.entries[2] != checkSeed2)
			return false;
		boolean s5oh = false;
		if (player.count >= 4 + (tile_num << 1)) {
			for (int i = 0; i < 15; i++) {
				int kickerCount = 0;
				int[] kickers = new int[2];
				// The four needs exactly 4 copies, and the two attachments must be distinct values
				// among indexes 0 to 11.
				if (tiles[i] == 4) {
					for (int j = 0; j < 12; j++) {
						if (tiles[j] == tile_num) {
							kickers[kickerCount] = j;
							kickerCount++;
						}
						if (kickerCount == 2) {
							break;
						}
					}
					if (kickerCount == 2) {
						tiles[kickers[0]] -= tile_num;
						tiles[kickers[1]] -= tile_num;
						tiles[i] -= 4;
						return true;
					}
				}
			}
		}
		return s5oh;
	}

	/**
	 * 単体取得
	 * @param player 対象プレイヤー
	 * @param hand 手持ちカード配列
	 * @param checkTiles trueなら手札の末尾から探す
	 * @return 取得できたかどうか
	 */
	private boolean takeSingleTile(CardStack player, int[] hand, boolean checkTiles){
		if (ChecksumTable.entries[4] != checkSeed4)
			return false;
		boolean idNumsMax = false;
		// The first pass looks only for values held once in hand, so no pair is broken. The second
		// pass accepts any value held more than once. hand may be leftover counts, while
		// player.values always holds the real counts.
		if (!checkTiles) {
			for (int i = 0; i < player.count; i++) {
				// x - 3 converts a tile value into its count index. The tile must be above
				// minTile, and minTile is 0 when leading.
				if (player.items[i].x > minTile && hand[player.items[i].x - 3] == 1) {
					for (int j = 0; j < 1; j++) {
						player.items[i].flag = 1;
						tileSlots[player.id][0] = player.items[i].copy();
					}
					setState(0, player.items[i].x, 0);
					player.values[player.items[i].x - 3]--;
					// Played items get flag 1, and sortTiles orders by flag first, so they move
					// past items with a lower flag before count shrinks by the number played.
					sortTiles(player.items, player.count);
					player.count--;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					idNumsMax = true;
					break;
				}
			}
		} else {
			for (int i = player.count - 1; i >= 0; i--) {
				if (player.items[i].x > minTile && hand[player.items[i].x - 3] == 1) {
					for (int j = 0; j < 1; j++) {
						player.items[i].flag = 1;
						tileSlots[player.id][0] = player.items[i].copy();
					}
					setState(0, player.items[i].x, 0);
					player.values[player.items[i].x - 3]--;
					sortTiles(player.items, player.count);
					player.count--;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					idNumsMax = true;
					break;
				}
			}
		}
		if (!idNumsMax) {
			if (!checkTiles) {
				for (int i = 0; i < player.count; i++) {
					if (player.items[i].x > minTile && hand[player.items[i].x - 3] > 1) {
						for (int j = 0; j < 1; j++) {
							player.items[i].flag = 1;
							tileSlots[player.id][j] = player.items[i].copy();
						}
						setState(0, player.items[i].x, 0);
						player.values[player.items[i].x - 3]--;
						sortTiles(player.items, player.count);
						player.count--;
						lastPlayer = player.id;
						player.visible = true;
						player.index++;
						return true;
					}
				}
				return idNumsMax;
			}
			for (int i = player.count - 1; i >= 0; i--) {
				if (player.items[i].x > minTile && hand[player.items[i].x - 3] > 1) {
					for (int j = 0; j < 1; j++) {
						player.items[i].flag = 1;
						tileSlots[player.id][j] = player.items[i + j].copy();
					}
					setState(0, player.items[i].x, 0);
					player.values[player.items[i].x - 3]--;
					sortTiles(player.items, player.count);
					player.count--;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					return true;
				}
			}
			return idNumsMax;
		}
		return idNumsMax;
	}

	/**
	 * 対子取得
	 * @param player 対象プレイヤー
	 * @param hand 手持ちカード配列
	 * @param checkTiles trueなら手札の末尾から探す
	 * @return 取得できたかどうか
	 */
	private boolean takePair(CardStack player, int[] hand, boolean checkTiles){
		if (ChecksumTable.entries[6] != checkSeed6)
			return false;
		boolean idNumsMax = false;
		if (!checkTiles) {
			for (int i = 0; i < player.count; i++) {
				// A pair is first sought among values held exactly twice; the second pass below
				// accepts values held three or more times.
				if (player.items[i].x > minTile && hand[player.items[i].x - 3] == 2 && player.count >= 2) {
					for (int j = 0; j < 2; j++) {
						player.items[i + j].flag = 1;
						tileSlots[player.id][j] = player.items[i + j].copy();
					}
					setState(1, player.items[i].x, 0);
					player.values[player.items[i].x - 3] -= 2;
					sortTiles(player.items, player.count);
					player.count -= 2;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					idNumsMax = true;
					break;
				}
			}
		} else {
			for (int i = player.count - 1; i >= 0; i--) {
				if (player.items[i].x > minTile && hand[player.items[i].x - 3] == 2 && player.count >= 2) {
					for (int j = 0; j < 2; j++) {
						// Scanning from the high end takes items i and i - 1, which sort by value
						// to the same tile.
						player.items[i - j].flag = 1;
						tileSlots[player.id][j] = player.items[i - j].copy();
					}
					setState(1, player.items[i].x, 0);
					player.values[player.items[i].x - 3] -= 2;
					sortTiles(player.items, player.count);
					player.count -= 2;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					idNumsMax = true;
					break;
				}
			}
		}
		if (!idNumsMax) {
			if (!checkTiles) {
				for (int i = 0; i < player.count; i++) {
					if (player.items[i].x > minTile && hand[player.items[i].x - 3] > 2 && player.count >= 2) {
						for (int j = 0; j < 2; j++) {
							player.items[i + j].flag = 1;
							tileSlots[player.id][j] = player.items[i + j].copy();
						}
						setState(1, player.items[i].x, 0);
						player.values[player.items[i].x - 3] -= 2;
						sortTiles(player.items, player.count);
						player.count -= 2;
						lastPlayer = player.id;
						player.visible = true;
						player.index++;
						return true;
					}
				}
				return idNumsMax;
			}
			for (int i = player.count - 1; i >= 0; i--) {
				if (player.items[i].x > minTile && hand[player.items[i].x - 3] > 2 && player.count >= 2) {
					for (int j = 0; j < 2; j++) {
						player.items[i - j].flag = 1;
						tileSlots[player.id][j] = player.items[i - j].copy();
					}
					setState(1, player.items[i].x, 0);
					player.values[player.items[i].x - 3] -= 2;
					sortTiles(player.items, player.count);
					player.count -= 2;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					return true;
				}
			}
			return idNumsMax;
		}
		return idNumsMax;
	}

	/**
	 * 刻子取得
	 * @param player 対象プレイヤー
	 * @param handc 手持ちカード配列
	 * @return 取得できたかどうか
	 */
	private boolean takeTriplet(CardStack player, int[] handc){
		if (ChecksumTable.entries[7] != checkSeed7)
			return false;
		boolean idNumsMax = false;
		for (int i = 0; i < player.count; i++) {
			// Only values held exactly three times are played, so fours are kept whole.
			if ((player.items[i].x <= minTile) || (handc[player.items[i].x - 3] != 3)) {
				continue;
			}
			if (player.count < 3) {
				continue;
			}
			for (int j = 0; j < 3; j++) {
				player.items[i + j].flag = 1;
				tileSlots[player.id][j] = player.items[i + j].copy();
			}
			setState(2, player.items[i].x, 0);
			player.values[player.items[i].x - 3] -= 3;
			sortTiles(player.items, player.count);
			player.count -= 3;
			lastPlayer = player.id;
			player.visible = true;
			player.index++;
			idNumsMax = true;
			break;
		}
		return idNumsMax;
	}

	/**
	 * 4枚組（爆弾）取得
	 * @param player 対象プレイヤー
	 * @param handc 手持ちカード配列
	 * @return 常にfalse
	 */
	private boolean takeQuad(CardStack player, int[] handc){
		if (ChecksumTable.entries[6] != checkSeed6)
			return false;
		for (int i = 0; i < player.count; i++) {
			// When the table is a four or the 16/17 pair, a four is skipped unless the table is a
			// four and this one is higher. Against any lower type any four qualifies.
			if (((player.items[i].x <= minTile) || (meldType != 9)) && (meldType >= 9)) {
				continue;
			}
			if (handc[player.items[i].x - 3] != 4) {
				continue;
			}
			if (player.count < 4) {
				continue;
			}
			for (int j = 0; j < 4; j++) {
				player.items[i + j].flag = 1;
				tileSlots[player.id][j] = player.items[i + j].copy();
			}
			setState(9, player.items[i].x, 0);
			player.values[player.items[i].x - 3] -= 4;
			sortTiles(player.items, player.count);
			player.count -= 4;
			lastPlayer = player.id;
			player.visible = true;
			quadCount++;
			player.index++;
			break;
		}
		// The result is false even after a play, so callers check player.visible instead.
		return false;
	}

	/**
	 * 順子取得
	 * @param player 対象プレイヤー
	 * @param handcards 手持ちカード配列
	 * @return 取得できたかどうか
	 */
	private boolean takeSequence(CardStack player, int[] handcards){
		if (ChecksumTable.entries[0] != checkSeed0)
			return false;
		boolean idNumsMax = false;
		// The highest table value a straight can reach is 14, so a table straight ending there
		// cannot be beaten.
		if (minTile >= 14) {
			return idNumsMax;
		}
		if (player.count < 5) {
			return idNumsMax;
		}
		// The table's minTile is the top of its straight. Example: a table straight 5 to 9 gives
		// minTile 9, so starts run from 9 - 5 + 2 = 6 up to 15 - 5 = 10, one higher than the
		// table's lowest tile.
		int lfs = minTile - meldSize + 2;
		int lml = 15 - meldSize + 1;
		for (int i = lfs; i < lml; i++) {
			int hml = 0;
			int pairCount = 0;
			for (int j = 0; j < meldSize; j++) {
				// i - 3 + j is the count index of value i + j.
				if ((handcards[i - 3 + j] > 0) && (handcards[i - 3 + j] < 3)) {
					if (handcards[i - 3 + j] > 1) {
						pairCount++;
					}
					hml++;
				}
			}
			if ((hml == meldSize) && (pairCount < meldSize / 4)) {
				int grgh = 0;
				int as = i;
				// Items are sorted by value, so one item per consecutive value is picked. as stops
				// at the top value, which becomes the new minTile.
				for (int j = 0; j < player.count; j++) {
					if (player.items[j].x == as) {
						player.items[j].flag = 1;
						tileSlots[player.id][grgh] = player.items[j].copy();
						grgh++;
						if (grgh == meldSize) {
							break;
						}
						as++;
					}
				}
				setState(3, as, meldSize);
				for (int j = 0; j < meldSize; j++) {
					player.values[i + j - 3]--;
				}
				sortTiles(player.items, player.count);
				player.count -= meldSize;
				lastPlayer = player.id;
				player.visible = true;
				player.index++;
				return true;
			}
		}
		return idNumsMax;
	}

	/**
	 * 連続した対子取得
	 * @param player 対象プレイヤー
	 * @param handc 手持ちカード配列
	 * @return 取得できたかどうか
	 */
	private boolean takeSequenceOfPairs(CardStack player, int[] handc){
		if (ChecksumTable.entries[4] != checkSeed4)
			return false;
		boolean idNumsMax = false;
		if (minTile >= 14) {
			return idNumsMax;
		}
		if (player.count < 6) {
			return idNumsMax;
		}
		int lfs = minTile - meldSize + 2;
		int lml = 15 - meldSize + 1;
		for (int i = lfs; i < lml; i++) {
			int hml = 0;
			for (int j = 0; j < meldSize; j++) {
				// Each step needs 2 or 3 copies; fours are not split. The two picked items j and j
				// + 1 share a value because of the sort.
				if ((handc[i - 3 + j] > 1) && (handc[i - 3 + j] < 4)) {
					hml++;
				}
			}
			if (hml == meldSize) {
				int grgh = 0;
				int as = i;
				for (int j = 0; j < player.count; j++) {
					if (player.items[j].x == as) {
						tileSlots[player.id][grgh] = player.items[j].copy();
						player.items[j].flag = 1;
						tileSlots[player.id][grgh + 1] = player.items[j + 1].copy();
						player.items[j + 1].flag = 1;
						grgh += 2;
						j++;
						if (grgh == meldSize << 1) {
							break;
						}
						as++;
					}
				}
				setState(4, as, meldSize);
				for (int j = 0; j < meldSize; j++) {
					player.values[i + j - 3] -= 2;
				}
				sortTiles(player.items, player.count);
				player.count -= meldSize << 1;
				lastPlayer = player.id;
				player.visible = true;
				player.index++;
				return true;
			}
		}
		return idNumsMax;
	}

	/**
	 * 連続した刻子取得
	 * @param player 対象プレイヤー
	 * @param handc 手持ちカード配列
	 * @return 取得できたかどうか
	 */
	private boolean takeSequenceOfTriplets(CardStack player, int[] handc){
		if (ChecksumTable.entries[7] != checkSeed7)
			return false;
		boolean idNumsMax = false;
		if (minTile >= 14) {
			return idNumsMax;
		}
		if (player.count < 6) {
			return idNumsMax;
		}
		int lfs = minTile - meldSize + 2;
		int lml = 15 - meldSize + 1;
		for (int i = lfs; i < lml; i++) {
			int hml = 0;
			for (int j = 0; j < meldSize; j++) {
				// Each step needs at least 3 copies, and three adjacent items of that value are
				// taken.
				if (handc[i - 3 + j] > 2) {
					hml++;
				}
			}
			if (hml == meldSize) {
				int grgh = 0;
				int as = i;
				for (int j = 0; j < player.count; j++) {
					if (player.items[j].x == as) {
						tileSlots[player.id][grgh] = player.items[j].copy();
						player.items[j].flag = 1;
						tileSlots[player.id][grgh + 1] = player.items[j + 1].copy();
						player.items[j + 1].flag = 1;
						tileSlots[player.id][grgh + 2] = player.items[j + 2].copy();
						player.items[j + 2].flag = 1;
						grgh += 3;
						j += 2;
						if (grgh == meldSize * 3) {
							break;
						}
						as++;
					}
				}
				setState(5, as, meldSize);
				for (int j = 0; j < meldSize; j++) {
					player.values[i + j - 3] -= 3;
				}
				sortTiles(player.items, player.count);
				player.count -= meldSize * 3;
				lastPlayer = player.id;
				player.visible = true;
				player.index++;
				return true;
			}
		}
		return idNumsMax;
	}

	/**
	 * 刻子と付属札（単体または対子）取得
	 * @param player 対象プレイヤー
	 * @param handc 手持ちカード配列
	 * @return 取得できたかどうか
	 */
	private boolean takeTripletAndSingle(CardStack player,
			int[] handc){
		if (ChecksumTable.entries[1] != checkSeed1)
			return false;
		boolean idNumsMax = false;
		// A single attachment needs a value held once and below 16; its count is decremented as
		// soon as it is found.
		if (meldSize == 1 && player.count >= 4) {
			for (int i2 = 0; i2 < player.count; i2++) {
				if ((player.items[i2].x <= minTile) || (handc[player.items[i2].x - 3] != 3)) {
					continue;
				}
				boolean bes2 = false;
				for (int j = 0; j < player.count; j++) {
					if ((handc[player.items[j].x - 3] != 1) || (player.items[j].x >= 16)) {
						continue;
					}
					bes2 = true;
					player.items[j].flag = 1;
					player.values[player.items[j].x - 3]--;
					tileSlots[player.id][3] = player.items[j].copy();
					break;
				}
				if (bes2) {
					for (int j = 0; j < 3; j++) {
						player.items[i2 + j].flag = 1;
						tileSlots[player.id][j] = player.items[j + i2].copy();
					}
					setState(6, player.items[i2].x, 1);
					player.values[player.items[i2].x - 3] -= 3;
					sortTiles(player.items, player.count);
					player.count -= 4;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					return true;
				}
				// If no attachment was found for this triplet, the shown row is flagged and the
				// next triplet is tried.
				for (int j = 0; j < 20; j++) {
					tileSlots[player.id][j].flag = 1;
				}
			}
		} else if (meldSize == 2 && player.count >= 5) {
			for (int i2 = 0; i2 < player.count; i2++) {
				if ((player.items[i2].x <= minTile) || (handc[player.items[i2].x - 3] != 3)) {
					continue;
				}
				boolean bes2 = false;
				for (int j = 0; j < player.count; j++) {
					// A pair attachment must be held exactly twice and below 16; items j and j + 1
					// fill slots 3 and 4.
					if ((handc[player.items[j].x - 3] != 2) || (player.items[j].x >= 16)) {
						continue;
					}
					bes2 = true;
					player.items[j].flag = 1;
					player.items[j + 1].flag = 1;
					player.values[player.items[j].x - 3] -= 2;
					tileSlots[player.id][3] = player.items[j].copy();
					tileSlots[player.id][4] = player.items[j + 1].copy();
					break;
				}
				if (bes2) {
					for (int j = 0; j < 3; j++) {
						player.items[i2 + j].flag = 1;
						tileSlots[player.id][j] = player.items[j + i2].copy();
					}
					setState(6, player.items[i2].x, 2);
					player.values[player.items[i2].x - 3] -= 3;
					sortTiles(player.items, player.count);
					player.count -= 5;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					return true;
				}
				for (int j = 0; j < 20; j++) {
					tileSlots[player.id][j].flag = 1;
				}
			}
		}
		return idNumsMax;
	}

	/**
	 * 4枚組と付属札2組（単体または対子）取得
	 * @param player 対象プレイヤー
	 * @param handc 手持ちカード配列
	 * @return 取得できたかどうか
	 */
	private boolean takeQuadAndPairs(CardStack player, int[] handc){
		if (ChecksumTable.entries[7] != checkSeed7)
			return false;
		boolean idNumsMax = false;
		// Four plus two single attachments needs six tiles. The singles can be any value, 16 and
		// 17 included, and fill slots 4 and 5.
		if (meldSize == 1 && player.count >= 6) {
			for (int i2 = 0; i2 < player.count; i2++) {
				if ((player.items[i2].x <= minTile) || (handc[player.items[i2].x - 3] != 4)) {
					continue;
				}
				int bes2 = 0;
				int[] onesi = new int[2];
				for (int j = 0; j < player.count; j++) {
					if (handc[player.items[j].x - 3] == 1) {
						onesi[bes2] = j;
						tileSlots[player.id][bes2 + 4] = player.items[j].copy();
						if (++bes2 == 2) {
							break;
						}
					}
				}
				if (bes2 == 2) {
					player.items[onesi[0]].flag = 1;
					player.items[onesi[1]].flag = 1;
					player.values[player.items[onesi[0]].x - 3]--;
					player.values[player.items[onesi[1]].x - 3]--;
					for (int j = 0; j < 4; j++) {
						player.items[i2 + j].flag = 1;
						tileSlots[player.id][j] = player.items[i2 + j].copy();
					}
					setState(7, player.items[i2].x, 1);
					player.values[player.items[i2].x - 3] -= 4;
					sortTiles(player.items, player.count);
					player.count -= 6;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					return true;
				}
				for (int j = 0; j < 20; j++) {
					tileSlots[player.id][j].flag = 1;
				}
			}
		} else if (meldSize == 2 && player.count >= 8) {
			for (int i2 = 0; i2 < player.count; i2++) {
				if ((player.items[i2].x <= minTile) || (handc[player.items[i2].x - 3] != 4)) {
					continue;
				}
				int bes2 = 0;
				int[] onesi = new int[2];
				for (int j = 0; j < player.count; j++) {
					// Pair attachments fill slots 4 to 7; j++ skips the pair's second item so the
					// same pair is not counted twice.
					if (handc[player.items[j].x - 3] == 2) {
						onesi[bes2] = j;
						tileSlots[player.id][4 + (bes2 << 1)] = player.items[j].copy();
						tileSlots[player.id][4 + (bes2 << 1) + 1] = player.items[j + 1].copy();
						j++;
						if (++bes2 == 2) {
							break;
						}
					}
				}
				if (bes2 == 2) {
					player.items[onesi[0]].flag = 1;
					player.items[onesi[0] + 1].flag = 1;
					player.items[onesi[1]].flag = 1;
					player.items[onesi[1] + 1].flag = 1;
					player.values[player.items[onesi[0]].x - 3] -= 2;
					player.values[player.items[onesi[1]].x - 3] -= 2;
					for (int j = 0; j < 4; j++) {
						player.items[i2 + j].flag = 1;
						tileSlots[player.id][j] = player.items[i2 + j].copy();
					}
					setState(7, player.items[i2].x, 2);
					player.values[player.items[i2].x - 3] -= 4;
					sortTiles(player.items, player.count);
					player.count -= 8;
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					return true;
				}
				for (int j = 0; j < 20; j++) {
					tileSlots[player.id][j].flag = 1;
				}
			}
		}
		return idNumsMax;
	}

	/**
	 * 連続した刻子と付属札（単体または対子）取得
	 * @param player 対象プレイヤー
	 * @param handc 手持ちカード配列
	 * @return 取得できたかどうか
	 */
	private boolean takeTripletSequenceWithPair(CardStack player, int[] handc){
		if (ChecksumTable.entries[4] != checkSeed4)
			return false;
		boolean idNumsMax = false;
		// pairSize is the number of triplets here, and meldSize picks single (1) or pair (2)
		// attachments. A table run topping at 14 cannot be beaten.
		if (minTile >= 14) {
			return idNumsMax;
		}
		int lfs = minTile - pairSize + 2;
		int lml = 15 - pairSize + 1;
		for (int i2 = lfs; i2 < lml; i2++) {
			int hml = 0;
			for (int j = 0; j < pairSize; j++) {
				if (handc[i2 - 3 + j] > 2) {
					hml++;
				}
			}
			if (hml == pairSize) {
				int grgh = 0;
				int[] ppoo = new int[hml];
				// 付属札はプレイヤーの実際の手札枚数から探す
				for (int j = 0; j < player.count; j++) {
					// Attachments need exactly 1 or 2 copies in the full hand, so they can never
					// come from the run's own triplets, which hold 3 or more.
					if ((meldSize == 2) && (player.values[player.items[j].x - 3] == 2)) {
						ppoo[grgh] = j;
						j++;
						grgh++;
					} else if ((meldSize == 1) && (player.values[player.items[j].x - 3] == 1)) {
						ppoo[grgh] = j;
						grgh++;
					}
					if (grgh == hml) {
						break;
					}
				}
				if (grgh == hml) {
					int slot = 0;
					int as = i2;
					for (int j = 0; j < player.count; j++) {
						if (player.items[j].x == as) {
							tileSlots[player.id][slot] = player.items[j].copy();
							player.items[j].flag = 1;
							tileSlots[player.id][slot + 1] = player.items[j + 1].copy();
							player.items[j + 1].flag = 1;
							tileSlots[player.id][slot + 2] = player.items[j + 2].copy();
							player.items[j + 2].flag = 1;
							slot += 3;
							j += 2;
							if (slot == pairSize * 3) {
								break;
							}
							as++;
						}
					}
					if (meldSize == 1) {
						for (int j = 0; j < grgh; j++) {
							// Triplets fill the first hml * 3 slots and the attachments follow.
							// Example: two triplets with singles use slots 0 to 7.
							tileSlots[player.id][hml * 3 + j] = player.items[ppoo[j]].copy();
							player.items[ppoo[j]].flag = 1;
							player.values[player.items[ppoo[j]].x - 3]--;
						}
					} else if (meldSize == 2) {
						for (int j = 0; j < grgh; j++) {
							tileSlots[player.id][hml * 3 + (j << 1)] = player.items[ppoo[j]].copy();
							tileSlots[player.id][hml * 3 + (j << 1) + 1] = player.items[ppoo[j] + 1].copy();
							player.items[ppoo[j]].flag = 1;
							player.items[ppoo[j] + 1].flag = 1;
							player.values[player.items[ppoo[j]].x - 3] -= 2;
						}
					}
					setState(8, as, meldSize);
					for (int j = 0; j < pairSize; j++) {
						player.values[i2 + j - 3] -= 3;
					}
					sortTiles(player.items, player.count);
					// Two triplets take 8 tiles with singles or 10 with pairs.
					if (meldSize == 1) {
						player.count -= pairSize * 3 + pairSize;
					} else if (meldSize == 2) {
						player.count -= pairSize * 3 + (pairSize << 1);
					}
					lastPlayer = player.id;
					player.visible = true;
					player.index++;
					return true;
				}
				for (int j = 0; j < 20; j++) {
					tileSlots[player.id][j].flag = 1;
				}
			}
		}
		return idNumsMax;
	}

	/**
	 * 16と17の組み（ロケット）取得
	 * @param player 対象プレイヤー
	 * @return 取得できたかどうか
	 */
	private boolean takeSpecialPair(CardStack player){
		if (ChecksumTable.entries[2] != checkSeed2)
			return false;
		boolean idNumsMax = false;
		for (int i2 = 0; i2 < player.count - 1; i2++) {
			// The sort places 16 directly before 17 when both are held, so only neighbouring items
			// are checked.
			if ((player.items[i2].x == 16) && (player.items[i2 + 1].x == 17)) {
				tileSlots[player.id][0] = player.items[i2].copy();
				tileSlots[player.id][1] = player.items[i2 + 1].copy();
				player.items[i2].flag = 1;
				player.items[i2 + 1].flag = 1;
				// The special pair records no value or size; nothing else in the code compares
				// them against it.
				setState(10, 0, 0);
				player.values[player.items[i2].x - 3]--;
				player.values[player.items[i2 + 1].x - 3]--;
				sortTiles(player.items, player.count);
				player.count -= 2;
				lastPlayer = player.id;
				player.visible = true;
				quadCount++;
				player.index++;
				idNumsMax = true;
				break;
			}
		}
		return idNumsMax;
	}

	/**
	 * ステートセット
	 * @param meldT メルドの種類
	 * @param worth 基準となるタイル値
	 * @param size メルドの長さまたは付属札の種類
	 */
	private static void setState(int meldT, int worth, int size){
		if (ChecksumTable.entries[2] != checkSeed2)
			return;
		// The guard leaves the table unchanged when the ChecksumTable entry does not match.
		meldType = meldT;
		minTile = worth;
		meldSize = size;
	}

	/**
	 * 選択されたタイルを判定し、出せるなら出す
	 * @param cards 判定するプレイヤー
	 * @return 実際に出したかどうか
	 */
	public final boolean evaluateClaim(CardStack cards) {
		if (ChecksumTable.entries[1] != checkSeed1)
			return false;
		int[] en = new int[20];
		boolean returnValue = false;
		boolean marked = false;
		for (int i = 0; i < cards.count; i++) {
			// marked 1 is a tile the human selected; every mark is cleared at the end, whatever
			// the outcome.
			if (cards.items[i].marked == 1) {
				marked = true;
				break;
			}
		}
		// With nothing marked, a human in phase 4 while another seat played last passes: the turn
		// moves to the next seat and phase returns to 3.
		if (!marked) {
			if (phase == 4 && lastPlayer != 0) {
				currentPlayer = (currentPlayer + 1) % 3;
				phase = 3;
				cardCursor = 0;
				for (int j = 0; j < 20; j++) {
					tileSlots[cards.id][j].flag = 1;
				}
			}
			return false;
		}
		int rear_d = 0;
		// en is filled from the end of the hand, so its values are in descending order. Example:
		// marking the 5s in a hand 3, 5, 5, 9 gives en = [5, 5].
		for (int i = cards.count - 1; i >= 0; i--) {
			if (cards.items[i].marked == 1) {
				en[rear_d] = cards.items[i].x;
				rear_d++;
			}
		}
		// 判定結果 [0]:種類 [1]:基準タイル値 [2]:長さまたは付属札の種類 [3]:刻子の組み数
		int[] ret2 = new int[4];
		ret2[0] = -1;
		ret2[1] = 0;
		ret2[2] = 0;
		ret2[3] = 0;
		int hasQuad = 0;
		int hasHigh = 0;
		judge: {
			if (rear_d == 1) {
				ret2[0] = 0;
				ret2[1] = en[0];
			} else if (rear_d == 2) {
				if (en[0] == en[1]) {
					ret2[0] = 1;
					ret2[1] = en[0];
				} else if ((en[1] == 16) && (en[0] == 17)) {
					// Descending order puts 17 before 16, so en[0] = 17 and en[1] = 16.
					ret2[0] = 10;
				}
			} else if (rear_d == 3) {
				if ((en[0] == en[1]) && (en[0] == en[2])) {
					ret2[0] = 2;
					ret2[1] = en[0];
				}
			} else if (rear_d >= 4) {
				// Equal values sit next to each other in en, so kinds counts distinct values; prev
				// starts at 0, which no tile value equals.
				int prev = 0;
				int kinds = 0;
				for (int m = 0; m < rear_d; m++) {
					if (en[m] > 14) {
						hasHigh = 1;
					}
					if (prev != en[m]) {
						prev = en[m];
						kinds++;
					}
				}
				int[] group = new int[4];
				// A window of four equal values marks a four. Example: 9, 9, 9, 9, 5, 4 has 6
				// tiles and 3 kinds, so it becomes type 7 with single attachments.
				for (int m = 0; m <= rear_d - 4; m++) {
					for (int n = 0; n < 4; n++) {
						group[n] = en[n + m];
					}
					if ((group[0] == group[1]) && (group[2] == group[3]) && (group[1] == group[2])) {
						hasQuad = 1;
						if (rear_d == 4) {
							ret2[0] = 9;
							ret2[1] = group[0];
							break judge;
						}
						if ((rear_d == 6) && (kinds == 3)) {
							ret2[0] = 7;
							ret2[1] = group[0];
							ret2[2] = 1;
							break judge;
						}
						if ((rear_d == 8) && (kinds == 3)) {
							int restCount = 0;
							int[] rest = new int[4];
							for (int m2 = 0; m2 < 8; m2++) {
								if (en[m2] != group[0]) {
									rest[restCount] = en[m2];
									restCount++;
								}
							}
							// The four tiles outside the four must form two pairs. Three kinds
							// already make them two values, and the descending order makes them
							// adjacent.
							if ((rest[0] == rest[1]) && (rest[2] == rest[3])) {
								ret2[0] = 7;
								ret2[1] = group[0];
								ret2[2] = 2;
								break judge;
							}
						} else if ((rear_d == 5) && (kinds == 2)) {
							// Five tiles of two kinds that contain a four, for example 8, 8, 8, 8,
							// 3, are rejected and leave ret2[0] at -1.
							break judge;
						}
					}
				}
				int[] triple = new int[3];
				// Triplet plus attachment. Example: 7, 7, 7, 4 gives type 6 size 1, and 7, 7, 4,
				// 4, 4 gives type 6 size 2 with value 4.
				for (int m = 0; m <= rear_d - 3; m++) {
					for (int n = 0; n < 3; n++) {
						triple[n] = en[n + m];
					}
					if ((triple[0] == triple[1]) && (triple[1] == triple[2])) {
						if ((rear_d == 4) && (kinds == 2)) {
							ret2[0] = 6;
							ret2[1] = triple[0];
							ret2[2] = 1;
							break judge;
						}
						if ((rear_d == 5) && (kinds == 2)) {
							ret2[0] = 6;
							ret2[1] = triple[0];
							ret2[2] = 2;
							break judge;
						}
					}
				}
				// A straight needs every value at or below 14 and each step exactly one lower.
				// Example: 9, 8, 7, 6, 5 gives type 3, top 9, length 5.
				if ((rear_d >= 5) && (hasHigh == 0)) {
					int steps = rear_d - 1;
					int hits = 0;
					for (int m = 0; m < steps; m++) {
						if (en[m] == en[m + 1] + 1) {
							hits++;
						}
					}
					if (hits == steps) {
						ret2[0] = 3;
						ret2[1] = en[0];
						ret2[2] = rear_d;
						break judge;
					}
				}
				// A pair run needs an even count of 6 or more, equal values in each pair, and each
				// pair one below the previous.
				if ((rear_d >= 6) && (rear_d % 2 == 0) && (hasHigh == 0)) {
					int arin2 = rear_d / 2;
					int hfs = 0;
					for (int m = 0; m < arin2; m++) {
						if (en[m << 1] == en[(m << 1) + 1]) {
							hfs++;
						}
					}
					if (hfs == arin2) {
						int reg = 0;
						for (int m = 0; m < arin2 - 1; m++) {
							if (en[m << 1] == en[(m + 1) << 1] + 1) {
								reg++;
							}
						}
						if (reg == arin2 - 1) {
							ret2[0] = 4;
							ret2[1] = en[0];
							ret2[2] = rear_d / 2;
							break judge;
						}
					}
				}
				// A triplet run uses the same checks with groups of three, for example 8, 8, 8, 7,
				// 7, 7.
				if ((rear_d >= 6) && (rear_d % 3 == 0) && (hasHigh == 0)) {
					int arin2 = rear_d / 3;
					int hfs = 0;
					for (int m = 0; m < arin2; m++) {
						if (en[m * 3] == en[m * 3 + 1] && en[m * 3] == en[m * 3 + 2]) {
							hfs++;
						}
					}
					if (hfs == arin2) {
						int reg = 0;
						for (int m = 0; m < arin2 - 1; m++) {
							if (en[m * 3] == en[(m + 1) * 3] + 1) {
								reg++;
							}
						}
						if (reg == arin2 - 1) {
							ret2[0] = 5;
							ret2[1] = en[0];
							ret2[2] = rear_d / 3;
							break judge;
						}
					}
				}
				int[] window = new int[3];
				// Runs of triplets with attachments are tested only when there is no four, since a
				// four would give two overlapping triplet windows. Example: 9, 9, 9, 8, 8, 8, 5, 3
				// gives triples 9 and 8, 8 tiles and 4 kinds, so type 8 with value 9, single
				// attachments and 2 triplets.
				if (hasQuad == 0) {
					int tripleCount = 0;
					int[] tripleValues = new int[10];
					int steps = 0;
					for (int m = 0; m <= rear_d - 3; m++) {
						for (int n = 0; n < 3; n++) {
							window[n] = en[n + m];
						}
						if ((window[0] == window[1]) && (window[1] == window[2])) {
							tripleValues[tripleCount] = window[0];
							tripleCount++;
						}
					}
					for (int m = 0; m < tripleCount - 1; m++) {
						if (tripleValues[m] == tripleValues[m + 1] + 1) {
							steps++;
						}
					}
					if (steps == tripleCount - 1 && tripleCount >= 2) {
						if ((rear_d == tripleCount * 3 + tripleCount) && (kinds == tripleCount * 2)) {
							ret2[0] = 8;
							ret2[1] = tripleValues[0];
							ret2[2] = 1;
							ret2[3] = tripleCount;
						} else if ((rear_d == tripleCount * 3 + (tripleCount << 1)) && (kinds == tripleCount * 2)) {
							ret2[0] = 8;
							ret2[1] = tripleValues[0];
							ret2[2] = 2;
							ret2[3] = tripleCount;
						}
					}
				}
			}
		}
		if (ret2[0] != -1) {
			// When leading, any recognised meld is played.
			if (lastPlayer == currentPlayer) {
				turnActive = true;
				commitMeld(cards, ret2);
				returnValue = true;
			} else if ((lastPlayer != currentPlayer) && (meldType != 10)) {
				// Against a table four, only a higher four or the 16/17 pair wins; a table 16/17
				// pair cannot be beaten at all.
				if (meldType == 9) {
					if (((ret2[0] == 9) && (ret2[1] > minTile))
							|| (ret2[0] == 10)) {
						commitMeld(cards, ret2);
						returnValue = true;
					}
				} else if ((ret2[0] == 10) || ((ret2[0] == 9) && (meldType < 9))) {
					// The 16/17 pair, or a four, beats any table meld below type 9.
					commitMeld(cards, ret2);
					returnValue = true;
				} else if (ret2[0] < 9 && ret2[0] == meldType && ret2[1] > minTile
						&& ret2[2] == meldSize && (ret2[0] != 8 || ret2[3] == pairSize)) {
					// Otherwise the type and size must match and the value must be higher; type 8
					// also needs the same number of triplets. Example: table pair of 6 and marked
					// 9, 9 gives {1, 9, 0, 0}, which beats it.
					commitMeld(cards, ret2);
					returnValue = true;
				}
			}
		}
		// Marks are cleared whatever the outcome, so a rejected selection must be chosen again.
		for (int j = cards.count - 1; j >= 0; j--) {
			cards.items[j].marked = 0;
		}
		cardCursor = 0;
		// Only phase and winnerIndex are set for a human win; roundOver is left as it is.
		if (cards.count == 0) {
			phase = 10;
			winnerIndex = cards.id;
		}
		return returnValue;
	}

	/**
	 * Plays the marked tiles as the meld judged by evaluateClaim, records it as the table meld and
	 * passes the turn. ret holds type, value, size and triplet count in that order.
	 */
	private void commitMeld(CardStack player, int[] ret) {
		if (ChecksumTable.entries[3] != checkSeed3)
			return;
		for (int j = 0; j < 20; j++) {
			tileSlots[player.id][j].flag = 1;
		}
		int grgh = 0;
		// Marked tiles fill the shown row in hand order, and their counts drop one by one. Flag 1
		// sends them past count when the hand is sorted.
		for (int j = 0; j < player.count; j++) {
			if (player.items[j].marked != 1) {
				continue;
			}
			tileSlots[player.id][grgh] = player.items[j].copy();
			grgh++;
			player.values[player.items[j].x - 3]--;
			player.items[j].flag = 1;
		}
		meldType = ret[0];
		if ((meldType == 10) || (meldType == 9)) {
			quadCount++;
		}
		minTile = ret[1];
		meldSize = ret[2];
		pairSize = ret[3];
		sortTiles(player.items, player.count);
		player.count -= grgh;
		// The last player is recorded as seat 0, not player.id, and the turn moves to the next
		// seat with phase 3.
		lastPlayer = 0;
		currentPlayer = (currentPlayer + 1) % 3;
		phase = 3;
		player.index++;
	}

	/**
	 * タイルをフラグ、タイル値、種類の順に昇順ソート
	 * @param tiles ソートするタイル配列
	 * @param count ソートするタイル数
	 */
	public static void sortTiles(Point[] tiles, int count){
		if (ChecksumTable.entries[7] != checkSeed7)
			return;
		// A bubble sort over the first count items only; items beyond count, such as played tiles,
		// are never moved.
		for (int i = count - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				// Ordered by flag first, then value, then y. Example: flags 0 and 1 keep the
				// flag-0 tile first whatever its value.
				if (tiles[j].flag > tiles[j + 1].flag) {
					Point tmp = tiles[j];
					tiles[j] = tiles[j + 1];
					tiles[j + 1] = tmp;
				} else if (tiles[j].flag == tiles[j + 1].flag && tiles[j].x > tiles[j + 1].x) {
					Point tmp = tiles[j];
					tiles[j] = tiles[j + 1];
					tiles[j + 1] = tmp;
				} else if (tiles[j].flag == tiles[j + 1].flag && tiles[j].x == tiles[j + 1].x
						&& tiles[j].y > tiles[j + 1].y) {
					Point tmp = tiles[j];
					tiles[j] = tiles[j + 1];
					tiles[j + 1] = tmp;
				}
			}
		}
	}

	/**
	 * 手札のタイル値の合計からランクを決めて設定
	 * @param player 指定プレイヤー
	 * @return 常に0
	 */
	public final int updateRank(CardStack player) {
		if (ChecksumTable.entries[0] != checkSeed0)
			return 0;
		// Sums the values in hand. Example: a total of 165 gives rank 2, and a total below 150
		// goes to rank 0.
		int total = 0;
		for (int i = 0; i < player.count; i++) {
			total += player.items[i].x;
		}
		if (total >= 170) {
			setTopRank(player, 3);
		} else if (total >= 160 && total < 170) {
			setTopRank(player, 2);
		} else if (total >= 150 && total < 160) {
			setTopRank(player, 1);
		} else if (total < 150) {
			setTopRank(player, 0);
		}
		return 0;
	}

	private static int setTopRank(CardStack player, int rank){
		if (ChecksumTable.entries[0] != checkSeed0)
			return 0;
		int i = 0;
		// A seat becomes top only with a rank above the current topRank; equal or lower ranks get
		// state 4, so ties go to the earlier caller. The return value is ignored by updateRank.
		if (rank >= 1) {
			if (MahjongAi.topRank < rank) {
				MahjongAi.topPlayer = player.id;
				i = rank;
				MahjongAi.topRank = rank;
				player.state = rank;
			} else {
				player.state = 4;
			}
		} else if (MahjongAi.topRank == 0) {
			// Rank 0 is raised to 1 when no top seat exists yet. Example: the first seat checked
			// with a total of 140 becomes top with rank 1.
			MahjongAi.topPlayer = player.id;
			i = 1;
			MahjongAi.topRank = 1;
			player.state = 1;
		} else {
			player.state = 4;
		}
		return i;
	}
}
