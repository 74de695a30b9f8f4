import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

/**
 * Starts the game in MicroEmulator without a window, presses its keys and reads its state through
 * the MIDlet's own class loader. One game a JVM: surefire forks one for each test class.
 */
public final class Host {
	public static final int SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	private static ClassLoader loader;
	private static Canvas canvas;
	private static Display display;

	private Host() {
	}

	/** Starts the MIDlet and waits until its canvas is shown and its game loop runs. */
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		final String classes = new File("target/classes").getAbsolutePath();
		Thread t = new Thread() {
			public void run() {
				org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclasspath", classes, "GameMidlet" });
			}
		};
		t.setDaemon(true);
		t.start();
		long end = System.currentTimeMillis() + 30000;
		while (canvas == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the MIDlet did not show its canvas");
			Thread.sleep(50);
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			if (midlet != null && midlet.getClass().getName().equals("GameMidlet")
					&& MIDletBridge.getMIDletAccess().getDisplayAccess() != null
					&& MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent() instanceof Canvas) {
				display = Display.getDisplay(midlet);
				loader = midlet.getClass().getClassLoader();
				canvas = (Canvas) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
			}
		}
		waitUntil("the game loop to start", 10000, () -> get(game(), "thread") != null);
	}

	/** Polls until done answers true, and fails after timeout milliseconds. */
	public static void waitUntil(String what, long timeout, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (!done.call().booleanValue()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("waited in vain for " + what);
			Thread.sleep(5);
		}
	}

	/** Starts the MIDlet and waits for the title screen. */
	public static void startToTitle() throws Exception {
		start();
		waitPhase(85, 20000);
	}

	/** From the title: any key, then the sound prompt's soft key, to the main menu. */
	public static void startToMenu(int soundKey) throws Exception {
		startToTitle();
		key(SELECT);
		waitPhase(87);
		key(soundKey);
		waitPhase(97);
	}

	public static Canvas canvas() {
		return canvas;
	}

	public static Display display() {
		return display;
	}

	public static Class cls(String name) throws Exception {
		return loader.loadClass(name);
	}

	/** The GameScreen that holds the game's state. */
	public static Object game() throws Exception {
		return get(canvas, "gameState");
	}

	public static Object player(int i) throws Exception {
		return ((Object[]) get(game(), "players"))[i];
	}

	public static int phase() throws Exception {
		return getInt(cls("MahjongAi"), "phase");
	}

	private static Field field(Object owner, String name) throws Exception {
		Class c = owner instanceof Class ? (Class) owner : owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null)
					throw e;
			}
		}
	}

	/** A field of an object, or a static one when owner is a Class. */
	public static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner instanceof Class ? null : owner);
	}

	public static int getInt(Object owner, String name) throws Exception {
		return ((Number) get(owner, name)).intValue();
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	/** Presses and releases a key, and waits until the game loop has taken it. */
	public static void key(int code) throws Exception {
		final int[] pass = { getInt(game(), "counter") };
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		// Key events are queued; a serial call runs once they have reached the canvas.
		final boolean[] delivered = { false };
		display.callSerially(new Runnable() {
			public void run() {
				delivered[0] = true;
			}
		});
		waitUntil("key " + code + " to reach the canvas", 5000, () -> delivered[0]);
		// The pass that takes the key ends by counting up; the next pass comes 100 ms later.
		waitUntil("the game loop to take key " + code, 5000, () -> {
			int counter = getInt(game(), "counter");
			if ((Boolean) get(canvas, "keyPending")) {
				pass[0] = counter;
				return false;
			}
			return counter != pass[0];
		});
	}

	/** Presses the key for a game action (Canvas.UP, LEFT, ...). */
	public static void action(int gameAction) throws Exception {
		key(canvas.getKeyCode(gameAction));
	}

	public static void waitPhase(int phase) throws Exception {
		waitPhase(phase, 10000);
	}

	public static void waitPhase(int phase, long timeout) throws Exception {
		waitUntil("phase " + phase + ", at phase " + phase(), timeout, () -> phase() == phase);
	}

	/** From the main menu: starts a game and waits for the first bid of the person, or the end of bidding. */
	public static void startGame() throws Exception {
		int score = getInt(game(), "menuChoice");
		for (int i = 0; i < score; i++)
			action(Canvas.LEFT);
		key(SELECT);
		waitBidding();
	}

	/** Waits until the person is asked to bid (2) or bidding is over (11). */
	public static int waitBidding() throws Exception {
		waitUntil("bidding", 15000, () -> phase() == 2 || phase() == 11);
		return phase();
	}

	/** Bids until bidding is over, and goes on to play (3). */
	public static void finishBidding() throws Exception {
		while (waitBidding() == 2)
			key(SELECT);
		key(SELECT);
	}

	/**
	 * Plays the round out: the person passes when someone else led, and leads its lowest card when
	 * it must. Returns at phase 10.
	 */
	public static void playRound() throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (phase() != 10) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the round did not end, phase " + phase());
			if (phase() == 4) {
				if (getInt(cls("MahjongAi"), "lastPlayer") == 0)
					action(Canvas.UP);
				key(SELECT);
			} else {
				Thread.sleep(20);
			}
		}
	}

	public static int count(int player) throws Exception {
		return getInt(player(player), "count");
	}
}
