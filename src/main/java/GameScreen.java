/*
 * Sets up one game session. `init` loads sounds, images and the text table, builds the deck, the
 * three players and the board, then starts the game thread. The text resource is UTF-8 bytes
 * decoded by hand into lines in `texts`. `canvas` and `loop` must be assigned before `init`: it
 * calls `canvas.changePhase` and starts `loop` on a new thread once all other state exists. `play`
 * and `stopSound` pass through to `SoundPlayer`, whose music data is static and shared.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;

public final class GameScreen {
	/**
	 * Neither `canvas` nor `loop` is assigned in this class, so the caller sets both before
	 * `init`.
	 */
	public GameScreen2 canvas;
	public LandlordGame loop;

	public volatile Thread thread = null;
	public Font font = GameCanvas.defaultFont;
	public int face1 = 0;
	public int face2 = 0;
	public int counter = 0;
	public boolean quitting = false;

	public MahjongAi board;
	public Deck deck = null;
	public CardStack[] players = null;

	public Point[] cards = new Point[3];
	public int menuChoice = 0;
	public int level = 0;
	public int scrollLine = 0;
	public int savedPhase = 0;
	public int startPlayer = 0;
	public int bidTurn = 0;
	public int bidCount = 0;
	public int bidChoice = 0;
	public int dealtCount = 0;
	public int gameMenuChoice = 0;
	public boolean resetPending = false;
	public boolean inGame = false;
	public boolean soundOn = false;
	public boolean gameOver = false;
	public boolean running = true;

	public String[] texts;
	public String[] helpLines;
	public SoundPlayer soundPlayer = null;

	public static final int[] menuTexts = { 0, 1, 3, 9, 4, 5 };
	public static final int[] gameMenuTexts = { 8, 9, 1, 10 };

	public final void init() {
		this.soundPlayer = new SoundPlayer();
		SoundPlayer.load("/sound.dat");

		GameCanvas.loadImages("data://res.dat");

		String textContent = null;
		try {
			// A missing resource yields an empty string rather than an error.
			byte[] rawBytes = GameCanvas.readResource("/text.dat");
			if (rawBytes == null) {
				textContent = "";
			} else {
				StringBuffer result = new StringBuffer();
				// Each branch consumes its continuation bytes itself, and the shared `i++` at the
				// bottom then moves past the lead byte; for example, C3 A9 gives (0x03<<6)|0x29 =
				// 0xE9 and `i` advances by 2.
				for (int i = 0; i < rawBytes.length;) {
					char c;

					if ((rawBytes[i] & 0x80) == 0) {
						c = (char) rawBytes[i];
						result.append(c);
					} else if ((rawBytes[i] & 0xe0) == 0xc0) {
						// On a short or malformed sequence only the lead byte is consumed and
						// replaced by "?", so the following byte is decoded again as a fresh lead
						// byte.
						if (rawBytes.length <= i + 1 || (rawBytes[i + 1] & 0xc0) != 0x80) {
							result.append("?");
						} else {
							c = (char) ((rawBytes[i] & 0x1f) << 6 | (rawBytes[i + 1] & 0x3f));
							result.append(c);
							i++;
						}
					} else if ((rawBytes[i] & 0xf0) == 0xe0) {
						// For example, E4 B8 AD gives (0x4<<12)|(0x38<<6)|0x2D = 0x4E2D.
						if (rawBytes.length <= i + 2 || (rawBytes[i + 1] & 0xc0) != 0x80
								|| (rawBytes[i + 2] & 0xc0) != 0x80) {
							result.append("?");
						} else {
							c = (char) ((rawBytes[i] & 0x0f) << 12 | (rawBytes[i + 1] & 0x3f) << 6
									| (rawBytes[i + 2] & 0x3f));
							result.append(c);
							i += 2;
						}
					} else if ((rawBytes[i] & 0xf8) == 0xf0) {
						if (rawBytes.length <= i + 3 || (rawBytes[i + 1] & 0xc0) != 0x80
								|| (rawBytes[i + 2] & 0xc0) != 0x80 || (rawBytes[i + 3] & 0xc0) != 0x80) {
							result.append("?");
						} else {
							// For example, cp 0x1F600 gives 0xd7c0 + 0x7D = 0xD83D and 0xdc00 |
							// 0x200 = 0xDE00.
							int cp = (rawBytes[i] & 0x07) << 18 | (rawBytes[i + 1] & 0x3f) << 12
									| (rawBytes[i + 2] & 0x3f) << 6 | (rawBytes[i + 3] & 0x3f);
							// Above 0xFFFF the code point becomes a surrogate pair.
							result.append((char) (0xd7c0 + (cp >> 10))).append((char) (0xdc00 | cp & 0x3ff));
							i += 3;
						}
					} else if ((rawBytes[i] & 0xfc) == 0xf8) {
						// Five- and six-byte lead bytes are handled the same way, consuming four
						// or five continuation bytes.
						if (rawBytes.length <= i + 4 || (rawBytes[i + 1] & 0xc0) != 0x80
								|| (rawBytes[i + 2] & 0xc0) != 0x80 || (rawBytes[i + 3] & 0xc0) != 0x80
								|| (rawBytes[i + 4] & 0xc0) != 0x80) {
							result.append("?");
						} else {
							c = (char) ((rawBytes[i] & 0x03) << 24 | (rawBytes[i + 1] & 0x3f) << 18
									| (rawBytes[i + 2] & 0x3f) << 12 | (rawBytes[i + 3] & 0x3f) << 6
									| (rawBytes[i + 4] & 0x3f));
							result.append(c);
							i += 4;
						}
					} else if ((rawBytes[i] & 0xfe) == 0xfc) {
						if (rawBytes.length <= i + 5 || (rawBytes[i + 1] & 0xc0) != 0x80
								|| (rawBytes[i + 2] & 0xc0) != 0x80 || (rawBytes[i + 3] & 0xc0) != 0x80
								|| (rawBytes[i + 4] & 0xc0) != 0x80 || (rawBytes[i + 5] & 0xc0) != 0x80) {
							result.append("?");
						} else {
							c = (char) ((rawBytes[i] & 0x03) << 30 | (rawBytes[i + 1] & 0x3f) << 24
									| (rawBytes[i + 2] & 0x3f) << 18 | (rawBytes[i + 3] & 0x3f) << 12
									| (rawBytes[i + 4] & 0x3f) << 6 | (rawBytes[i + 5] & 0x3f));

							result.append(c);
							i += 5;
						}
					}

					else {
						// Any other byte, including a stray continuation byte 0x80–0xBF, becomes
						// "?".
						result.append("?");
					}
					i++;
				}
				textContent = result.toString();
			}
		} catch (IOException ex) {
			// On a read failure the text is empty, so `texts` comes from splitting "".
			textContent = "";
		}
		// `texts` gets one entry per newline-separated line of the decoded resource.
		this.texts = TextUtil.split(textContent, "\n");

		this.deck = new Deck();
		this.players = new CardStack[3];
		// Slot 0 is the user and gets false as the last argument; the two computer players get
		// true.
		this.players[0] = new CardStack(0, "user", 0, false);
		this.players[1] = new CardStack(1, "computer1", 0, true);
		this.players[2] = new CardStack(2, "computer2", 0, true);

		this.board = new MahjongAi();
		// Fills a 3×20 block of `tileSlots` with `Point(1)`, which has flag 1 and x, y at 0.
		for (int k = 0; k < 3; k++) {
			for (int j = 0; j < 20; j++) {
				this.board.tileSlots[k][j] = new Point(1);
			}
		}
		Random random = new Random();
		random.setSeed(System.currentTimeMillis());
		// `nextInt() % 3` can be -2..2, so `Math.abs` maps it to 0..2; for example, -5 % 3 = -2
		// becomes 2.
		this.startPlayer = Math.abs(random.nextInt() % 3);

		// Any exception from the phase change is swallowed, so the thread below still starts.
		try {
			canvas.changePhase(98);
		} catch (Exception e) {
		}

		this.thread = new Thread(this.loop);
		this.thread.start();
	}

	public final void play() {
		// Track 0 is played with a loop count of 200 and a volume of 100.
		this.soundPlayer.play(0, 200, 100);
	}

	public final void stopSound() {
		SoundPlayer.stopMusic();
	}
}
