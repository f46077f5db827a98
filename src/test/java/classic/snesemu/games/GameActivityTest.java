/*
 * Checks GameActivity as JS drives it through JSNative. It covers the initial views, device and
 * app facts, both banner and interstitial ad paths, and the store link. It also plays a game
 * through pause, sound and resize. Results are read from view state, started intents, and logs
 * under the "SNES", "Ads" and "Emulator" tags.
 */
package classic.snesemu.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.androidemu.EmulatorView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/**
 * A 1280x800 dp screen leaves room for the emulator view's larger scaled sizes, such as 768x672,
 * so they are not clipped.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class GameActivityTest extends AppTest {
	private static final String PACKAGE = "emu.nes.snes.gba.classicgames";

	@Test
	public void startsWithEmulatorAndBannersHidden() {
		assertSame(activity, GameActivity.instance);
		assertEquals(View.INVISIBLE, view(EmulatorView.class).getVisibility());
		assertEquals(View.INVISIBLE, view(AdView.class).getVisibility());
		assertEquals(View.INVISIBLE, view(PublisherAdView.class).getVisibility());
	}

	@Test
	public void givesDeviceAndAppFacts() {
		assertEquals(PACKAGE, JSNative.getAppKey());
		assertEquals("1", JSNative.getVersionShort());
		assertEquals("1.0", JSNative.getBuildVersion());
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("samsung galaxy s5");
		// When the model already starts with the manufacturer, it is only capitalised word by
		// word; otherwise the capitalised manufacturer goes first, as the next case expects.
		assertEquals("Samsung Galaxy S5", JSNative.getModel());
		ShadowBuild.setModel("SM-G900");
		assertEquals("Samsung SM-G900", JSNative.getModel());
	}

	@Test
	public void showsAdMobBannerAndInterstitial() {
		// An empty id makes the activity use its default banner unit, whose id it logs.
		JSNative.setBannerID("");
		assertTrue(logged("SNES", "setKeyBanner ca-app-pub-3940256099942544/6300978111"));
		JSNative.doAds("1", true);
		assertEquals(View.VISIBLE, view(AdView.class).getVisibility());
		// The banner's load ends after it was hidden again: it stays hidden.
		JSNative.doAds("1", false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, view(AdView.class).getVisibility());
		JSNative.setInterstitialID("page");
		// Idling lets the posted load finish so the interstitial is loaded and shown; the "Ads"
		// log must hold exactly one show, with the unit id set just before.
		JSNative.doAds("2", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("interstitial shown page"), logs("Ads"));
	}

	@Test
	public void showsAdXBannerAndInterstitial() {
		JSNative.setBannerIDX("");
		assertTrue(logged("SNES", "setKeyBannerX /6499/example/banner"));
		JSNative.doAdsX("1", true);
		assertEquals(View.VISIBLE, view(PublisherAdView.class).getVisibility());
		JSNative.doAdsX("1", false);
		// Unlike the first banner, this one is checked right after hiding, with no looper idle in
		// between.
		assertEquals(View.INVISIBLE, view(PublisherAdView.class).getVisibility());
		JSNative.setInterstitialIDX("");
		JSNative.doAdsX("2", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("interstitial shown /6499/example/interstitial"), logs("Ads"));
	}

	@Test
	public void opensStorePageElseWebPage() {
		JSNative.openInStore();
		// By default every started intent is recorded, so the market URI is what gets started.
		assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		// From here on, only intents with a registered resolver can start; the market URI has
		// none, so the app has to fall back to the web page.
		shadowOf(activity.getApplication()).checkActivities(true);
		JSNative.openInStore();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void playsOpenGame() throws Exception {
		File rom = new File(activity.getFilesDir(), "mario.smc");
		Files.write(rom.toPath(), new byte[512]);
		JSNative.openGameSD("mario", rom.getPath());
		EmulatorView screen = view(EmulatorView.class);
		assertEquals(View.VISIBLE, screen.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		// EmulatorView measures the 256-pixel video width times its scaling mode, capped by the
		// space given, so 512 means mode 2.
		assertEquals(512, screen.getWidth());
		ShadowLog.clear();
		JSNative.gamePadPress(5);
		JSNative.pauseEmulator(1);
		// Without window focus it stays paused; focus coming back resumes it with no key held.
		JSNative.pauseEmulator(0);
		controller.windowFocusChanged(true);
		JSNative.pauseEmulator(0);
		JSNative.enableSound(0);
		controller.pause();
		activity.surfaceChanged(screen.getHolder(), 0, 1280, 720);
		// The list is every emulator call since the log was cleared, in order, so any extra or
		// reordered pause or resume fails the test. The region centres the 256x224 video on the
		// 1280x720 surface: (1280-256)/2 = 512 and (720-224)/2 = 248.
		assertEquals(List.of("keys 5", "pause", "keys 0", "resume", "resume", "option soundEnabled=false", "pause",
				"resume", "pause", "region 512,248 256x224"), logs("Emulator"));
		JSNative.resizeGame();
		shadowOf(Looper.getMainLooper()).idle();
		// 768x672 is three times 256x224; the next resize goes back to 512 wide.
		assertEquals(768, screen.getWidth());
		assertEquals(672, screen.getHeight());
		JSNative.resizeGame();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(512, screen.getWidth());
		JSNative.closeGame();
		assertEquals(View.INVISIBLE, screen.getVisibility());
	}
}
