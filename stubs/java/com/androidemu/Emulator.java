package com.androidemu;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the native SNES emulator core, which can't be had here. It renders and runs nothing:
 * it reads the ROM file, writes and reads state files, and logs what it is told under the tag
 * "Emulator".
 */
public class Emulator {
	private static final String TAG = "Emulator";
	private String rom;

	public static Emulator createInstance(Context context, String libName) {
		return new Emulator();
	}

	public void setOption(String name, boolean value) {
		Log.i(TAG, "option " + name + "=" + value);
	}

	public void setKeyStates(int states) {
		Log.i(TAG, "keys " + states);
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public boolean loadROM(String path) {
		try {
			Files.readAllBytes(new File(path).toPath());
			rom = path;
		} catch (IOException e) {
			Log.i(TAG, "loadROM failed " + path);
		}
		return rom != null;
	}

	public void unloadROM() {
		rom = null;
	}

	public void saveState(String path) {
		new File(path).getParentFile().mkdirs();
		try {
			Files.writeString(new File(path).toPath(), String.valueOf(rom));
			Log.i(TAG, "saveState " + path);
		} catch (IOException e) {
			Log.i(TAG, "saveState failed " + path);
		}
	}

	public void loadState(String path) {
		try {
			Log.i(TAG, "loadState " + path + " of " + Files.readString(new File(path).toPath()));
		} catch (IOException e) {
			Log.i(TAG, "loadState failed " + path);
		}
	}

	public int getVideoWidth() {
		return 256;
	}

	public int getVideoHeight() {
		return 224;
	}

	public void setSurface(SurfaceHolder holder) {
	}

	public void setSurfaceRegion(int x, int y, int width, int height) {
		Log.i(TAG, "region " + x + "," + y + " " + width + "x" + height);
	}
}
