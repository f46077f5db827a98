package classic.snesemu.games;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts GameActivity as Android does; reads what reached JS and what the stand-ins logged. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	/** The messages logged under the tag; for "JS", the calls to JS with their argument decoded. */
	protected static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream()
				.map(log -> URLDecoder.decode(log.msg, StandardCharsets.UTF_8)).collect(Collectors.toList());
	}

	protected static boolean logged(String tag, String message) {
		return logs(tag).stream().anyMatch(log -> log.contains(message));
	}

	/** The argument of the last call to the JS function, or null. */
	protected static String jsArgument(String function) {
		String argument = null;
		for (String call : logs("JS"))
			if (call.startsWith(function + "(\""))
				argument = call.substring(function.length() + 2, call.length() - 3);
		return argument;
	}

	/** Runs the main looper until done holds, for up to five seconds of the app's own threads. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The view of exactly that class in the activity's content. */
	protected <T extends View> T view(Class<T> type) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getClass() == type)
				return type.cast(content.getChildAt(i));
		return null;
	}
}
