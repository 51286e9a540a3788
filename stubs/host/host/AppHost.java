// Stand-in for the phone: Robolectric hosts the app, with the game-service stand-in running.
// `mvn -q test -Dtest=AppHost` launches the launcher activity as a phone's launcher does and
// follows the app to its home screen, printing each screen it reaches.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AppHost {

	private static GameServiceStub gameService;

	/**
	 * What the phone gives the app and Robolectric lacks: sounds that play, the device's id and the
	 * game service.
	 */
	public static GameServiceStub prepare() throws IOException {
		// Every sound reports 60 s long and is ready at once, where a phone reads the length from
		// the file itself.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// A fixed device id, where a phone reports its own.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		try {
			if (gameService == null)
				gameService = new GameServiceStub(GameServiceStub.PORT);
		} catch (BindException alreadyRunning) {
			// the stand-in started alone serves the app
		}
		return gameService;
	}

	/**
	 * Stops the game-service stand-in, as when the server is down; prepare starts a new one.
	 */
	public static void stopGameService() {
		gameService.stop();
		gameService = null;
	}

	/**
	 * Lets the screen's time run on by that much, as the phone's clock would.
	 */
	public static void idle(long millis) {
		// Only the main looper's scheduled time moves; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Opens the screen that the activity asked for, as the phone would.
	 */
	public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Starts the screen that the intent names.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void launch() throws Exception {
		prepare();
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = open(launcher);
		print(splash);
		idle(2000);
		print(follow(splash));
	}

	private static void print(Activity screen) {
		StringBuilder shown = new StringBuilder(screen.getClass().getSimpleName() + ":");
		collect(screen.getWindow().getDecorView(), shown);
		System.out.println(shown);
	}

	private static void collect(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			shown.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), shown);
	}
}
