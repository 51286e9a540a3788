/*
 * Runs one round of a digit-guessing game on a grid. The player keys six digits per row,
 * TTCashAlgo marks each digit against a secret built from StringUtils.randomString(6), and the
 * row's cells flip to show the marks. keyBoardClick fills cells and, on the sixth key, scores the
 * row through executeAlgoRow. executeAlgoRow flips the row with applyRotation, then either ends
 * the game through winner or loser, or prepares the next row and re-enables the keys. Two Timers
 * started by the first key count down the shared time and timeSec fields; both ending paths cancel
 * them and open a dialog through showMessage, whose replay buttons call initGame to reset all
 * state.
 */
package com.dalvimex.ttcash.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.adapter.RowAdapter;
import com.dalvimex.ttcash.animation.Rotate3dAnimation;
import com.dalvimex.ttcash.constants.Constants;
import com.dalvimex.ttcash.gamelogic.TTCashAlgo;
import com.dalvimex.ttcash.model.Element;
import com.dalvimex.ttcash.model.Element.ElementType;
import com.dalvimex.ttcash.model.Element.OnElementCompleteAnimListener;
import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.utils.Functions;
import com.dalvimex.ttcash.utils.NetworkUtils;
import com.dalvimex.ttcash.utils.StringUtils;
import com.dalvimex.ttcash.utils.dialog.AlertMessage;
import com.dalvimex.ttcash.utils.progress.ProgressTraitment;
import com.dalvimex.ttcash.widgets.FlipClockDigit;
import com.dalvimex.ttcash.widgets.MyToast;
import com.mopub.mobileads.MoPubView;

import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends BaseActivity {

	/**
	 * Runs timerTaskPrincipal every 2000 ms, starting with the first key of a game; it drives the
	 * four flip digits and the time limit.
	 */
	private Timer compteurPrincipal;
	/**
	 * Runs timerTaskSecondaire every 1000 ms to update the seconds text in tvCompteur.
	 */
	private Timer compteurSecondaire;
	private TimerTask timerTaskPrincipal;
	private TimerTask timerTaskSecondaire;
	/**
	 * Remaining time on the flip clock, lowered by 50 on each 2000 ms tick: 3000 / 50 = 60 ticks,
	 * or 120 seconds, the same span that timeSec counts down. A won game sends and saves this
	 * value as its score.
	 */
	private int time = 3000;
	/**
	 * Seconds left, shown as three digits; the value keeps falling below 0, but the text stops
	 * updating there.
	 */
	private int timeSec = 120;
	private TextView tvCompteur;
	private CheckBox cbSonKeypad;
	/**
	 * Cells in the grid, 8 rows of 8. Cell 0 of each row takes the animateOffert mark, cells 1 to
	 * 6 the digits and cell 7 the animateTT mark, which is why the row code steps by offsets of 3,
	 * 7, 8 and 14.
	 */
	private static final int MAX = 64;
	/**
	 * Grid index of the next digit cell to fill; it starts at 1, the first digit cell of row 0.
	 */
	private int posTotal = 1;
	/**
	 * 1-based column of the next digit in the current row, 1 to 6; arrayUser is indexed with
	 * posRow - 1.
	 */
	private int posRow = 1;
	/**
	 * The six digits keyed for the current row, as passed to TTCashAlgo; the same array serves
	 * every row, and executeAlgoRow recolors its entries.
	 */
	private Element arrayUser[] = new Element[6];
	/**
	 * The secret digits of the game, rebuilt by each initGame.
	 */
	private Element arrayNum[];
	private RowAdapter adapter;
	private GridView gv;
	private boolean isShowing = false;
	/**
	 * True between onResume and onStop; the clock tick sound plays only while it is set, but the
	 * countdown keeps running either way.
	 */
	private boolean isReturned = true;
	private MoPubView moPubView;
	private LinearLayout linCompteur;
	private MyToast myToast;
	private FlipClockDigit flip0;
	private FlipClockDigit flip1;
	private FlipClockDigit flip2;
	private FlipClockDigit flip3;
	/**
	 * Listener from the latest applyRotation call. The end callback reads this field rather than
	 * its own argument, so after executeAlgoRow's six calls it holds the listener passed for the
	 * last cell, the only cell whose end runs it.
	 */
	private OnCompleteAnimListener onCompleteAnimListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.game);
		loadMoPubAd();
		myToast = new MyToast(this, Toast.LENGTH_SHORT);
		// Order matters: initGame uses gv, tvCompteur and flip0 to flip3, so the views must be
		// found and the flip digits built first.
		findViews();
		initTimerCounterAndViews();
		initGame();
	}

	/**
	 * <b><br/>
	 * private void findViews() :</b>
	 * <p>
	 * This method that will find the views inside the layout by id.
	 * </p>
	 * **
	 */
	private void findViews() {
		gv = (GridView) findViewById(R.id.gridview);
		tvCompteur = (TextView) findViewById(R.id.tvCompteur);
		linCompteur = (LinearLayout) findViewById(R.id.linCompteur);
		cbSonKeypad = (CheckBox) findViewById(R.id.cbSonKeypad);
		// The checkbox shows the saved sound preference, and each toggle is saved at once. Sounds
		// in this class play only while that preference is false.
		cbSonKeypad.setChecked(Functions.getSoundPreferences(this));
		cbSonKeypad.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Functions.saveSoundPreferences(PlayActivity.this, isChecked);
			}
		});
	}

	/**
	 * <b><br/>
	 * private void initTimerCounterAndViews() :</b>
	 * <p>
	 * this method to init timer counters and the views.
	 * </p>
	 * **
	 */
	private void initTimerCounterAndViews() {
		// initGame calls initTimer again, so on the first game the Timers made here are cancelled
		// unused and replaced.
		initTimer();
		flip3 = new FlipClockDigit(this);
		flip2 = new FlipClockDigit(this);
		flip1 = new FlipClockDigit(this);
		flip0 = new FlipClockDigit(this);
		// Added most significant first, so flip3 shows the thousands digit and flip0 the units.
		linCompteur.addView(flip3);
		linCompteur.addView(flip2);
		linCompteur.addView(flip1);
		linCompteur.addView(flip0);
	}

	/**
	 * <b><br/>
	 * private void initTimer() :</b>
	 * <p>
	 * this method to init timer counters.
	 * </p>
	 * **
	 */
	private void initTimer() {
		// A Timer or TimerTask that was cancelled cannot be scheduled again, so each new game
		// needs fresh instances. initGame rebuilds them by calling this again, and the Timers
		// being replaced are cancelled so that their threads end.
		if (compteurPrincipal != null) {
			compteurPrincipal.cancel();
			compteurSecondaire.cancel();
		}
		compteurPrincipal = new Timer();
		compteurSecondaire = new Timer();
		timerTaskPrincipal = new TimerTask() {
			@Override
			public void run() {

				PlayActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// The tick sound is skipped while the activity is stopped, and also while
						// the sound preference is true.
						if (isReturned)
							if (!Functions.getSoundPreferences(PlayActivity.this))
								Functions.playAmbienceSound(PlayActivity.this, Functions.Sound.TimerTick);
						// The game ends on the tick after time reaches 0. At 50, a tick lowers
						// time to 0 and shows 0000; 2000 ms later the next tick finds 0 and calls
						// loser(true), which cancels both timers.
						if (time >= 0) {
							if (time != 0)
								time = time - 50;
							else
								loser(true);// END TIME
							// Zero-padded to four characters so that each position feeds one flip
							// digit: 2950 gives '2950', or 2, 9, 5, 0, and 450 gives '0450'.
							String timeText = String.format("%04d", time);

							int digit3 = Integer.parseInt("" + timeText.charAt(0));
							int digit2 = Integer.parseInt("" + timeText.charAt(1));
							int digit1 = Integer.parseInt("" + timeText.charAt(2));
							int digit0 = Integer.parseInt("" + timeText.charAt(3));

							flip3.flipDigit(digit3);
							flip2.flipDigit(digit2);
							flip1.flipDigit(digit1);
							flip0.flipDigit(digit0);
						}
					}
				});
			}
		};

		timerTaskSecondaire = new TimerTask() {
			// timerTask for counter seconds
			@Override
			public void run() {

				PlayActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// The first run comes right after scheduling, so 120 is shown, then 119 a
						// second later; a value of 9 is shown as 009.
						String timeText = String.format("%03d", timeSec);
						if (timeSec >= 0) {
							tvCompteur.setText(timeText);
						}
						timeSec--;
					}
				});

			}
		};
	}

	/**
	 * <b><br/>
	 * private void initGame() :</b>
	 * <p>
	 * this method for init game, will be called when start the activity, and
	 * when TRY againe clicked.
	 * </p>
	 * **
	 */
	private void initGame() {
		// Each game gets a new RowAdapter on the grid, and the positions, counters and secret go
		// back to their start values.
		adapter = new RowAdapter(PlayActivity.this);
		gv.setAdapter(adapter);
		tvCompteur.setText("120");
		posTotal = 1;
		posRow = 1;
		time = 3000;
		timeSec = 120;
		arrayNum = Element.createNumber(StringUtils.randomString(6));
		// Fresh Timer objects are needed because the previous game's were cancelled; keyBoardClick
		// schedules them on the first key.
		initTimer();
		// Shows 3000, the starting value of time.
		flip3.flipDigit(3);
		flip2.flipDigit(0);
		flip1.flipDigit(0);
		flip0.flipDigit(0);
		enableKeyBoard(true);
	}

	/**
	 * <b><br/>
	 * public void keyBoardClick(View v) :</b>
	 * <p>
	 * Event when a key is clicked, a method that is creating a gray Element
	 * to collect the ligne, and it will be passed to the TTCashAlgo for
	 * calculations.
	 * </p>
	 * **
	 */
	public void keyBoardClick(View v) {
		if (!Functions.getSoundPreferences(PlayActivity.this))
			Functions.playAmbienceSound(PlayActivity.this, Functions.Sound.KeyPadSound);
		// posTotal is 1 only before the first key of a game, because it only grows until initGame
		// resets it, so the timers are scheduled once per game. With a delay of 0 the first tick
		// runs at once and already lowers time to 2950.
		if (posTotal == 1) {
			// Start timer when click on first key in keyBoard
			compteurPrincipal.scheduleAtFixedRate(timerTaskPrincipal, 0, 2000);
			compteurSecondaire.scheduleAtFixedRate(timerTaskSecondaire, 0, 1000);
		}
		// for each ligne we need 6 times click on keyBoard
		if ((posRow + 2) % 8 == 0) {
			// Keys stay disabled from the sixth key until the scored row has finished flipping, so
			// no later key replaces it. They are enabled again only when the game goes on.
			enableKeyBoard(false);
			// posRow runs from 1 to 6, so the test above holds only for posRow 6, the sixth key of
			// the row.
			Element el = new Element(ElementType.GRAY, v.getTag() + "");
			arrayUser[posRow - 1] = el;
			el.animate((Button) gv.getChildAt(posTotal), true,
					new OnElementCompleteAnimListener() {

						@Override
						public void onElementCompleteAnimListener() {
							// Scoring waits until the sixth cell has flipped. For row 0 posTotal
							// is 6, so executeAlgoRow gets 6 - 5 = 1, the row's first digit cell.
							// executeAlgoRow only starts animations, so posTotal has already moved
							// from 6 to 9 when its listener compares it with MAX; the jump skips
							// cell 7 of this row and cell 8 of the next.
							executeAlgoRow(posTotal - 5);
							// move the total position to the next ligne
							posRow = 1;
							posTotal += 3;
						}
					});

		} else {
			// Keys 1 to 5 flip their cell with no listener and advance both positions by one.
			Element el = new Element(ElementType.GRAY, v.getTag() + "");
			el.animate((Button) gv.getChildAt(posTotal), true, null);
			arrayUser[posRow - 1] = el;
			posRow++;
			posTotal++;
		}
	}

	/**
	 * <b><br/>
	 * private void applyRotation(Element element, Button mContainer, int dur,
	 * final int current, final int total, final OnCompleteAnimListener listener)
	 * :</b>
	 * <p>
	 * this method for Anim the Buttons
	 * </p>
	 * 
	 * @param element
	 *            {@link Element}
	 * @param mContainer
	 *            {@link Button}
	 * @param dur
	 *            {@link Integer}
	 * @param current
	 *            {@link Integer}
	 * @param total
	 *            {@link Integer}
	 * @param listener
	 *            {@link OnCompleteAnimListener}
	 */
	private void applyRotation(final Element element, final Button mContainer, final int dur,
			final int current, final int total, final OnCompleteAnimListener listener) {
		// The element's type must be set before this call, because the background is chosen from
		// it when the second half starts.
		this.onCompleteAnimListener = listener;
		final float centerX = (float) mContainer.getWidth() / 2;
		final float centerY = (float) mContainer.getHeight() / 2;
		// The first half turns the button from 0 to 90 degrees about its center; fill-after holds
		// it there, so the old face is not seen again before the second half starts.
		Rotate3dAnimation rotation = new Rotate3dAnimation(true, 0, 90, centerX, centerY, 310.0f, true);
		rotation.setDuration(dur);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// The second half turns from 270 to 360 degrees and ends face-on.
				Rotate3dAnimation rotation = new Rotate3dAnimation(true, 270, 360, centerX,
						centerY, 0, false);
				rotation.setDuration(dur);
				rotation.setInterpolator(new AccelerateInterpolator());
				rotation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(final Animation animation) {
						// The background swaps as the second half starts, while the button is
						// still edge-on, so the new color appears as it turns back. Any other type
						// leaves the background unchanged.
						if (element.getType() == ElementType.GRAY)
							mContainer.setBackgroundResource(R.drawable.cr_gris);
						else if (element.getType() == ElementType.GREEN)
							mContainer.setBackgroundResource(R.drawable.cr_tirquoise);
						else if (element.getType() == ElementType.YELLO)
							mContainer.setBackgroundResource(R.drawable.cr_jaune);
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						// Only the call whose current equals total reports completion;
						// executeAlgoRow passes its last cell as total.
						if (current == total && onCompleteAnimListener != null) {
							onCompleteAnimListener.onCompleteAnimListener();
						}
					}
				});
				mContainer.startAnimation(rotation);
			}
		});
		mContainer.startAnimation(rotation);
	}

	/**
	 * Lets executeAlgoRow act once a whole row has finished flipping.
	 */
	interface OnCompleteAnimListener {
		public void onCompleteAnimListener();
	}

	/**
	 * <b><br/>
	 * private void enableKeyBoard(boolean isEnable) :</b>
	 * <p>
	 * This method is to enable or disable the keyBoard keys
	 * </p>
	 * 
	 * @param isEnable
	 *            {@link Boolean}
	 */
	private void enableKeyBoard(boolean isEnable) {
		((Button) findViewById(R.id.btn0)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn1)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn2)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn3)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn4)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn5)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn6)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn7)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn8)).setEnabled(isEnable);
		((Button) findViewById(R.id.btn9)).setEnabled(isEnable);
	}

	/**
	 * <b><br/>
	 * private void executeAlgoRow(int pos) :</b>
	 * <p>
	 * this method to execute the algo, passing an array of elements and getting
	 * a character array, then we put the value in the array
	 * </p>
	 * 
	 * @param pos
	 *            {@link Integer}
	 */
	private void executeAlgoRow(final int pos) {
		// The secret and the six keyed digits go to TTCashAlgo; first tells whether the row wins,
		// and second holds one mark per column.
		Pair<Boolean, char[]> result = new TTCashAlgo(arrayNum).executeGameLogic(arrayUser);
		Element element;
		Button childAt;
		for (int i = 0; i < 6; i++) {
			// The marks '-', 'b' and 'j' set GRAY, GREEN and YELLO; any other character keeps the
			// type from the key press, which is GRAY.
			if (result.second[i] == '-') {
				arrayUser[i].setType(ElementType.GRAY);
			}
			if (result.second[i] == 'b') {
				arrayUser[i].setType(ElementType.GREEN);
			}
			if (result.second[i] == 'j') {
				arrayUser[i].setType(ElementType.YELLO);
			}
		}
		// Durations grow by 50 ms per column: pas runs 200 to 450, so the durations run 350 to 600
		// ms. The last column is the slowest, so when its flip ends all six have ended.
		int pas = 150;
		for (int i = 0; i < 6; i++) {

			element = arrayUser[i];
			childAt = (Button) gv.getChildAt(pos + i);
			pas += 50;
			applyRotation(element, childAt, pas + 150, pos + i, pos + 5,
					new OnCompleteAnimListener() {
						@Override
						public void onCompleteAnimListener() {
							// A matching row still loses if time reached 0 before the flip ended.
							if (result.first) {
								if (time == 0)
									loser(true);
								else
									winner();
							} else {
								// posTotal is already on the next row: after row k it is 8k + 9.
								// Row 6 gives 57, below 62, so play goes on; row 7, the eighth and
								// last, gives 65 and ends the game.
								if (posTotal >= MAX - 2) {
									loser(false);
								} else {
									// When TTCashAlgo.isBExist returns true for the marks, the
									// next row is pre-filled. Its cells pos + 7 and pos + 14 get
									// their marks, and its digit cells pos + 8 to pos + 13 get
									// this row's elements, GREEN ones kept and the rest reset to
									// GRAY. For pos 1 the new row is cells 8 to 15.
									if (TTCashAlgo.isBExist(result.second)) {
										for (int j = 0; j <= 7; j++) {
											if (j == 0) {
												new Element(null, null)
														.animateOffert((Button) gv
																.getChildAt(pos + 7));
											} else if (j == 7) {
												new Element(null, null)
														.animateTT((Button) gv
																.getChildAt(pos + 14));
											} else {
												if (arrayUser[j - 1].getType() == ElementType.GREEN) {
													arrayUser[j - 1]
															.animate(
																	(Button) gv
																			.getChildAt(pos
																					+ 8
																					+ (j - 1)),
																	false, null);
												} else {
													arrayUser[j - 1]
															.setType(ElementType.GRAY);
													arrayUser[j - 1]
															.animate(
																	(Button) gv
																			.getChildAt(pos
																					+ 8
																					+ (j - 1)),
																	false, null);
												}
											}
										}
										// The keys come back only here, once the next row is
										// ready; the winning and losing paths leave them disabled.
										enableKeyBoard(true);
									} else {

										// Otherwise only the next row's two end cells are marked.
										new Element(null, null)
												.animateOffert((Button) gv.getChildAt(pos + 7));
										new Element(null, null)
												.animateTT((Button) gv.getChildAt(pos + 14));
										enableKeyBoard(true);
									}
								}
							}
						}
					});

		}

	}

	private void winner() {
		// The remaining time is the score; it is sent with this event and later saved by
		// saveScore.
		sendEventGoogleAnalytics(PlayActivity.this, "WinerCategory", "WinerAction", "Winner",
				(long) time);
		if (!Functions.getSoundPreferences(PlayActivity.this))
			Functions.playAmbienceSound(PlayActivity.this, Functions.Sound.Winner);
		enableKeyBoard(false);
		// Cancelled Timers cannot be reused, so a replay relies on initGame building new ones.
		compteurPrincipal.cancel();
		compteurSecondaire.cancel();
		timerTaskPrincipal.cancel();
		timerTaskSecondaire.cancel();
		flip3.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(0)));
		flip2.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(1)));
		flip1.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(2)));
		flip0.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(3)));
		showMessage(Constants.MSG.SAVE_SCORE);
	}

	/**
	 * tempEcoule true selects the time-out dialog; false selects the out-of-rows dialog.
	 */
	private void loser(boolean tempEcoule) {
		// Reached from the clock task when time runs out and from executeAlgoRow; it stops play in
		// the same way as winner.
		sendEventGoogleAnalytics(PlayActivity.this, "LoserCategory", "LoserAction", "Loser", null);

		if (!Functions.getSoundPreferences(PlayActivity.this))
			Functions.playAmbienceSound(PlayActivity.this, Functions.Sound.Looser);
		enableKeyBoard(false);
		compteurPrincipal.cancel();
		compteurSecondaire.cancel();
		timerTaskPrincipal.cancel();
		timerTaskSecondaire.cancel();
		flip3.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(0)));
		flip2.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(1)));
		flip1.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(2)));
		flip0.flipDigit(Character.getNumericValue(String.format("%04d", time).charAt(3)));
		if (tempEcoule) {
			showMessage(Constants.MSG.TRY_PLAY_AGAIN_TEMP_ECOULE);
		} else {
			showMessage(Constants.MSG.TRY_PLAY_AGAIN_FIN);
		}
	}

	private void saveScore() {
		sendEventGoogleAnalytics(PlayActivity.this, "ScoreCategory", "ScoreAction", "SaveScore",
				(long) time);
		// User.saveScore runs in onLoadStarted, and its return is kept for onLoadFinished. Only 1
		// counts as success; any other value, including the initial -1, opens the retry dialog.
		ProgressTraitment prog = new ProgressTraitment(this) {
			private int result = -1;

			@Override
			public void onLoadStarted() {
				// The SAVE_SCORE dialog calls saveScore only while HomeActivity.user_isConnected
				// is set.
				result = User.saveScore(PlayActivity.this, time + "", HomeActivity.user.getId());
			}

			@Override
			public void onLoadFinished() {
				if (result == 1) {
					myToast.show(R.string.save_score_success);
					showMessage(Constants.MSG.TRY_PLAY_AGAIN_SIMPLE);
				} else {
					showMessage(Constants.MSG.SAVE_SCORE_ERROR);
				}
			}
		};

		// Without a connection only a toast is shown, and no dialog follows.
		if (NetworkUtils.checKConnectionStatus(PlayActivity.this)) {
			prog.DoTraitement(null, null, false);
		} else {
			myToast.show(R.string.prob_de_connexion);
		}
	}

	/**
	 * msg selects the dialog, one of the Constants.MSG codes. isShowing keeps a second dialog from being shown over an open one, and
	 * every button callback clears it.
	 */
	private void showMessage(final int msg) {

		Dialog dialog;
		// Each case builds its dialog even when isShowing blocks it from being shown; a blocked
		// request is dropped, not queued.
		switch (msg) {
		case Constants.MSG.TRY_PLAY_AGAIN_TEMP_ECOULE:
			AlertMessage loseTimeDialog = new AlertMessage(PlayActivity.this) {

				@Override
				public void onOk() {
					isShowing = false;
					sendEventGoogleAnalytics(PlayActivity.this, "TryCategory", "TryAction",
							"Rejouer", (long) time);
					initGame();
				}

				@Override
				public void onCancel() {
					isShowing = false;
					finish();
				}

				@Override
				public void onClose() {
				}
			};
			// Both losing dialogs pass the secret, from Element.getNumber(arrayNum), as the format
			// argument of their message.
			dialog = loseTimeDialog.showCancelable(
					getString(R.string.perdu_tmp, Element.getNumber(arrayNum)), "",
					getString(R.string.btn_rejouer), getString(R.string.annuler), true);
			if (!isShowing) {
				dialog.show();
				isShowing = true;
			}
			break;
		case Constants.MSG.SAVE_SCORE:

			AlertMessage winDialog = new AlertMessage(this) {

				@Override
				public void onOk() {
					isShowing = false;
					// Saving needs a signed-in user; otherwise MSG_CONNECT offers the connection screen.
					if (HomeActivity.user_isConnected) {
						// save score
						saveScore();
					} else {
						showMessage(Constants.MSG.MSG_CONNECT);
					}
				}

				@Override
				public void onCancel() {
					isShowing = false;
					sendEventGoogleAnalytics(PlayActivity.this, "TryCategory", "TryAction",
							"Rejouer", (long) time);
					initGame();
				}

				@Override
				public void onClose() {

				}
			};
			// The two variants share buttons and callbacks; only the message depends on sign-in
			// state.
			if (HomeActivity.user_isConnected)
				dialog = winDialog.showCancelable(getString(R.string.gagne_connected), "",
						getString(R.string.btn_sauvegarder), getString(R.string.btn_rejouer), true);
			else
				dialog = winDialog.showCancelable(getString(R.string.gagne_disconnected), "",
						getString(R.string.btn_sauvegarder), getString(R.string.btn_rejouer), true);
			if (!isShowing) {
				dialog.show();
				isShowing = true;
			}
			break;
		case Constants.MSG.SAVE_SCORE_ERROR:
			AlertMessage saveErrorDialog = new AlertMessage(this) {

				@Override
				public void onOk() {
					isShowing = false;
					// Retry calls saveScore again, which reopens this dialog if the save fails
					// again.
					saveScore();
				}

				@Override
				public void onCancel() {
					isShowing = false;
					showMessage(Constants.MSG.TRY_PLAY_AGAIN_SIMPLE);
				}

				@Override
				public void onClose() {

				}
			};
			dialog = saveErrorDialog.showCancelable(getString(R.string.save_score_erreur), "",
					getString(R.string.btn_reesayer), getString(R.string.annuler), true);
			if (!isShowing) {
				dialog.show();
				isShowing = true;
			}
			break;
		case Constants.MSG.MSG_CONNECT:
			AlertMessage connectDialog = new AlertMessage(this) {

				@Override
				public void onOk() {
					isShowing = false;
					Intent intent = new Intent(PlayActivity.this, ConnexionActivity.class);
					// The result comes back in onActivityResult under the same request code.
					startActivityForResult(intent, Constants.REQUEST_CODE.FROM_PLAY_TO_AUTH);
				}

				@Override
				public void onCancel() {
					isShowing = false;
					showMessage(Constants.MSG.TRY_PLAY_AGAIN_SIMPLE);
				}

				@Override
				public void onClose() {
				}
			};

			dialog = connectDialog.showCancelable(getString(R.string.not_connected), "",
					getString(R.string.btn_conncecter), getString(R.string.annuler), true);
			if (!isShowing) {
				dialog.show();
				isShowing = true;
			}
			break;
		case Constants.MSG.TRY_PLAY_AGAIN_FIN:
			AlertMessage lossDialog = new AlertMessage(this) {

				@Override
				public void onOk() {
					isShowing = false;
					sendEventGoogleAnalytics(PlayActivity.this, "TryCategory", "TryAction",
							"Rejouer", (long) time);
					initGame();
				}

				@Override
				public void onCancel() {
					isShowing = false;
					finish();
				}

				@Override
				public void onClose() {

				}
			};
			dialog = lossDialog.showCancelable(
					getString(R.string.perdu_fin, Element.getNumber(arrayNum)), "",
					getString(R.string.btn_rejouer), getString(R.string.annuler), true);
			if (!isShowing) {
				dialog.show();
				isShowing = true;
			}
			break;
		case Constants.MSG.TRY_PLAY_AGAIN_SIMPLE:
			AlertMessage replayDialog = new AlertMessage(this) {

				@Override
				public void onOk() {
					isShowing = false;
					sendEventGoogleAnalytics(PlayActivity.this, "TryCategory", "TryAction",
							"Rejouer", (long) time);
					initGame();
				}

				@Override
				public void onCancel() {
					isShowing = false;
					finish();
				}

				@Override
				public void onClose() {

				}
			};
			dialog = replayDialog.showCancelable(getString(R.string.rejouer_simple), "",
					getString(R.string.btn_rejouer), getString(R.string.annuler), true);
			if (!isShowing) {
				dialog.show();
				isShowing = true;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case Constants.REQUEST_CODE.FROM_PLAY_TO_AUTH:
			// SAVE_SCORE retries the save and BACK_PRESSED offers a replay. Any other result code leaves the screen
			// with no dialog.
			if (resultCode == Constants.RESULT_CODE.SAVE_SCORE) {
				saveScore();
			} else if (resultCode == Constants.RESULT_CODE.BACK_PRESSED) {
				showMessage(Constants.MSG.TRY_PLAY_AGAIN_SIMPLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each Timer and task is cancelled so that no further ticks run; purge drops the cancelled
		// tasks from each Timer's queue.
		if (compteurPrincipal != null) {
			compteurPrincipal.cancel();
			compteurPrincipal.purge();
		}
		if (compteurSecondaire != null) {
			compteurSecondaire.cancel();
			compteurSecondaire.purge();
		}
		if (timerTaskPrincipal != null) {
			timerTaskPrincipal.cancel();
		}
		if (timerTaskSecondaire != null) {
			timerTaskSecondaire.cancel();
		}
		// Releases the ad view that loadMoPubAd set up.
		moPubView.destroy();
	}

	private void loadMoPubAd() {
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isReturned = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopGoogleAnalytics(PlayActivity.this);
		// Analytics stop here and start again in onStart.
		isReturned = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(PlayActivity.this);
	}

}
