/*
 * Base for the app's Robolectric tests, run in landscape: before each test it readies AppHost and
 * logs everyone out. It also gives subclasses helpers that drive the main looper until background
 * work shows its result. waitFor is the common engine: dialog polls through it, and press clicks a
 * dialog button, then lets 1 s of screen time pass. newUser and scoreOf reach the game service
 * through User, and field and setField reach the private members of screens.
 */
package com.dalvimex.ttcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.ui.HomeActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

/**
 * The app in its host with the game-service stand-in running, as a user finds it: nobody logged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public abstract class AppTestCase {

	@Before
	public void startHost() throws Exception {
		AppHost.prepare();
		// The login state is static on HomeActivity, so each test clears it itself rather than
		// inherit what an earlier test left there.
		HomeActivity.user = null;
		HomeActivity.user_isConnected = false;
	}

	/** Turns the main looper until the condition holds, letting background work finish. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A 10 s wall-clock limit: the sleep lets background threads move on, and idling the main
		// looper runs whatever they posted back to it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The dialog on screen, once background work has put one up. */
	protected static AlertDialog dialog() throws InterruptedException {
		// ProgressDialog is itself an AlertDialog, so it is ruled out here to wait past a spinner
		// for the dialog that carries the answer.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	protected static void press(AlertDialog dialog, int which) {
		// performClick returns true only when a click listener ran, so a button with no handler
		// fails the test here.
		assertTrue(dialog.getButton(which).performClick());
		AppHost.idle(1000);
	}

	/** Signs a new user up on the game service and returns it as logging in gives it. */
	protected static User newUser(String nom) {
		Context context = RuntimeEnvironment.getApplication();
		// nanoTime makes each email new, so sign-up never meets an email the service already holds
		// and can keep returning 1.
		String email = nom.toLowerCase() + System.nanoTime() + "@ttcash.example";
		assertEquals(1, User.signUp(context, "0" + System.nanoTime() % 100000000, nom, "Test", "22000000", "secret1", email));
		return User.logOn(context, email, "secret1").second;
	}

	/** The user's score in the game service's ranking. */
	protected static int scoreOf(User user) {
		for (User row : User.getRank(RuntimeEnvironment.getApplication(), user.getId()))
			if (row.isMe())
				return row.getScore();
		throw new AssertionError("not ranked");
	}

	protected static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	protected static void setField(Object owner, String name, Object value) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}
}
