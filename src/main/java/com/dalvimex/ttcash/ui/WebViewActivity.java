/*
 * Loads the URL from the intent extra gcm_u into a full-screen WebView. It does so when the screen
 * is created and again, through onNewIntent, when a later intent reaches the instance that is
 * already open.
 */
package com.dalvimex.ttcash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Affiche la page d'une notification (extra "gcm_u").
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("gcm_u"));
	}

	// Une nouvelle notification arrive ici quand l'écran est déjà ouvert (FLAG_ACTIVITY_SINGLE_TOP).
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		webView.loadUrl(intent.getStringExtra("gcm_u"));
	}
}
