/*
 * Plays MIDI tracks packed into one resource. `load` reads a 24-bit track count, then a type and a
 * length for each track, then all track bytes, into static `musicData` and `offsets`. `play` stops
 * the current track, then reuses a cached `Player` for the requested index or creates one. It
 * moves that entry to the end of the cache and starts it. The constructor starts a worker thread
 * that, once more than three entries are cached, closes the oldest one each second. `current` and
 * `currentType` are static, so `stopMusic` stops whatever any instance started.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer extends Thread {
	static private byte[] musicData = null;
	static private int[][] offsets;

	private Thread worker;
	/**
	 * The three vectors are parallel: one index describes one entry, and every change touches all
	 * three while holding the lock on `queues`.
	 */
	private Vector[] queues = new Vector[3]; // [0]=keys [1]=players [2]=streams
	static private Object current = null;
	static private int currentType = -1;

	// クリーナに出すスレッドを起動する
	public SoundPlayer() {
		for (int i = 0; i < this.queues.length; i++) {
			this.queues[i] = new Vector();
		}
		this.worker = new Thread(this);
		this.worker.start();
	}

	// クリーナ
	public final void run() {
		// Loops for as long as `GameCanvas.isDebugMode()` returns false.
		while (!GameCanvas.isDebugMode()) {
			try {
				Player player = null;
				ByteArrayInputStream i = null;
				synchronized (this.queues) {
					// Removes at most one entry per pass, taking the oldest at index 0.
					if (this.queues[0].size() > 3 && this.queues[1].size() > 3) {
						player = (Player) this.queues[1].firstElement();
						i = (ByteArrayInputStream) this.queues[2].firstElement();
						this.queues[1].removeElementAt(0);
						this.queues[0].removeElementAt(0);
						this.queues[2].removeElementAt(0);
					}
				}
				if (player != null) {
					// The player is released outside the lock, so `play` is not held up while it
					// closes.
					player.deallocate();
					player.close();
				}
				if (i != null) {
					try {
						i.close();
					} catch (Exception e) {
					}
				}
				Thread.sleep(1000L);
			} catch (Exception e) {
			}
		}
	}

	public final void play(int index, int num, int vol) {
		if (musicData == null) {
			return;
		}
		// A loop count of 0 or less, or above 200, becomes 200.
		if (num <= 0 || num > 200) {
			num = 200;
		}
		try {
			stopMusic();

			// 曲番号を設定
			String hash = Integer.toString(index);

			Object object = null;

			ByteArrayInputStream i = null;
			synchronized (this.queues) {
				for (int k = 0; k < this.queues[0].size(); k++) {
					Object t = this.queues[0].elementAt(k);
					if (t.equals(hash)) {
						object = t;
						break;
					}
				}
			}

			// An out-of-range index throws here; the outer catch swallows it and nothing plays.
			currentType = offsets[index][0];

			if (object == null) {
				switch (currentType) {
				case 2:
					// A track runs from its start offset to the next track's start; with starts 0,
					// 100 and 150, track 1 covers bytes 100..149.
					int i2 = offsets[index][1];
					int i3 = offsets[index + 1][1] - i2;

					i = new ByteArrayInputStream(musicData, i2, i3);
					Player player = Manager.createPlayer(i, "audio/midi");
					player.realize();
					player.prefetch();
					current = player;
					break;
				default:
					// Any type other than 2 throws, and the outer catch ends the call silently.
					throw new Exception("Unsupport Type");
				}
			}

			synchronized (this.queues) {
				if (object != null) {
					// On a cache hit the entry is removed here and re-added at the end below, so
					// the worker trims the least recently used entry first.
					int index2 = this.queues[0].indexOf(object);
					switch (currentType) {
					case 2:
						current = this.queues[1].elementAt(index2);
						i = (ByteArrayInputStream) this.queues[2].elementAt(index2);
						this.queues[0].removeElementAt(index2);
						this.queues[1].removeElementAt(index2);
						this.queues[2].removeElementAt(index2);
						break;

					default:
						throw new Exception("Unsupport Type");
					}
				}
				this.queues[1].addElement(current);
				this.queues[0].addElement(hash);
				this.queues[2].addElement(i);
			}
			switch (currentType) {
			case 2:
				Player player2 = (Player) current;
				try {
					// The track rewinds to its start; a failure to seek is ignored.
					player2.setMediaTime(0L);
				} catch (Exception e) {
				}
				player2.setLoopCount(num);
				((VolumeControl) player2.getControl("VolumeControl")).setLevel(vol);
				player2.start();
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	static public void stopMusic() {
		try {
			// Only a type-2 player is stopped; it stays in the cache, and the worker closes it
			// later.
			switch (currentType) {
			case 2:
				Player player = (Player) current;
				player.stop();
				currentType = -1;
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		current = null;
		currentType = -1;
	}

	static public void load(String path) {
		try {
			// If the resource is absent, `musicData` stays null and `play` returns at once.
			InputStream inputStream = new Object().getClass().getResourceAsStream(path);
			if (inputStream == null) {
				return;
			}
			int count = GameCanvas.readInt24(inputStream);

			offsets = new int[count + 1][2];
			// `offsets[i][1]` is the cumulative start of track i and `offsets[count][1]` is the
			// total size; `offsets[count][0]` is never read from the stream.
			offsets[0][1] = 0;

			for (int i = 1; i <= count; i++) {
				offsets[i - 1][0] = GameCanvas.readInt24(inputStream);
				offsets[i][1] = offsets[i - 1][1] + GameCanvas.readInt24(inputStream);
			}

			musicData = new byte[offsets[count][1]];

			// `read` may return fewer bytes than asked for, so the loop repeats; an end of stream
			// before the buffer is full throws.
			for (int i = 0; i != musicData.length;) {
				int t;
				if ((t = inputStream.read(musicData, i, musicData.length - i)) < 0) {
					throw new IOException();
				}
				i += t;
			}

			inputStream.close();
		} catch (Exception e) {
			// Cut-off track data is dropped, so play does nothing.
			musicData = null;
		}
	}
}
