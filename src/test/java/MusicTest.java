/*
 * Turns sound on at the prompt, then checks that the menu music repeats 200 times and that the
 * round-end tune plays once after a round.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {
	/** Waits until SoundPlayer plays the track, and returns its loop count. */
	private static int playing(String track) throws Exception {
		Class sound = Host.cls("SoundPlayer");
		Object player = Host.get(Host.game(), "soundPlayer");
		Host.waitUntil("track " + track, 10000, () -> {
			// The last key in queue 0 is the track most recently requested. The wait ends only
			// when that key matches and the static current player has started.
			Vector keys = ((Vector[]) Host.get(player, "queues"))[0];
			Player current = (Player) Host.get(sound, "current");
			return current != null && current.getState() == Player.STARTED && track.equals(keys.lastElement());
		});
		return Host.getInt(Host.get(sound, "current"), "iLoopCount");
	}

	@Test
	public void theMusicLoopsWhileSoundIsOnAndTheRoundEndTunePlaysOnce() throws Exception {
		Host.startToMenu(Host.SOFT_LEFT);
		// Track "0" is the menu music and loops 200 times.
		assertEquals(200, playing("0"));
		Host.startGame();
		Host.finishBidding();
		Host.playRound();
		// Select after the round ends (phase 10) opens the score screen at 91.
		Host.key(Host.SELECT);
		assertEquals(91, Host.phase());
		assertEquals(1, playing("1"));
	}
}
