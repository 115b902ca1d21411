/*
 * Runs the application lifecycle and holds shared static state: the game canvas, the instance set
 * by the constructor, and the busy, state and mode fields. startApp builds the canvas once, runs
 * it on its own thread, registers the packet handler and shows the canvas. Static helpers store
 * byte arrays in record stores with every byte inverted, open URLs and bundled resources, and
 * delete stores.
 */
package com.dorverio.onepiece;

import java.io.DataInputStream;

import ixtatec.microedition.midlet.MiDlet;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import javax.microedition.lcdui.Display;

import unnamed.MainCanvas;
import unnamed.MathUtil;
import unnamed.PacketDispatcher;
import unnamed.ServerConnection;
import unnamed.Static;

public class GameMidlet extends MiDlet {
	public static MainCanvas game;
	public static GameMidlet instance;
	/**
	 * Guards startApp so that a later call, such as a resume after pause, does not create a second
	 * canvas and thread.
	 */
	private static boolean started;
	public static boolean busy;
	public static byte state;
	public static byte mode;

	static {
		Static.regClass(42);
		cinitclone();
	}

	// Resets the static fields to their initial values.
	public static void cinitclone() {
		GameMidlet.busy = false;
		GameMidlet.state = 0;
		GameMidlet.mode = 4;
	}

	public GameMidlet() {
		GameMidlet.instance = this;
	}

	protected void destroyApp(final boolean unconditional) throws MIDletStateChangeException {
		GameMidlet.instance.notifyDestroyed();
	}

	protected void pauseApp() {
	}

	public static void exitApp() {
		try {
			GameMidlet.instance.destroyApp(true);
		} catch (MIDletStateChangeException ex) {
			ex.printStackTrace();
		}
	}

	public void startApp() {
		if (!GameMidlet.started) {
			GameMidlet.game = new MainCanvas();
			// MainCanvas is run as a Runnable, so its loop runs on this new thread rather than the
			// caller's.
			new Thread(GameMidlet.game).start();
			ServerConnection.setPacketHandler(PacketDispatcher.getInstance());
			Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.instance);
			GameMidlet.started = true;
		}
	}

	// Inverts every byte in place; used both when saving and when loading.
	private static byte[] xorBytes(final byte[] bytes) {
		if (bytes != null) {
			for (int i = 0; i < bytes.length; ++i) {
				bytes[i] ^= ~0;
			}
			return bytes;
		}
		return bytes;
	}

	public static void saveRecord(final String name, final byte[] source) {
		// Inverts source in place, so afterwards the caller's array holds the stored form; a null
		// source fails at bytes.length, is swallowed, and nothing is stored.
		final byte[] bytes = xorBytes(source);
		try {
		final RecordStore record = RecordStore.openRecordStore(name, true);
		// Only record id 1 is used: a store that already has records is overwritten there, and an
		// empty store gets its first record.
		if (record.getNumRecords() > 0) {
			record.setRecord(1, bytes, 0, bytes.length);
		} else {
			record.addRecord(bytes, 0, bytes.length);
		}
		record.closeRecordStore();
		} catch (Exception ex) {
		}
	}

	public static byte[] loadRecord(final String name) {
		try {
			final RecordStore record = RecordStore.openRecordStore(name, false);
			final byte[] verify = record.getRecord(1);
			record.closeRecordStore();
			return xorBytes(verify);
		} catch (Exception ex) {
			return null;
		}
	}

	public static void openUrl(final String url) {
		try {
			instance.platformRequest(url);
			// The application ends right after it hands the URL to the platform.
			instance.notifyDestroyed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void deleteAllRecords() {
		try {
			final String[] ids;
			if ((ids = RecordStore.listRecordStores()) != null) {
				for (int i = 0; i < ids.length; ++i) {
					// Only stores accepted by MathUtil.isSubImage are deleted, and the first
					// failure silently stops the loop.
					if (MathUtil.isSubImage(ids[i])) {
						RecordStore.deleteRecordStore(ids[i]);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	public static void deleteRecord(final String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception ex) {
		}
	}

	public static String getPlatformName() {
		return "Java";
	}

	public static DataInputStream openResource(final String name) {
		return new DataInputStream("".getClass().getResourceAsStream(name));
	}

	// Always starts at index 1; the begin argument is ignored.
	public static String substringFromOne(final String text, final int begin, final int end) {
		return text.substring(1, end);
	}

	/**
	 * Unlike cinitclone, this sets mode to 0 rather than 4 and also drops the canvas and the
	 * instance.
	 */
	public static void clears() {
		GameMidlet.game = null;
		GameMidlet.instance = null;
		GameMidlet.started = false;
		GameMidlet.busy = false;
		GameMidlet.state = 0;
		GameMidlet.mode = 0;
	}
}
