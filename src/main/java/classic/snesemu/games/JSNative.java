/*
 * Static methods that forward calls to GameActivity.instance, GameBilling or DownloadHandler, so
 * any method that uses the activity needs its onCreate to have run. The onResponseProductDetails,
 * onPurchaseSuccess and onListRom methods send data the other way: each URL-encodes a string,
 * wraps it in a JNI.* call and evaluates it on the GL thread. The device and version getters
 * return a fixed fallback when the lookup throws.
 */
package classic.snesemu.games;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.billing.GameBilling;
import com.billing.Purchase;
import com.emu.download.DownloadHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class JSNative {

	/**
	 * type must be numeric ("1" for the banner, "2" for the interstitial); any other text throws
	 * NumberFormatException here.
	 */
	public static void doAds(String type, boolean visible) {
		GameActivity.instance.visibleAds(Integer.parseInt(type), visible);
	}

	public static void doAdsX(String type, boolean visible) {
		GameActivity.instance.visibleAdsX(Integer.parseInt(type), visible);
	}
	
	public static void initIAP(String items) {
		GameBilling.instance().initBilling(items);
	}
		
	public static void buyItem(String item) {
		GameBilling.instance().onPurchaseItem(item);
	}
	
	/**
	 * Builds an "inapp" Purchase from the raw data and signature. Any exception, including one
	 * from the Purchase constructor, is only logged, so the caller gets no error.
	 */
	public static void consumeItem(String data, String signature) {
		try {
			Log.i("PlatformUtil", "consume \n - data : " + data
					+ "\n - signature : " + signature);
			Purchase p = new Purchase("inapp", data, signature);
			GameBilling.instance().onConsumeItem(p);
		} catch (Exception e) {
			Log.i("PlatformUtils", "ConsumeJS error " + e.getMessage());
		}
	}

	public static void openInStore() {
		GameActivity.instance.openInStore();
	}
	
	public static String getSourceDownload() {
		return "GooglePlay";
	}

	/**
	 * Returns the ANDROID_ID setting, or "Android_Unknow" when the lookup throws.
	 */
	public static String getDeviceId() {
		String ret = "Android_Unknow";
		
		try {
			ret = Settings.Secure.getString(GameActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {}
		
		return ret;
	}

	public static String getOSVersion() {
		String s = "1.0";
		try {
			s = Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
		return s;
	}

	public static String getAppKey() {
		String s = "snes";
		try {
			s = GameActivity.instance.getPackageName();
		} catch (Exception e) {
		}
		return s;
	}

	public static String getModel() {
		String s = "ANDROID";
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			// The check is case-sensitive. Example: manufacturer "samsung", model "SM-G900" gives
			// "Samsung SM-G900". Model "Nexus 5" from "LGE" gives "LGE Nexus 5".
			if (model.startsWith(manufacturer)) {
				// The model already starts with the manufacturer name, so the name is not
				// repeated.
				s = capitalize(model);
			} else {
				s = capitalize(manufacturer) + " " + model;
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Upper-cases the first letter of each whitespace-separated word and keeps every other
	 * character. The flag stays set across non-letters: "sm g900" becomes "Sm G900", and "9abc"
	 * becomes "9Abc". Null or empty input is returned unchanged.
	 */
	private static String capitalize(String str) {
		if (!TextUtils.isEmpty(str)) {
			boolean capitalizeNext = true;
			StringBuilder phrase = new StringBuilder();
			for (char c : str.toCharArray()) {
				if (capitalizeNext && Character.isLetter(c)) {
					phrase.append(Character.toUpperCase(c));
					capitalizeNext = false;
					continue;
				} else if (Character.isWhitespace(c)) {
					capitalizeNext = true;
				}
				phrase.append(c);
			}

			str = phrase.toString();
		}
		return str;
	}

	/**
	 * Returns the integer versionCode as text, or "0" if the package lookup throws.
	 */
	public static String getVersionShort() {
		String ret = "0";
		try {
			PackageInfo pInfo = GameActivity.instance.getPackageManager().getPackageInfo(GameActivity.instance.getPackageName(), 0);
			ret = "" + pInfo.versionCode;
		} catch (Exception e) {
		}
		
		return ret;
	}

	public static String getBuildVersion() {
		String ret = "0.0";
		try {
			PackageInfo pInfo = GameActivity.instance.getPackageManager().getPackageInfo(GameActivity.instance.getPackageName(), 0);
			// String concatenation turns a null versionName into the text "null" instead of
			// keeping the fallback.
			ret = "" + pInfo.versionName;
		} catch (Exception e) {
		}
		
		return ret;
	}

	public static void scanFile(String sd) {
		GameActivity.instance.scanFolder(sd);
	}

	public static void onResponseProductDetails(final String obj) {
		// Uses the same encoding as GameActivity.callJS, but with a fixed
		// JNI.onResponseProductDetails target.
		GameActivity.instance.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String params = URLEncoder.encode(obj, "UTF-8");
					String callback = "JNI.onResponseProductDetails(\""+ params + "\");";
					
					Cocos2dxJavascriptJavaBridge.evalString(callback);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void onPurchaseSuccess(final String obj) {
		GameActivity.instance.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String params = URLEncoder.encode(obj, "UTF-8");
					String callback = "JNI.onPurchaseSuccess(\""+ params + "\");";
					
					Cocos2dxJavascriptJavaBridge.evalString(callback);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static void onListRom(final String data) {
		GameActivity.instance.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String params = URLEncoder.encode(data, "UTF-8");
					String callback = "JNI.onListRom(\""+ params + "\");";
					// Logs the whole encoded callback, so a long ROM list gives a long log line.
					Log.i(GameActivity.TAG_GAME, "Response Roms : " + callback);
					Cocos2dxJavascriptJavaBridge.evalString(callback);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public static void setupDownloaderCallback(String startCB, String progressCB, String successCB, String failCB) {
		// Stores the four script callback names that DownloadHandler uses to report download
		// start, progress, success and failure.
		DownloadHandler.instance().setCallback(startCB, progressCB, successCB, failCB);
	}
	
	public static void setBannerID(String id) {
		GameActivity.instance.setKeyBanner(id);
	}

	public static void setInterstitialID(String id) {
		GameActivity.instance.setKeyPage(id);
	}
	
	public static void setBannerIDX(String id) {
		GameActivity.instance.setKeyBannerX(id);
	}

	public static void setInterstitialIDX(String id) {
		GameActivity.instance.setKeyPageX(id);
	}
	
	/* GAME */
	public static void pauseEmulator(int pause) {
		// 1 pauses and any other value resumes.
		GameActivity.instance.doPauseEmulator(pause);
	}
	
	public static void closeGame() {
		GameActivity.instance.closeGame();
	}
	
	public static void resetGame(String id, String url) {
		GameActivity.instance.resetGame(id, url);
	}
	
	public static void enableSound(int enable) {
		GameActivity.instance.enableSound(enable);
	}
	
	public static void gamePadPress(int id) {
		GameActivity.instance.emulatorAction(id);
	}
	
	public static void resizeGame() {
		GameActivity.instance.resizeScreen();
	}
	
	public static int isSlotAvailable(String id, String slot) {
		// Turns the boolean into 1 or 0 for the script side.
		return GameActivity.instance.checkGameSlotAvailable(id, slot) ? 1 : 0;
	}
	
	public static int isSlotAvailableSD(String id, String slot) {
		return GameActivity.instance.checkGameSlotAvailableSD(id, slot) ? 1 : 0;
	}
	
	public static String getSlotImage(String id, String slot) {
		// Returns an empty string for every id and slot.
		return "";
	}
	
	public static void openGame(String id, String url) {
		// Goes to DownloadHandler instead of calling GameActivity.openGame directly.
		DownloadHandler.instance().openGame(id, url);
	}
	
	public static void saveGame(String id, String slot) {
		GameActivity.instance.saveGame(id, slot);
	}
	
	public static void loadGame(String id, String slot) {
		GameActivity.instance.loadGame(id, slot);
	}
	
	public static void openGameSD(String id, String url) {
		// The SD variant of openGame; its saves go through the FileScaner path scheme.
		DownloadHandler.instance().openGameSD(id, url);
	}
	
	public static void saveGameSD(String id, String slot) {
		GameActivity.instance.saveGameSD(id, slot);
	}
	
	public static void loadGameSD(String id, String slot) {
		GameActivity.instance.loadGameSD(id, slot);
	}
	
	public static void deleteSlot(String id, String slot) {
		GameActivity.instance.deleteSlot(id, slot);
	}
	
	public static void deleteSlotSD(String id, String slot) {
		GameActivity.instance.deleteSlotSD(id, slot);
	}
}
