/*
 * Checks the home screen as a user meets it. The launcher's splash hands over to HomeActivity and
 * finishes when home comes back cancelled. Home's controls open the settings menu, mute and
 * restore its music across pauses and restarts, and start the right screens. music reaches
 * HomeActivity's player by reflection, and opened takes the screen's started intents one per call,
 * so successive calls check successive clicks.
 */
package com.dalvimex.ttcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;

import com.dalvimex.ttcash.ui.ClassAuthenActivity;
import com.dalvimex.ttcash.ui.HomeActivity;
import com.dalvimex.ttcash.ui.PlayActivity;
import com.dalvimex.ttcash.ui.SplashActivity;
import com.dalvimex.ttcash.utils.Functions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.AppHost;

public class HomeTest extends AppTestCase {

	@Test
	public void theLauncherOpensHomeAndClosesWithIt() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = AppHost.open(launcher);
		assertEquals(SplashActivity.class, splash.getClass());
		// Two seconds of screen time let the splash start home; peek reads that request without
		// taking it, so the next line can still take it and check its request code 1000.
		AppHost.idle(2000);
		Intent home = shadowOf(splash).peekNextStartedActivityForResult().intent;
		assertEquals(1000, shadowOf(splash).getNextStartedActivityForResult().requestCode);
		assertTrue(AppHost.open(home).findViewById(R.id.linReg) != null);
		// Home coming back with RESULT_CANCELED is what the splash must answer by finishing.
		shadowOf(splash).receiveResult(home, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
	}

	private static MediaPlayer music(HomeActivity home) throws Exception {
		return (MediaPlayer) field(field(home, "sound"), "player");
	}

	private static String opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Explicit intents give the screen's class name; the others, such as the info button's,
		// give the action, a space, then the data.
		return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getData();
	}

	@Test
	public void homeControlsDoTheirJobs() throws Exception {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		View menu = home.findViewById(R.id.linReg);
		assertEquals(View.GONE, menu.getVisibility());
		home.findViewById(R.id.btnReglages).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(music(home).isPlaying());

		CheckBox mute = (CheckBox) home.findViewById(R.id.cbSon);
		// Checking the box mutes: the saved music preference turns true, the music stops and the
		// settings menu closes again.
		mute.performClick();
		assertTrue(Functions.getMusicPreferences(home));
		assertFalse(music(home).isPlaying());
		assertEquals(View.GONE, menu.getVisibility());
		// While muted, a full pause-to-resume cycle must not start the music again.
		controller.pause().stop().restart().resume();
		assertFalse(music(home).isPlaying());
		mute.performClick();
		assertTrue(music(home).isPlaying());
		// Unmuted, stopping the screen silences the music and resuming plays it again.
		controller.pause().stop();
		assertFalse(music(home).isPlaying());
		controller.restart().resume();
		assertTrue(music(home).isPlaying());

		home.findViewById(R.id.btnInfos).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://www.editeur-jeux.example", opened(home));
		home.findViewById(R.id.btnJouer).performClick();
		assertEquals(PlayActivity.class.getName(), opened(home));
		home.findViewById(R.id.btnCompte).performClick();
		assertEquals(ClassAuthenActivity.class.getName(), opened(home));

		// The mute is saved, so a new HomeActivity starts with the box checked and silent; its
		// player may not exist at all, hence the null check.
		mute.performClick();
		HomeActivity muted = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(((CheckBox) muted.findViewById(R.id.cbSon)).isChecked());
		assertFalse(music(muted) != null && music(muted).isPlaying());
	}
}
