package snes.emulator;

import classic.snesemu.games.GameActivity;
import classic.snesemu.games.JSNative;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Finds the SNES ROMs on the device's storage and keeps the save slots of the games opened from there. */
public class FileScaner {
	private static FileScaner instance;

	public FileScaner() {
		instance = this;
	}

	public static FileScaner instance() {
		return instance;
	}

	/** Hands JS one JSON list of the ROMs in the folder and its subfolders, each with name and path. */
	public void loadFile(String folder) {
		JSONArray roms = new JSONArray();
		addRoms(new File(folder), roms);
		JSNative.onListRom(roms.toString());
	}

	private void addRoms(File folder, JSONArray roms) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory())
				addRoms(file, roms);
			else if (name.endsWith(".smc") || name.endsWith(".sfc"))
				roms.put(new JSONObject(Map.of("name", file.getName(), "path", file.getPath())));
		}
	}

	public static String getPathSave(String id, String slot) {
		return new File(GameActivity.instance.getFilesDir(), "saves/" + id + "_" + slot + ".sav").getPath();
	}
}
