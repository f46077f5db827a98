package com.emu.download;

import android.util.Log;

import classic.snesemu.games.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the ROMs of games into the app's own storage, telling JS how it goes, and opens them in
 * the emulator. Their save slots are kept beside them.
 */
public class DownloadHandler {
	private static DownloadHandler instance;
	private File folder;
	private String startCB, progressCB, successCB, failCB;

	public static DownloadHandler instance() {
		if (instance == null)
			instance = new DownloadHandler();
		return instance;
	}

	public void init() {
		folder = new File(GameActivity.instance.getFilesDir(), "games");
		folder.mkdirs();
	}

	public void setCallback(String startCB, String progressCB, String successCB, String failCB) {
		this.startCB = startCB;
		this.progressCB = progressCB;
		this.successCB = successCB;
		this.failCB = failCB;
	}

	/** Opens the game at once when its ROM is already downloaded; else downloads it first. */
	public void openGame(final String id, final String url) {
		final File rom = new File(folder, id + ".smc");
		if (rom.exists()) {
			GameActivity.instance.openGame(rom.getPath());
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (download(id, url, rom))
					GameActivity.instance.openGame(rom.getPath());
			}
		}).start();
	}

	public void openGameSD(String id, String url) {
		GameActivity.instance.openGame(url);
	}

	public String getGameSlotPath(String id, String slot) {
		return new File(folder, id + "_" + slot + ".sav").getPath();
	}

	/** The ROM only takes its name once it is whole, so a failed download leaves nothing at rom. */
	private boolean download(String id, String url, File rom) {
		File part = new File(folder, id + ".part");
		GameActivity.instance.callJS(startCB, id);
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode());
			long length = connection.getContentLengthLong();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int percent = -1;
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					if (length > 0 && done * 100 / length != percent) {
						percent = (int) (done * 100 / length);
						GameActivity.instance.callJS(progressCB, "" + percent);
					}
				}
			}
			if (!part.renameTo(rom))
				throw new IOException("cannot keep " + rom);
			GameActivity.instance.callJS(successCB, id);
			return true;
		} catch (IOException e) {
			Log.i(GameActivity.TAG_GAME, "Download failed " + url + " " + e);
			part.delete();
			GameActivity.instance.callJS(failCB, id);
			return false;
		}
	}
}
