/*
 * Starts the game at the title, then checks the sizes of the images it builds and how the music
 * data is split into tracks.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The 24-bit little-endian packs that GameCanvas.loadImages and SoundPlayer.load read. */
public class DataFormatsTest {
	@Test
	public void imagesAndTracksAreCutAtTheirLengths() throws Exception {
		Host.startToTitle();
		Class canvas = Host.cls("GameCanvas");
		Image[] images = (Image[]) Host.get(canvas, "images");
		assertEquals(32, images.length);
		// prepareImages builds only the listed indices. Image 16 is the full 240 x 320 screen.
		canvas.getMethod("prepareImages", int[].class).invoke(null, new int[] { 16, 9, 24 });
		assertEquals(240, images[16].getWidth());
		assertEquals(320, images[16].getHeight());
		assertEquals(168, images[9].getWidth());
		assertEquals(120, images[9].getHeight());
		assertEquals(100, images[24].getWidth());

		Class sound = Host.cls("SoundPlayer");
		int[][] offsets = (int[][]) Host.get(sound, "offsets");
		byte[] music = (byte[]) Host.get(sound, "musicData");
		assertEquals(3, offsets.length);
		assertEquals(2, offsets[0][0]);
		assertEquals(2, offsets[1][0]);
		// The music bytes are the file less a 3-byte header and 6 bytes for each of two table
		// entries. The last offset equals the data length and closes the final track, and the
		// first two tracks start with the MIDI "MThd" header.
		assertEquals(new File("target/classes/sound.dat").length() - 3 - 2 * 6, music.length);
		assertEquals(music.length, offsets[2][1]);
		assertEquals("MThd", new String(music, 0, 4));
		assertEquals("MThd", new String(music, offsets[1][1], 4));
	}
}
