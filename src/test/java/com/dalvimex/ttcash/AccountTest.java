/*
 * Robolectric tests of the account flow: login, forgotten password, sign-up, the ranking, profile
 * updates and logout. They run against the game service that AppHost can stop and prepare again,
 * and use users from newUser, which these tests expect to have the password secret1 and the first
 * name Test. Screens are built one at a time and linked by hand: a started intent is read from the
 * shadow, the next activity is built from it, and its result code is fed back with receiveResult.
 * Background tasks finish asynchronously, so each check on their outcome waits for a condition
 * first.
 */
package com.dalvimex.ttcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.ui.ClassAuthenActivity;
import com.dalvimex.ttcash.ui.ConnexionActivity;
import com.dalvimex.ttcash.ui.HomeActivity;
import com.dalvimex.ttcash.ui.InscriptionActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class AccountTest extends AppTestCase {

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a fresh login screen, fills both fields and clicks authenticate. The login runs
	 * asynchronously, so callers wait for its outcome.
	 */
	private static ConnexionActivity login(String email, String password) {
		ConnexionActivity login = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
		fill(login, R.id.editEmailConnect, email);
		fill(login, R.id.editPassWordConnect, password);
		login.findViewById(R.id.btnAuthenticate).performClick();
		return login;
	}

	/**
	 * Clears earlier toasts before the action, so the wait ends only on a toast that the action
	 * itself produced.
	 */
	private static String toastAfter(Activity screen, Runnable action) throws InterruptedException {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logsInAndRemembersTheEmail() throws Exception {
		User user = newUser("Amine");
		ConnexionActivity login = login(user.getEmail(), "secret1");
		waitFor(login::isFinishing);
		// 13 is the code the account screen accepts as a successful login (SAVE_SCORE).
		assertEquals(13, shadowOf(login).getResultCode());
		assertTrue(HomeActivity.user_isConnected);
		assertEquals(user.getId(), HomeActivity.user.getId());
		assertEquals("Amine", HomeActivity.user.getNom());

		// A new login screen fills in the last email that logged in.
		ConnexionActivity again = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
		assertEquals(user.getEmail(), text(again, R.id.editEmailConnect));
		again.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		// Back on the login screen gives 14, which the account screen treats as leaving.
		assertEquals(14, shadowOf(again).getResultCode());
	}

	@Test
	public void aBadFormOrABadAnswerIsToldAndNobodyIsLoggedIn() throws Exception {
		ConnexionActivity login = login("", "");
		AlertDialog faults = dialog();
		// Both faults arrive in one dialog, one per line, email first.
		assertEquals(login.getString(R.string.error_email_obli) + "\n" + login.getString(R.string.mot_de_passe_obligatoire), message(faults));
		press(faults, DialogInterface.BUTTON_POSITIVE);

		// The expected message shows that " ab " is judged too short, so its spaces are not
		// counted.
		login = login("pas-un-email", " ab ");
		assertEquals(login.getString(R.string.error_email_invalide) + "\n"
				+ login.getString(R.string.mot_de_passe_doit_contenir_au_moins_quatre_caract_res), message(dialog()));

		User user = newUser("Sami");
		ConnexionActivity wrong = login(user.getEmail(), "mauvais");
		waitFor(() -> wrong.getString(R.string.erreur_authen).equals(ShadowToast.getTextOfLatestToast()));

		// With the service stopped, a correct password yields the generic retry toast rather than
		// the wrong-credentials one. prepare runs in finally so later tests get the service back.
		AppHost.stopGameService();
		try {
			ConnexionActivity down = login(user.getEmail(), "secret1");
			waitFor(() -> down.getString(R.string.erreur_reessayer).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppHost.prepare();
		}
		// Neither failure may set the connected flag.
		assertFalse(HomeActivity.user_isConnected);
	}

	@Test
	public void forgottenPasswordTellsWhetherTheEmailIsKnown() throws Exception {
		User user = newUser("Rim");
		ConnexionActivity login = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
		// A registered address and a fresh unknown one. Each must first be confirmed with
		// forget_msg and then produces a different toast.
		for (String email : new String[] { user.getEmail(), "inconnu" + System.nanoTime() + "@ttcash.example" }) {
			fill(login, R.id.editEmailConnect, email);
			login.findViewById(R.id.btnForgetPassWord).performClick();
			AlertDialog confirm = dialog();
			assertEquals(login.getString(R.string.forget_msg), message(confirm));
			String told = toastAfter(login, () -> press(confirm, DialogInterface.BUTTON_POSITIVE));
			assertEquals(email == user.getEmail() ? login.getString(R.string.forgot_email_sent, email)
					: login.getString(R.string.forgot_email_not_exist), told);
		}
		// Empty and malformed emails are rejected with a toast straight away, so no wait is
		// needed.
		fill(login, R.id.editEmailConnect, "");
		login.findViewById(R.id.btnForgetPassWord).performClick();
		assertEquals(login.getString(R.string.error_email_obli), ShadowToast.getTextOfLatestToast());
		fill(login, R.id.editEmailConnect, "rim@");
		login.findViewById(R.id.btnForgetPassWord).performClick();
		assertEquals(login.getString(R.string.error_email_invalide), ShadowToast.getTextOfLatestToast());
	}

	private static InscriptionActivity signUp(String email) {
		ConnexionActivity login = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
		login.findViewById(R.id.btnInscription).performClick();
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		// 1006 is the request code the login screen uses to open the sign-up form.
		assertEquals(1006, started.requestCode);
		InscriptionActivity form = Robolectric.buildActivity(InscriptionActivity.class, started.intent).setup().get();
		// Every field is valid, so only the service's answer decides the outcome.
		fill(form, R.id.editCin, "01234567");
		fill(form, R.id.editNom, "Ben Salah");
		fill(form, R.id.editPrenom, "Leila");
		fill(form, R.id.editTel, "98000000");
		fill(form, R.id.editEmail, email);
		fill(form, R.id.editPassWord, "motdepasse");
		return form;
	}

	@Test
	public void signsUpFromTheLoginScreenOnceAnEmail() throws Exception {
		String email = "leila" + System.nanoTime() + "@ttcash.example";
		InscriptionActivity form = signUp(email);
		assertEquals(form.getString(R.string.inscription_ok), toastAfter(form, () -> form.findViewById(R.id.btnValider).performClick()));
		assertTrue(form.isFinishing());
		// The account is usable at once: logging in with the new email returns the first name that
		// was entered.
		assertEquals("Leila", User.logOn(form, email, "motdepasse").second.getPrenom());

		// A second sign-up with the same email is refused with email_existe, and the form stays
		// open.
		InscriptionActivity twice = signUp(email);
		assertEquals(form.getString(R.string.email_existe), toastAfter(twice, () -> twice.findViewById(R.id.btnValider).performClick()));
		assertFalse(twice.isFinishing());

		// An empty phone on sign-up fails the local validation, which shows its toast without any
		// request.
		fill(twice, R.id.editTel, "");
		twice.findViewById(R.id.btnValider).performClick();
		assertEquals(form.getString(R.string.error_champs_obli), ShadowToast.getTextOfLatestToast());
	}

	private static ClassAuthenActivity account() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnCompte).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// 1002 is the request code the home screen uses to open the account.
		assertEquals(1002, started.requestCode);
		return Robolectric.buildActivity(ClassAuthenActivity.class, started.intent).setup().get();
	}

	private static ListView ranking(ClassAuthenActivity account) throws InterruptedException {
		ListView list = (ListView) account.findViewById(R.id.listClassement);
		// The adapter is set only when the ranking request succeeds, so its presence shows the
		// load is done.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String row(ListView list, int i) {
		// Renders a row without a recycled view and joins rank, name and score, for example "1
		// Premier Test 2900000".
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.tvRank)).getText() + " " + ((TextView) row.findViewById(R.id.tvName)).getText() + " "
				+ ((TextView) row.findViewById(R.id.tvScore)).getText();
	}

	@Test
	public void theAccountLogsInFirstThenShowsTheRankingWithTheUsersRowHighlighted() throws Exception {
		User first = newUser("Premier"), me = newUser("Moi");
		// Scores are passed as strings; the higher one ranks first.
		User.saveScore(RuntimeEnvironment.getApplication(), "2900000", first.getId());
		User.saveScore(RuntimeEnvironment.getApplication(), "2800000", me.getId());

		ClassAuthenActivity account = account();
		// The account opens the login first because nobody is connected.
		ConnexionActivity login = AppHost.follow(account);
		fill(login, R.id.editEmailConnect, me.getEmail());
		fill(login, R.id.editPassWordConnect, "secret1");
		login.findViewById(R.id.btnAuthenticate).performClick();
		waitFor(login::isFinishing);
		// Hands the login's result back to the account as the system would, which makes the
		// account load the ranking.
		shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, shadowOf(login).getResultCode(), null);

		ListView list = ranking(account);
		assertEquals("1 Premier Test 2900000", row(list, 0));
		assertEquals("2 Moi Test 2800000", row(list, 1));
		View mine = list.getAdapter().getView(1, null, list);
		// The connected user's row uses the highlight background and a white name; other rows use
		// the plain background.
		assertEquals(R.drawable.cellule_me_hd, shadowOf(mine.getBackground()).getCreatedFromResId());
		assertEquals(Color.WHITE, ((TextView) mine.findViewById(R.id.tvName)).getCurrentTextColor());
		assertEquals(R.drawable.cellule_autre_hd, shadowOf(list.getAdapter().getView(0, null, list).getBackground()).getCreatedFromResId());
	}

	@Test
	public void backFromTheLoginLeavesTheAccount() throws Exception {
		ClassAuthenActivity account = account();
		// 14, the login's back result, is not the success code, so the account finishes.
		shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, 14, null);
		assertTrue(account.isFinishing());
	}

	@Test
	public void tiedScoresShareTheRankOfTheFirst() throws Exception {
		User a = newUser("Egal"), b = newUser("Egal");
		User.saveScore(RuntimeEnvironment.getApplication(), "3100000", a.getId());
		User.saveScore(RuntimeEnvironment.getApplication(), "3100000", b.getId());
		ArrayList<User> rank = User.getRank(RuntimeEnvironment.getApplication(), b.getId());
		// With equal scores, the first row shows rank 1 and the tied row below shows "-", while
		// still being flagged as the caller's row.
		assertEquals("1", rank.get(0).getRank());
		assertEquals("-", rank.get(1).getRank());
		assertTrue(rank.get(1).isMe());
	}

	private static InscriptionActivity profile(ClassAuthenActivity account) {
		account.findViewById(R.id.btnUpdateProfil).performClick();
		ShadowActivity.IntentForResult started = shadowOf(account).getNextStartedActivityForResult();
		// 1003 is FROM_CLAUTH_TO_UPDATEPROFIL, the code updateProfil passes.
		assertEquals(1003, started.requestCode);
		return Robolectric.buildActivity(InscriptionActivity.class, started.intent).setup().get();
	}

	@Test
	public void anUpdatedNameShowsInTheRanking() throws Exception {
		// Logs in by setting the static session directly, without the login screen.
		HomeActivity.user = newUser("Ancien");
		HomeActivity.user_isConnected = true;
		User.saveScore(RuntimeEnvironment.getApplication(), "4000000", HomeActivity.user.getId());
		ClassAuthenActivity account = account();
		// Waits for the first load of the ranking before the profile is changed.
		ranking(account);

		InscriptionActivity form = profile(account);
		assertEquals("Ancien", text(form, R.id.editNom));
		assertEquals(View.GONE, form.findViewById(R.id.editCin).getVisibility());
		fill(form, R.id.editNom, "Nouveau");
		form.findViewById(R.id.btnValider).performClick();
		waitFor(form::isFinishing);
		// 12 means only fields other than the credentials changed (NP_UPDATED), so the account
		// just reloads.
		assertEquals(12, shadowOf(form).getResultCode());
		assertEquals("Nouveau", HomeActivity.user.getNom());

		shadowOf(account).receiveResult(form.getIntent(), 12, null);
		ListView list = (ListView) account.findViewById(R.id.listClassement);
		// The reload is asynchronous, so the test waits until the row shows the new name.
		waitFor(() -> row(list, 0).equals("1 Nouveau Test 4000000"));
	}

	@Test
	public void aNewEmailAsksForTheLoginAgainWithIt() throws Exception {
		User user = newUser("Mail");
		HomeActivity.user = user;
		HomeActivity.user_isConnected = true;
		ClassAuthenActivity account = account();
		InscriptionActivity form = profile(account);
		String email = "nouveau" + System.nanoTime() + "@ttcash.example";
		fill(form, R.id.editEmail, email);
		form.findViewById(R.id.btnValider).performClick();
		waitFor(form::isFinishing);
		// 11 means the email or password changed (EMAIL_UPDATED).
		assertEquals(11, shadowOf(form).getResultCode());

		shadowOf(account).receiveResult(form.getIntent(), 11, null);
		// That result logs the user out and relaunches the login; the new email then works with
		// the old password.
		assertFalse(HomeActivity.user_isConnected);
		assertEquals(ConnexionActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, (int) User.logOn(account, email, "secret1").first);
	}

	@Test
	public void updateProfilSendsOnlyWhatChanged() throws Exception {
		User user = newUser("Seul");
		HomeActivity.user = user;
		String email = user.getEmail();
		// the same email and name, a new phone: the service keeps the rest
		assertEquals(1, User.updateProfil(RuntimeEnvironment.getApplication(), user.getId(), email, "", "Seul", "", "71000000"));
		User stored = User.logOn(RuntimeEnvironment.getApplication(), email, "secret1").second;
		assertEquals("Seul", stored.getNom());
		assertEquals("Test", stored.getPrenom());
		assertEquals("71000000", stored.getTel());
		// An unknown id with empty fields makes the service answer -1.
		assertEquals(-1, User.updateProfil(RuntimeEnvironment.getApplication(), -5, "", "", "X", "", ""));
	}

	@Test
	public void logOutLeavesTheAccountAndTheNextVisitAsksForTheLogin() throws Exception {
		HomeActivity.user = newUser("Sortant");
		HomeActivity.user_isConnected = true;
		ClassAuthenActivity account = account();
		ranking(account);
		account.findViewById(R.id.btnLogOut).performClick();
		// Logging out finishes the account and clears the user, and a fresh visit to the account
		// goes straight to the login screen.
		assertTrue(account.isFinishing());
		assertNull(HomeActivity.user);
		ClassAuthenActivity next = account();
		assertEquals(ConnexionActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}
}
