package classic.snesemu.games;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.androidemu.EmulatorView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The start, not a test: GameActivity comes up as Android starts it, then JSNative is called as the
 * JS UI's scripts would, on the ROMs of the folder given as -Droms. README.md has the command.
 */
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartExample extends AppTest {
	@Test
	public void run() throws Exception {
		System.out.println("device " + JSNative.getDeviceId() + ", Android " + JSNative.getOSVersion() + ", "
				+ JSNative.getModel() + "; app " + JSNative.getAppKey() + " " + JSNative.getBuildVersion()
				+ " (" + JSNative.getVersionShort() + ") from " + JSNative.getSourceDownload());
		JSNative.scanFile(System.getProperty("roms", "."));
		JSONArray roms = new JSONArray(jsArgument("JNI.onListRom"));
		if (roms.length() > 0) {
			String id = roms.getJSONObject(0).getString("name");
			JSNative.openGameSD(id, roms.getJSONObject(0).getString("path"));
			for (int key : new int[] { 1, 16, 0 })
				JSNative.gamePadPress(key);
			JSNative.saveGameSD(id, "1");
			System.out.println("slot 1 saved: " + JSNative.isSlotAvailableSD(id, "1"));
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (String call : logs("JS"))
			System.out.println("to JS: " + call);
		EmulatorView screen = view(EmulatorView.class);
		System.out.println("emulator view: " + (screen.getVisibility() == View.VISIBLE ? "visible " : "hidden ")
				+ screen.getWidth() + "x" + screen.getHeight());
	}
}
