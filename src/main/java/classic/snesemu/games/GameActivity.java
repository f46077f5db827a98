/*
 * Hosts a Cocos2d-x script front end and, in the same content frame, an emulator surface and two
 * banner/interstitial ad pairs, one from Mobile Ads and one from Ad Manager. JSNative reaches the
 * public methods through the static instance field, which onCreate sets, so no call may come
 * before onCreate. Most methods post their work with runOnUiThread so that view and emulator calls
 * run on the UI thread, while callJS posts the other way, onto the GL thread. A ROM path flows
 * from openGame to loadROM, which replaces the loaded ROM, sizes and shows the view, and resumes
 * emulation. Save slots use two path schemes, one from DownloadHandler and one from FileScaner.
 */
package classic.snesemu.games;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.androidemu.Emulator;
import com.androidemu.EmulatorView;
import com.billing.GameBilling;
import com.emu.download.DownloadHandler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import emu.nes.snes.gba.classicgames.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import snes.emulator.FileScaner;

@SuppressLint("SdCardPath")
public class GameActivity extends Cocos2dxActivity implements SurfaceHolder.Callback {
	public static final String TAG_GAME = "SNES";

	private InterstitialAd mInterstitial;
	private AdView mAdView;
	
	private PublisherAdView xAdView;
	private PublisherInterstitialAd xInterstitial;
	
	/**
	 * Scaling modes that resizeScreen steps through, indexed by emulatorSize; loadROM sets mode 2
	 * and index 0, which agree because entry 0 is 2.
	 */
	private static final int[] SCREEN_SCALE_SIZE = { 2,3 };
	private int emulatorSize = 0;
	
	private Emulator emulator = null;
	private EmulatorView emulatorView = null;

	private Rect surfaceRegion = new Rect();
	/**
	 * Static so JSNative can reach the activity; it stays null until onCreate runs.
	 */
	public static GameActivity instance;
	/**
	 * Last requested banner visibility, read again when an asynchronous banner load finishes.
	 */
	private boolean isBanerShow;
	private boolean isXBanerShow;
	public FileScaner fScaner = null;
	private static final String deviceTest1 = "";

	static {
		// Runs once at class initialisation, before any instance is created.
		System.loadLibrary("cocos2djs");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The emulator view is added before the ad views, so the ad views sit above it in the
		// content frame.
		initEmulatorView();
		initAdMob();
		initAdX();
		// Both banners start hidden, and because visible is false no ad request is made yet.
		visibleAds(1, false);
		visibleAdsX(1, false);
		DownloadHandler.instance().init();
		Log.i(TAG_GAME, "onCreate");
		fScaner = new FileScaner();
	}

	/**
	 * Builds a top-centred banner and an interstitial without ad unit IDs; setKeyBanner and
	 * setKeyPage must assign those before a load request is useful.
	 */
	protected void initAdMob() {
		FrameLayout parent = findViewById(android.R.id.content);
	
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
		mAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		parent.addView(mAdView);
		mAdView.bringToFront();
		
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Visibility follows the flag at the moment the load ends, so a banner hidden
				// while it was loading stays hidden.
				mAdView.setVisibility(isBanerShow ? View.VISIBLE : View.INVISIBLE);
				Log.i(TAG_GAME, "Load banner");
			}
		});
		isBanerShow = false;
		
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// A finished load shows the interstitial at once, which completes the
				// load-then-show path started in visibleAds.
				mInterstitial.show();
				Log.i(TAG_GAME, "Load interstitial");
			}
		});
	}
	
	/**
	 * Mirrors initAdMob for the Ad Manager banner and interstitial, with the same layout and the
	 * same show-on-load interstitial listener.
	 */
	protected void initAdX() {
		FrameLayout parent = findViewById(android.R.id.content);
	
		xAdView = new PublisherAdView(this);
		xAdView.setAdSizes(AdSize.BANNER);
		xAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		parent.addView(xAdView);
		xAdView.bringToFront();
		
		isBanerShow = false;
		
		xInterstitial = new PublisherInterstitialAd(this);
		xInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				xInterstitial.show();
				Log.i("AdX", "Load interstitial");
			}
		});
	}
	
	public void setKeyBanner(String id) {
		// An empty id falls back to the ID in the string resources; a null id throws
		// NullPointerException here.
		if(id.equals(""))
			id = getResources().getString(R.string.ad_baner_unit_id);
		
		Log.i(TAG_GAME, "setKeyBanner " + id);
		
		if(mAdView != null)
			mAdView.setAdUnitId(id);
	}
	
	public void setKeyPage(String id) {
		if(id.equals(""))
			id = getResources().getString(R.string.ad_pager_unit_id);
		
		Log.i(TAG_GAME, "setKeyPage " + id);
		
		if(mInterstitial != null)
			mInterstitial.setAdUnitId(id);
	}
	
	public void setKeyBannerX(String id) {
		if(id.equals(""))
			id = getResources().getString(R.string.adx_baner_unit_id);
		
		Log.i(TAG_GAME, "setKeyBannerX " + id);
		
		if(xAdView != null)
			xAdView.setAdUnitId(id);
	}
	
	public void setKeyPageX(String id) {
		if(id.equals(""))
			id = getResources().getString(R.string.adx_pager_unit_id);
		
		Log.i(TAG_GAME, "setKeyPageX " + id);
		
		if(xInterstitial != null)
			xInterstitial.setAdUnitId(id);
	}
	
	/**
	 * Returns the application package name.
	 */
	public String getKeyApp() {
		return getPackageName();
	}
	
	public String getIAPBaseCode() {
		return getResources().getString(R.string.google_iap_basecode);
	}
	
	/**
	 * Type 1 controls the banner and type 2 the interstitial; any other type does nothing. For the
	 * banner, each call with true sends a new request, and false only hides the view. For the
	 * interstitial, false does nothing.
	 */
	public void visibleAds(final int type, final boolean visible) {
		Log.i(TAG_GAME, "visibleAds " + type + "/" + visible);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 1:
					isBanerShow = visible;
					
					if (visible) {
						AdRequest adRequest = new AdRequest.Builder()
							.addTestDevice(deviceTest1)
							.build();

						mAdView.loadAd(adRequest);
					}

					mAdView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
					break;
				case 2:
					if(visible) {
						// Shows the interstitial if it is already loaded; otherwise the request
						// below ends in the onAdLoaded listener, which shows it.
						if(mInterstitial.isLoaded()) {
							mInterstitial.show();
						}
						else {
							AdRequest adIRequest = new AdRequest.Builder()
								.addTestDevice(deviceTest1)
								.build();
							
							mInterstitial.loadAd(adIRequest);
						}
					}
					break;
				}
			}
		});
	}
	
	/**
	 * Same contract as visibleAds, applied to the Ad Manager views and tracked with isXBanerShow.
	 */
	public void visibleAdsX(final int type, final boolean visible) {
		Log.i("GameActivity", "visibleAdsX " + type + "/" + visible);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 1:
					isXBanerShow = visible;
					
					if(visible) {
						
						PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
							.addTestDevice(deviceTest1).build();
		
						xAdView.loadAd(adRequest);
					}
		
					xAdView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		
					break;
				case 2:
					if(visible) {
						if(xInterstitial.isLoaded()) {
							xInterstitial.show();
						}
						else {
							PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
								.addTestDevice(deviceTest1).build();
							
							xInterstitial.loadAd(adRequest);
						}
					}
					break;
				}
			}
		});
	}
	
	/**
	 * Opens the URL through an ACTION_VIEW intent, which runs on the UI thread.
	 */
	public void openURL(final String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 Intent i = new Intent(Intent.ACTION_VIEW);
				 i.setData(Uri.parse(url));
				 startActivity(i);
			}
		});
	}
	
	/**
	 * Tries the store app's market scheme first; if no activity handles it, opens the web store
	 * page for the same package through openURL.
	 */
	public void openInStore() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
	    		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
	    				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	    		try {
	    			startActivity(goToMarket);
	    		}
	    		catch (ActivityNotFoundException e) {
	    			String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
	    			openURL(url);
	    		}
			}
		});
	}

	public void scanFolder(final String folder) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FileScaner.instance().loadFile(folder);
			}
		});
	}

	/**
	 * The surface callbacks go to this activity, which connects the surface to the emulator. The
	 * view stays invisible until loadROM succeeds.
	 */
	protected void initEmulatorView() {
		Log.i(TAG_GAME, "Init Emulator View ");
		
		emulator = Emulator.createInstance(getApplicationContext(), "snes_comp");

		emulatorView = new EmulatorView(this);
		emulatorView.getHolder().addCallback(this);
		emulatorView.requestFocus();
		emulatorView.setVisibility(View.INVISIBLE);
		emulatorView.setScalingMode(3);

		FrameLayout parent = findViewById(android.R.id.content);

		ViewGroup.LayoutParams view_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		emulatorView.setLayoutParams(view_params);
		parent.addView(emulatorView);
		
		// Sound, SRAM and APU emulation are switched on for every ROM loaded later.
		emulator.setOption("soundEnabled", true);
		emulator.setOption("enableSRAM", true);
		emulator.setOption("apuEnabled", true);
	}

	/**
	 * Passes id straight to the emulator's key state without posting to the UI thread.
	 */
	public void emulatorAction(final int id) {
		if (emulator != null)
			emulator.setKeyStates(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameBilling.instance().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameBilling.instance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pausing here is not undone in onResume; emulation restarts only when the window regains
		// focus.
		if (emulator != null)
			emulator.pause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (emulator != null) {
			if (hasFocus) {
				// The key state is reset to 0 before resuming, so a state set before focus was
				// lost does not carry over.
				emulator.setKeyStates(0);
				emulator.resume();
			} else
				emulator.pause();
		}
	}

	public void openGame(final String game) {
		Log.i(TAG_GAME, "Activity Open Game " + game);
		
		// Puts the GL surface above the window before the emulator view is shown; this runs on the
		// calling thread, and closeGame clears it.
		mGLSurfaceView.setZOrderOnTop(true);
		if (emulator != null && emulatorView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					emulator.pause();
					emulatorView.setVisibility(View.INVISIBLE);
					loadROM(game);
				}
			});
		}
	}
	
	/**
	 * Hides and pauses the emulator but leaves the ROM loaded; only resetGame and loadROM unload
	 * it.
	 */
	public void closeGame() {
		mGLSurfaceView.setZOrderOnTop(false);
		if (emulator != null && emulatorView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					emulator.pause();
					emulatorView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * Unloads the current ROM, then passes the id and url back to DownloadHandler.openGame.
	 */
	public void resetGame(final String id, final String url) {
		if (emulator != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					emulator.unloadROM();
					DownloadHandler.instance().openGame(id, url);
				}
			});
		}
	}
	
	/**
	 * Uses the FileScaner path scheme; saveGame and loadGame use DownloadHandler paths for the
	 * same id and slot.
	 */
	public void saveGameSD(final String id, final String slot) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emulator.saveState(FileScaner.getPathSave(id, slot));
			}
		});
	}
	
	public void loadGameSD(final String id, final String slot) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emulator.loadState(FileScaner.getPathSave(id, slot));
			}
		});
	}
	
	public void saveGame(final String id, final String slot) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emulator.saveState(DownloadHandler.instance().getGameSlotPath(id, slot));
			}
		});
	}
	
	public void loadGame(final String id, final String slot) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				emulator.loadState(DownloadHandler.instance().getGameSlotPath(id, slot));
			}
		});
	}
	
	/**
	 * A missing file is skipped, and the result of delete is ignored, so the caller gets no
	 * feedback.
	 */
	public void deleteSlot(final String id, final String slot) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String fileName = DownloadHandler.instance().getGameSlotPath(id, slot);
				File file = new File(fileName);
				
				if(file.exists()) {
					file.delete();
				}
			}
		});
	}
	
	public void deleteSlotSD(final String id, final String slot) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String fileName = FileScaner.getPathSave(id, slot);
				File file = new File(fileName);
				
				if(file.exists()) {
					file.delete();
				}
			}
		});
	}
	
	/**
	 * Runs on the calling thread because the result has to be returned directly.
	 */
	public boolean checkGameSlotAvailable(final String id, final String slot) {
		File file = new File(DownloadHandler.instance().getGameSlotPath(id, slot));
		return file.exists();
	}
	
	public boolean checkGameSlotAvailableSD(final String id, final String slot) {
		File file = new File(FileScaner.getPathSave(id, slot));
		return file.exists();
	}
	
	/**
	 * 1 enables sound and any other value disables it. The pause and resume that follow also
	 * resume a game that was paused.
	 */
	public void enableSound(final int sound) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(emulator != null) {
					emulator.setOption("soundEnabled", sound == 1);

					emulator.pause();
					emulator.resume();
				}
			}
		});
	}
	
	public void resizeScreen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// cycle through the available scaling modes
				++emulatorSize;
				// Example with two modes: index 0 becomes 1 and selects mode 3; the next call
				// makes it 2, which wraps to 0 and selects mode 2.
				if(emulatorSize >= SCREEN_SCALE_SIZE.length)
					emulatorSize = 0;
				
				// The actual size is set again from the emulator's current video size before the
				// new mode is applied.
				emulatorView.setActualSize(emulator.getVideoWidth(), emulator.getVideoHeight());
				emulatorView.setScalingMode(SCREEN_SCALE_SIZE[emulatorSize]);
			}	
		});
	}
	
	/**
	 * 1 pauses and any other value resumes, though resumeEmulator does nothing while the window
	 * lacks focus.
	 */
	public void doPauseEmulator(final int pause) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pause == 1)
					pauseEmulator();
				else
					resumeEmulator();
			}
		});
		
	}

	/**
	 * Unloads any previous ROM first. If loading fails, the view stays invisible and the emulator
	 * stays paused, as openGame left it.
	 */
	private void loadROM(String rom) {
		if(emulator != null) {
			Log.i(TAG_GAME, "Load Game " + rom);
			
			emulator.unloadROM();
			
			if (emulator.loadROM(rom)) {
				Log.i(TAG_GAME, "Load room success ");
				emulatorView.setVisibility(View.VISIBLE);
				emulatorView.setActualSize(emulator.getVideoWidth(), emulator.getVideoHeight());
				emulatorView.setScalingMode(2);
				emulatorSize = 0;
				emulator.resume();
			}
		}
	}

	private void pauseEmulator() {
		if(emulator != null)
			emulator.pause();
	}

	private void resumeEmulator() {
		// Without focus, the resume is left to onWindowFocusChanged.
		if(emulator != null && hasWindowFocus()) 
			emulator.resume();
	}
	
	/**
	 * func is inserted as written, while obj is URL-encoded so quotes and newlines cannot break
	 * the string literal; the script side must decode it. Example: obj {"a":1} gives
	 * func("%7B%22a%22%3A1%7D");
	 */
	public void callJS(final String func, final String obj) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					String params = URLEncoder.encode(obj, "UTF-8");
					String callback = func + "(\""+ params + "\");";

					Cocos2dxJavascriptJavaBridge.evalString(callback);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Hands the new surface to the emulator; surfaceDestroyed clears it so the emulator stops
		// drawing to a surface that no longer exists.
		emulator.setSurface(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		emulator.setSurface(null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		int w = emulator.getVideoWidth();
		int h = emulator.getVideoHeight();
		// Centres the video frame in the surface. Example: a 1080x1920 surface and 256x224 video
		// give left 412, top 848, right 668 and bottom 1072. Video larger than the surface gives
		// negative offsets.
		surfaceRegion.left = (width - w) / 2;
		surfaceRegion.top = (height - h) / 2;
		surfaceRegion.right = surfaceRegion.left + w;
		surfaceRegion.bottom = surfaceRegion.top + h;

		emulator.setSurfaceRegion(surfaceRegion.left, surfaceRegion.top, w, h);
	}
}
