/*
 * Shows a plain background view, then after DELAY milliseconds opens the home screen for a result,
 * using a Handler created on the UI thread. When the home screen returns with that request code
 * the splash finishes too, so going back from home leaves the app instead of stopping on the
 * splash.
 */
package com.dalvimex.ttcash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.constants.Constants;

/**
 * Écran de lancement : ouvre l'accueil après un court instant, et se ferme quand on en revient.
 */
public class SplashActivity extends BaseActivity {

	private static final long DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View splash = new View(this);
		splash.setBackgroundResource(R.drawable.fond);
		setContentView(splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivityForResult(new Intent(SplashActivity.this, HomeActivity.class),
						Constants.REQUEST_CODE.FROM_SPLASH_TO_HOME);
			}
		}, DELAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.REQUEST_CODE.FROM_SPLASH_TO_HOME)
			finish();
	}
}
