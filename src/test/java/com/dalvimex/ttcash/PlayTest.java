/*
 * Drives PlayActivity from its keypad to check a game end to end. Rows of six guessed digits are
 * scored against a secret and coloured cell by cell, and a game is won, lost after eight wrong
 * rows or lost on time. A won time is saved to the game service. Tests open the screen through a
 * controller that stopTimers tears down, or follow it from home. win types the secret, keeps the
 * time left and closes the win dialog.
 */
package com.dalvimex.ttcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvimex.ttcash.gamelogic.TTCashAlgo;
import com.dalvimex.ttcash.model.Element;
import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.ui.ConnexionActivity;
import com.dalvimex.ttcash.ui.HomeActivity;
import com.dalvimex.ttcash.ui.PlayActivity;
import com.dalvimex.ttcash.utils.Functions;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;

public class PlayTest extends AppTestCase {

	private ActivityController<PlayActivity> controller;
	private PlayActivity play;

	private void open() {
		controller = Robolectric.buildActivity(PlayActivity.class).setup();
		play = controller.get();
	}

	@After
	public void stopTimers() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private String secret() throws Exception {
		// getNumber puts one character before the six digits (createNumber("123456") shows as
		// 9123456 in the lost message), so substring(1) leaves just what the keypad must type.
		return Element.getNumber((Element[]) field(play, "arrayNum")).substring(1);
	}

	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			// Keys are found by their tag, which is the digit itself. The 400 ms after each key
			// lets its cell finish turning, since a key tapped earlier is not taken, and the final
			// 2 s lets the row be scored.
			play.getWindow().getDecorView().findViewWithTag(String.valueOf(c)).performClick();
			AppHost.idle(400);
		}
		AppHost.idle(2000);
	}

	private Button cell(int i) {
		return (Button) ((GridView) play.findViewById(R.id.gridview)).getChildAt(i);
	}

	private int background(int i) {
		return shadowOf(cell(i).getBackground()).getCreatedFromResId();
	}

	private String shownClock() {
		String shown = "";
		for (int i = 0; i < 4; i++)
			shown += ((TextView) ((android.view.ViewGroup) play.findViewById(R.id.linCompteur)).getChildAt(i)).getText();
		return shown;
	}

	@Test
	public void playsFromHomeToAWinThenReplaysOnACleanGrid() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btnJouer).performClick();
		play = AppHost.follow(home);
		// This screen came from AppHost.follow, not from a controller kept here, so stopTimers
		// leaves it alone.
		controller = null;
		type(secret());
		AlertDialog win = dialog();
		assertEquals(play.getString(R.string.gagne_disconnected), message(win));
		// the clock stops on the time left, each digit shown as a digit
		assertEquals(String.format("%04d", (Integer) field(play, "time")), shownClock());
		assertFalse(play.findViewById(R.id.btn5).isEnabled());

		press(win, DialogInterface.BUTTON_NEGATIVE);
		// Replaying resets the counter and the clock, empties the guessed cells back to cr_gris
		// and opens the keypad again.
		assertEquals("120", ((TextView) play.findViewById(R.id.tvCompteur)).getText().toString());
		assertEquals("3000", shownClock());
		assertEquals("", cell(1).getText().toString());
		assertEquals(R.drawable.cr_gris, background(1));
		assertTrue(play.findViewById(R.id.btn5).isEnabled());
	}

	@Test
	public void aRowIsColouredByItsScoreAndItsGreensOpenTheNextRow() throws Exception {
		open();
		setField(play, "arrayNum", Element.createNumber("123456"));
		type("14399");
		// another key tapped while the sixth cell still turns is not taken
		play.getWindow().getDecorView().findViewWithTag("9").performClick();
		View zero = play.getWindow().getDecorView().findViewWithTag("0");
		if (zero.isEnabled())
			zero.performClick();
		AppHost.idle(2000);
		// Rows are eight cells wide and cells 1 to 6 hold the first row's digits, so the sixth is
		// the 9 and the 0 tapped during its turn never landed.
		assertEquals("9", cell(6).getText().toString());
		// Secret 123456 against row 143999: the 1 and the 3 sit in their places and get
		// cr_tirquoise, the 4 is in the secret elsewhere and gets cr_jaune, and the 9s get
		// cr_gris.
		int[] expected = { R.drawable.cr_tirquoise, R.drawable.cr_jaune, R.drawable.cr_tirquoise, R.drawable.cr_gris,
				R.drawable.cr_gris, R.drawable.cr_gris };
		for (int i = 0; i < 6; i++)
			assertEquals("cell " + (i + 1), expected[i], background(i + 1));
		// Cell 8 opens the second row and shows the same 9 that heads the number; the digits that
		// were in place, 1 and 3, are carried down into cells 9 and 11.
		assertEquals("9", cell(8).getText().toString());
		assertEquals(R.drawable.cr_tt, background(15));
		String[] carried = { "1", "", "3", "", "", "" };
		for (int i = 0; i < 6; i++)
			assertEquals("cell " + (9 + i), carried[i], cell(9 + i).getText().toString());
		assertTrue(play.findViewById(R.id.btn0).isEnabled());

		play.findViewById(R.id.cbSonKeypad).performClick();
		assertTrue(Functions.getSoundPreferences(play));
		assertTrue(((CheckBox) Robolectric.buildActivity(PlayActivity.class).setup().get().findViewById(R.id.cbSonKeypad)).isChecked());
	}

	@Test
	public void eightWrongRowsLoseAndShowTheNumber() throws Exception {
		open();
		setField(play, "arrayNum", Element.createNumber("123456"));
		for (int row = 0; row < 8; row++)
			type("000000");
		AlertDialog lost = dialog();
		assertEquals(play.getString(R.string.perdu_fin, "9123456"), message(lost));
		press(lost, DialogInterface.BUTTON_POSITIVE);
		assertTrue(play.findViewById(R.id.btn0).isEnabled());
	}

	@Test
	public void runningOutOfTimeLosesAndShowsTheNumber() throws Exception {
		open();
		setField(play, "arrayNum", Element.createNumber("123456"));
		// A time of 50 runs out within the 2.4 s of screen time that typing one digit lets pass,
		// and the clock then reads 0000.
		setField(play, "time", 50);
		type("1");
		AlertDialog lost = dialog();
		assertEquals(play.getString(R.string.perdu_tmp, "9123456"), message(lost));
		assertEquals("0000", shownClock());
	}

	@Test
	public void eachDigitCountsOnceAndOnlyAllGreenWins() {
		// 'b' marks a digit in its place and 'j' one found elsewhere in the secret. Each secret
		// digit is matched once, so the second 3 of 133999 and the second 2 of 221000 both get
		// '-'.
		assertEquals("b-b---", score("123456", "133999"));
		assertEquals("j-j---", score("112345", "221000"));
		assertEquals("jjjjjj", score("123456", "654321"));
		assertTrue(new TTCashAlgo(Element.createNumber("123456")).executeGameLogic(Element.createNumber("123456")).first);
		assertFalse(TTCashAlgo.isBExist("jj----".toCharArray()));
	}

	private int win() throws Exception {
		type(secret());
		AlertDialog won = dialog();
		// Read before pressing: the time left at the win is what the saving tests expect to find
		// as the saved score.
		int time = (Integer) field(play, "time");
		press(won, DialogInterface.BUTTON_POSITIVE);
		return time;
	}

	@Test
	public void aWonGameIsSavedWhenConnected() throws Exception {
		HomeActivity.user = newUser("Connecte");
		HomeActivity.user_isConnected = true;
		open();
		int time = win();
		assertEquals(play.getString(R.string.rejouer_simple), message(dialog()));
		assertEquals(play.getString(R.string.save_score_success), ShadowToast.getTextOfLatestToast());
		assertEquals(time, scoreOf(HomeActivity.user));
	}

	@Test
	public void aWonGameIsSavedAfterLoggingInFromTheDialog() throws Exception {
		User user = newUser("Invite");
		open();
		int time = win();
		AlertDialog connect = dialog();
		assertEquals(play.getString(R.string.not_connected), message(connect));
		// Not logged in, the win asks for a login; its positive button starts ConnexionActivity
		// for a result with request code 1005.
		press(connect, DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = shadowOf(play).getNextStartedActivityForResult();
		assertEquals(1005, started.requestCode);
		ConnexionActivity login = AppHost.open(started.intent);
		((EditText) login.findViewById(R.id.editEmailConnect)).setText(user.getEmail());
		((EditText) login.findViewById(R.id.editPassWordConnect)).setText("secret1");
		login.findViewById(R.id.btnAuthenticate).performClick();
		waitFor(login::isFinishing);
		// Logging in ends ConnexionActivity with result code 13, which is handed back to the play
		// screen as the phone would hand it.
		assertEquals(13, shadowOf(login).getResultCode());
		shadowOf(play).receiveResult(started.intent, 13, null);
		assertEquals(play.getString(R.string.rejouer_simple), message(dialog()));
		assertEquals(time, scoreOf(user));
	}

	@Test
	public void aFailedSaveOffersARetryAndEveryWayOutOffersAReplay() throws Exception {
		// Id -7 belongs to no user the game service knows, so saving the score fails.
		HomeActivity.user = new User(-7, "Inconnu", "", "", "", 0, "", false);
		HomeActivity.user_isConnected = true;
		open();
		win();
		AlertDialog failed = dialog();
		assertEquals(play.getString(R.string.save_score_erreur), message(failed));
		// The positive button retries and fails the same way; the negative one gives up, and the
		// game then offers a replay.
		press(failed, DialogInterface.BUTTON_POSITIVE);
		failed = dialog();
		assertEquals(play.getString(R.string.save_score_erreur), message(failed));
		press(failed, DialogInterface.BUTTON_NEGATIVE);
		AlertDialog replay = dialog();
		assertEquals(play.getString(R.string.rejouer_simple), message(replay));
		press(replay, DialogInterface.BUTTON_POSITIVE);

		// not connected, then back from the login screen
		User.logOut();
		win();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// A result other than the 13 a login gives still ends on the replay offer.
		shadowOf(play).receiveResult(shadowOf(play).getNextStartedActivityForResult().intent, 14, null);
		assertEquals(play.getString(R.string.rejouer_simple), message(dialog()));
	}

	private static String score(String secret, String guess) {
		return new String(new TTCashAlgo(Element.createNumber(secret)).executeGameLogic(Element.createNumber(guess)).second);
	}
}
