/*
 * Checks the scan of device storage for ROMs, and the opening and save slots of games taken from
 * there, using small files written under the activity's cache folder.
 */
package classic.snesemu.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.androidemu.EmulatorView;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;

public class FileScanerTest extends AppTest {
	/**
	 * Writes 512 zero bytes at the path, creating its folders first, and returns the file.
	 */
	private File file(String path) throws Exception {
		File file = new File(activity.getCacheDir(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[512]);
		return file;
	}

	@Test
	public void listsRomsOfFolderAndSubfolders() throws Exception {
		File a = file("roms/a.smc");
		// The upper-case extension is still listed because names are lowercased before matching,
		// while notes.txt is skipped.
		File b = file("roms/more/b.SFC");
		file("roms/notes.txt");
		JSNative.scanFile(a.getParent());
		JSONArray roms = new JSONArray(jsArgument("JNI.onListRom"));
		assertEquals(2, roms.length());
		// Listing order depends on the file system, so the paths are compared as sets.
		assertEquals(Set.of(a.getPath(), b.getPath()),
				Set.of(roms.getJSONObject(0).getString("path"), roms.getJSONObject(1).getString("path")));

		// A folder that does not exist yields an empty list, not a missing answer.
		JSNative.scanFile(new File(a.getParent(), "missing").getPath());
		assertEquals("[]", jsArgument("JNI.onListRom"));
	}

	@Test
	public void opensRomFromStorageAndKeepsItsSlots() throws Exception {
		EmulatorView screen = view(EmulatorView.class);
		// No file exists at this path, so loading fails and the emulator view stays hidden.
		JSNative.openGameSD("lost", new File(activity.getCacheDir(), "lost.smc").getPath());
		assertEquals(View.INVISIBLE, screen.getVisibility());
		File rom = file("mario.smc");
		JSNative.openGameSD("mario", rom.getPath());
		assertEquals(View.VISIBLE, screen.getVisibility());

		assertEquals(0, JSNative.isSlotAvailableSD("mario", "1"));
		JSNative.saveGameSD("mario", "1");
		assertEquals(1, JSNative.isSlotAvailableSD("mario", "1"));
		JSNative.loadGameSD("mario", "1");
		// The state file holds the path of the ROM loaded when it was saved, which loadState logs
		// after " of ".
		assertTrue(logged("Emulator", " of " + rom.getPath()));
		JSNative.deleteSlotSD("mario", "1");
		assertEquals(0, JSNative.isSlotAvailableSD("mario", "1"));
	}
}
