/*
 * Checks the app's push messaging with the test in the push service's place. deliver hands an
 * intent to GCMRegistrar's receiver, then builds the GCMIntentService it started and runs its
 * worker looper, so the intent is handled before the test goes on. Registration answers set
 * GCMRegistrar's state and send the id to the game service, where pushToken reads it back. Message
 * answers post notifications, which notified isolates and tap follows to the activity they open.
 */
package com.dalvimex.ttcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalvimex.ttcash.gcm.GCMIntentService;
import com.dalvimex.ttcash.gcm.GCMRedirectedBroadcastReceiver;
import com.dalvimex.ttcash.ui.HomeActivity;
import com.dalvimex.ttcash.ui.SplashActivity;
import com.dalvimex.ttcash.ui.WebViewActivity;
import com.dalvimex.ttcash.utils.Functions;
import com.google.android.gcm.GCMRegistrar;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;

/**
 * The push service is the host's: here the test plays it, handing its answers to the app's receiver.
 */
public class PushTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Hands the push service's intent to the app's receiver, then runs the service it starts. */
	private void deliver(Intent fromPushService) throws Exception {
		new GCMRedirectedBroadcastReceiver().onReceive(app, fromPushService);
		// The receiver only starts the service; taking that start from the application both checks
		// its target and gives the intent to run it with.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		IntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		// IntentService handles intents on its own looper, held in the private mServiceLooper;
		// idling that looper runs the handling now.
		Field worker = IntentService.class.getDeclaredField("mServiceLooper");
		worker.setAccessible(true);
		shadowOf((Looper) worker.get(service)).idle();
	}

	private void answerRegistration(String extra, String value) throws Exception {
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value));
	}

	private Intent nextPushRequest() {
		// Each call takes the next started service, so requests are checked in the order they were
		// sent.
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.gsf", request.getPackage());
		return request;
	}

	@Test
	public void homeRegistersAndTheIdReachesTheGameService() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent request = nextPushRequest();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals(app.getString(R.string.sender_id), request.getStringExtra("sender"));

		answerRegistration("registration_id", "jeton-1");
		assertEquals("jeton-1", GCMRegistrar.getRegistrationId(app));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		// prepare returns the running GameServiceStub, whose pushToken gives what the app sent for
		// this device id.
		assertEquals("jeton-1", AppHost.prepare().pushToken(Functions.getUIDDevice(app)));
	}

	@Test
	public void anIdTheServerLacksIsSentAgainFromHomeAndARefusalUnregisters() throws Exception {
		// With the game service down, sending the id fails, so GCMRegistrar keeps it unregistered
		// on the server; finally restarts the service even if delivery throws.
		AppHost.stopGameService();
		try {
			answerRegistration("registration_id", "jeton-2");
		} finally {
			AppHost.prepare();
		}
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		Robolectric.buildActivity(HomeActivity.class).setup();
		// Opening home sends the stored id again in the background, hence the wait.
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("jeton-2", AppHost.prepare().pushToken(Functions.getUIDDevice(app)));

		GCMRegistrar.setRegisteredOnServer(app, false);
		AppHost.stopGameService();
		try {
			// Home opened with the server down and the flag cleared ends by sending the push
			// service an UNREGISTER request.
			Robolectric.buildActivity(HomeActivity.class).setup();
			waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		} finally {
			AppHost.prepare();
		}
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", nextPushRequest().getAction());
		// Set to true first, so the next line proves that the unregistered answer clears it.
		GCMRegistrar.setRegisteredOnServer(app, true);
		answerRegistration("unregistered", "com.dalvimex.ttcash");
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The notification that the message posted, or null. */
	private Notification notified(String message) throws Exception {
		List<Notification> before = notifications();
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message));
		AppHost.idle(10);
		List<Notification> posted = notifications();
		// Removing the earlier notifications leaves only what this message posted; a message that
		// posts nothing gives null.
		posted.removeAll(before);
		return posted.isEmpty() ? null : posted.get(0);
	}

	private Intent tap(Notification notification) throws Exception {
		// Sending the PendingIntent records the activity it starts on the application, where the
		// next line takes it.
		notification.contentIntent.send();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void messagesNotifyAndTheirTapOpensTheirTarget() throws Exception {
		// t 1 opens SplashActivity, t 2 opens WebViewActivity on the u address and t 4 opens a
		// market details page for the u package. Without m, the text is the app name, and text
		// that is not JSON posts nothing.
		Notification simple = notified("{\"t\":1,\"m\":\"Nouveau record !\"}");
		assertEquals("Nouveau record !", simple.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SplashActivity.class.getName(), tap(simple).getComponent().getClassName());

		Intent page = tap(notified("{\"t\":2,\"m\":\"Promo\",\"u\":\"http://ttcash.example/promo\"}"));
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = AppHost.open(page);
		// The web page is the first child of the content view.
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://ttcash.example/promo", shadowOf(view).getLastLoadedUrl());

		Notification store = notified("{\"t\":4,\"m\":\"Essayez\",\"u\":\"com.dalvimex.autre\"}");
		assertEquals("market://details?id=com.dalvimex.autre", tap(store).getDataString());

		Notification untitled = notified("{\"t\":1}");
		assertEquals(app.getString(R.string.app_name), untitled.extras.getString(Notification.EXTRA_TEXT));
		assertNull(notified("pas du json"));
	}
}
