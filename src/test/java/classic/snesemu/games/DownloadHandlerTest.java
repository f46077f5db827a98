/*
 * Drives the ROM download path end to end: a local HTTP server serves one ROM, JSNative calls
 * start the download, and the outcome shows in two places. One is the JS callback calls logged
 * under "JS", named by the callback names set before each test. The other is the emulator view's
 * visibility. Each test gets a new server on a free port.
 */
package classic.snesemu.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.androidemu.EmulatorView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class DownloadHandlerTest extends AppTest {
	private HttpServer server;
	private String address;

	@Before
	public void serve() throws Exception {
		// Port 0 takes any free loopback port, which the address below reads back from the started
		// server.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/zelda.smc", exchange -> {
			// The declared length of 20000 lets the download report percentages, ending at 100
			// once all 20000 zero bytes have arrived.
			exchange.sendResponseHeaders(200, 20000);
			exchange.getResponseBody().write(new byte[20000]);
			exchange.close();
		});
		server.start();
		address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
		JSNative.setupDownloaderCallback("onStart", "onProgress", "onSuccess", "onFail");
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private int emulatorVisibility() {
		return view(EmulatorView.class).getVisibility();
	}

	private void download() throws InterruptedException {
		JSNative.openGame("zelda", address + "/zelda.smc");
		// The download runs off the main thread, so this waits, up to about five seconds, until
		// the emulator view shows the opened game.
		waitFor(() -> emulatorVisibility() == View.VISIBLE);
	}

	@Test
	public void downloadsOpensAndReopensGame() throws Exception {
		download();
		List<String> js = logs("JS");
		assertEquals("onStart(\"zelda\");", js.get(0));
		assertTrue(js.get(1).startsWith("onProgress("));
		assertEquals(List.of("onProgress(\"100\");", "onSuccess(\"zelda\");"), js.subList(js.size() - 2, js.size()));
		assertEquals(View.VISIBLE, emulatorVisibility());

		// With the server stopped, the second open can only succeed from the kept ROM: it opens at
		// once without waiting, and no callback reaches JS.
		server.stop(0);
		JSNative.closeGame();
		ShadowLog.clear();
		JSNative.openGame("zelda", address + "/zelda.smc");
		assertEquals(View.VISIBLE, emulatorVisibility());
		JSNative.resetGame("zelda", address + "/zelda.smc");
		assertTrue(logged("SNES", "Load room success"));
		assertEquals(List.of(), logs("JS"));
	}

	@Test
	public void failedDownloadTellsJsAndKeepsNothing() throws Exception {
		// No context serves /mario.smc, so the server answers 404; the second round still starts
		// over with onStart, showing the failure kept no ROM behind.
		for (int i = 0; i < 2; i++) {
			ShadowLog.clear();
			JSNative.openGame("mario", address + "/mario.smc");
			waitFor(() -> logged("JS", "onFail"));
			assertEquals(List.of("onStart(\"mario\");", "onFail(\"mario\");"), logs("JS"));
		}
		assertEquals(View.INVISIBLE, emulatorVisibility());
	}

	@Test
	public void savesLoadsAndDeletesSlots() throws Exception {
		download();
		assertEquals(0, JSNative.isSlotAvailable("zelda", "1"));
		JSNative.saveGame("zelda", "1");
		assertEquals(1, JSNative.isSlotAvailable("zelda", "1"));
		assertEquals(0, JSNative.isSlotAvailable("zelda", "2"));
		JSNative.loadGame("zelda", "1");
		// Only the prefix is checked: the slot's state file lies under the app's files folder.
		assertTrue(logged("Emulator", "loadState " + activity.getFilesDir()));
		JSNative.deleteSlot("zelda", "1");
		assertEquals(0, JSNative.isSlotAvailable("zelda", "1"));
	}
}
