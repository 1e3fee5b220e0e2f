package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * MusicControl's sound player: one MIDI tune from the resource archive per channel. The canvas
 * loop reaches it as soundPlayer: reset stops it when the MIDlet is hidden or shown, run starts
 * the tune that finish asked for, once per frame while shown, and close releases it on exit.
 */
public final class SerialPort implements SlotListener {

	private byte[][] data;
	private int[] loops;
	private Player[] players;
	// Channel chosen by select, and the one finish hands to run; -1 for none
	private int selected;
	private int pending;

	public SerialPort(GameCanvasBase canvas, int channels) {
		this.data = new byte[channels][];
		this.loops = new int[channels];
		this.players = new Player[channels];
		this.selected = -1;
		this.pending = -1;
		canvas.soundPlayer = this;
	}

	/**
	 * Whether the channel's tune is playing.
	 */
	public final boolean test(int slot) {
		return this.players[slot] != null && this.players[slot].getState() == Player.STARTED;
	}

	/**
	 * Loads the tune with the given resource id into the slot, to play loop times.
	 */
	public final synchronized void update(int slot, int resourceId, int loop, int unused) {
		this.data[slot] = ImageLoader.loadRaw(resourceId);
		this.loops[slot] = loop;
		if (this.players[slot] != null) {
			this.players[slot].close();
		}
		this.players[slot] = this.open(slot);
	}

	public final synchronized void select(int slot) {
		this.selected = slot;
	}

	/**
	 * Hands the selected channel to run and clears the selection, so a finish without a select
	 * plays nothing.
	 */
	public final synchronized void finish() {
		this.pending = this.selected;
		this.selected = -1;
	}

	/**
	 * Stops and rewinds every playing channel and drops the pending one.
	 */
	public final synchronized void clear() {
		this.pending = -1;
		for (int i = this.players.length - 1; i >= 0; i--) {
			if (this.test(i)) {
				try {
					this.players[i].stop();
					this.players[i].setMediaTime(0);
				} catch (Exception e) {}
			}
		}
	}

	public final void reset() {
		this.clear();
	}

	/**
	 * Starts the pending channel. A player closes itself when its tune ends, so a closed one is
	 * built again from the kept bytes.
	 */
	public final synchronized void run() {
		if (this.pending != -1) {
			int slot = this.pending;
			this.pending = -1;
			if (this.players[slot] == null || this.players[slot].getState() == Player.CLOSED) {
				this.players[slot] = this.open(slot);
			}
			try {
				this.players[slot].start();
			} catch (Exception e) {}
		}
	}

	public final synchronized void close() {
		for (int i = this.players.length - 1; i >= 0; i--) {
			if (this.players[i] != null) {
				this.players[i].close();
				this.players[i] = null;
			}
		}
	}

	private Player open(int slot) {
		Player player = null;
		try {
			player = Manager.createPlayer(new ByteArrayInputStream(this.data[slot]), "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(this.loops[slot]);
		} catch (Exception e) {}
		return player;
	}
}
