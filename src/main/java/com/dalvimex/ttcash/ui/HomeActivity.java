package com.dalvimex.ttcash.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.constants.Constants;
import com.dalvimex.ttcash.gcm.manager.GCMManager;
import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.utils.Functions;
import com.dalvimex.ttcash.utils.SoundBackGroudUtils;
import com.google.android.gcm.GCMRegistrar;
import com.mopub.mobileads.MoPubView;

/**
 * Activité principale de l'application, d'où on accede aux autres activités 
 */
public class HomeActivity extends BaseActivity {
	
	// l'utilisateur connecté et son état
	public static User user = null;
	/**
	 * Written by ConnexionActivity after a successful login.
	 */
	public static boolean user_isConnected = false;

	private LinearLayout linReg;
	private Animation animSideUp, animSideDown;

	/**
	 * Kept so onDestroy can cancel a registration still running. onPostExecute sets it back to
	 * null.
	 */
	private AsyncTask<Void, Void, Void> mGCMRegisterTask;

	// enum de menu 
	private enum HomeMenu {
		Reg;	
	}

	// vue de la pub
	private MoPubView moPubView;

	// checkBox du son et musique
	private CheckBox cbSon;

	// classe util pour la musique
	private SoundBackGroudUtils sound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.home);
		// enregistrement auprès du GCM
		registerGCMClient();
		// chargement de la pub
		loadMoPubAd();
		findViews();
		initViews();
	}

	/**
	 * Enregistrement auprès du server des notifs de google cloud messaging
	 */
	private void registerGCMClient(){
		GCMRegistrar.checkDevice(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		// With no regId yet, registration with GCM starts. With a regId the app server doesn't
		// know, the regId is sent to the app server instead.
		if (TextUtils.isEmpty(regId)) {
			GCMRegistrar.register(this, getString(R.string.sender_id));
		} else if (!GCMRegistrar.isRegisteredOnServer(this)) {
			// asynctask d'enregistrement du regId auprès du server de l'application
			mGCMRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					boolean registered =
							GCMManager.register(HomeActivity.this, Functions.getUIDDevice(HomeActivity.this), regId);

					// If the app server refuses the regId, the device is unregistered from GCM, so
					// registration starts over.
					if (!registered) {
						GCMRegistrar.unregister(HomeActivity.this);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					mGCMRegisterTask = null;
				}

			};
			// exécution de l'asynctask
			mGCMRegisterTask.execute(null, null, null);
		}
	}

	private void findViews(){
		linReg= (LinearLayout) findViewById(R.id.linReg);
		cbSon = (CheckBox) findViewById(R.id.cbSon);		
	}

	private void initViews(){
		// The menu starts hidden. toggle flips it between GONE and VISIBLE.
		linReg.setVisibility(View.GONE);
		animSideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_hide);
		animSideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.popup_show);

		// état du CheckBox du son sauvegardé dans les préférences
		cbSon.setChecked(Functions.getMusicPreferences(this));
		cbSon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Functions.saveMusicPreferences(HomeActivity.this,isChecked);
				toggle(HomeMenu.Reg);		
				// si le CheckBox du son est coché on met la musique en pause
				if(isChecked){
					sound.pauseSound();
				}else{
					sound.playSound();
				}						
			}
		});
	}


	private void initMediaPlayer() {
		// Created once and reused on every resume. The music plays only when the preference is not
		// set to muted.
		if(sound==null)
			sound = new SoundBackGroudUtils(R.raw.son_ttcash, this, true);
		if(!Functions.getMusicPreferences(this)){
			sound.playSound();
		}
	}

	/**
	 * @param v
	 * au click sur le bouton "jouer" ...
	 */
	public void jouer(View v){
		// ajout d'events Google Analytics
		sendEventGoogleAnalytics(this,"Clicks","Button","jouer",null);
		Intent i = new Intent(this,PlayActivity.class);
		startActivityForResult(i, Constants.REQUEST_CODE.FROM_HOME_TO_PLAY);
	}

	/**
	 * @param v
	 * au click sur le bouton "compte" ...
	 */
	public void compte(View v){
		// ajout d'events Google Analytics
		sendEventGoogleAnalytics(this,"Clicks","Button","compte",null);
		Intent i = new Intent(this,ClassAuthenActivity.class);
		startActivityForResult(i, Constants.REQUEST_CODE.FROM_HOME_TO_CLAUTH);
	}


	/**
	 * @param v
	 * au click sur le bouton "infos" on ouvre le browser !
	 */
	public void infos(View v){
		// ajout d'events Google Analytics
		sendEventGoogleAnalytics(this,"Clicks","Button","ShowInfos",null);
		toggle(HomeMenu.Reg);
		Functions.showBrowser(this, "http://www.editeur-jeux.example");
	}

	public void toggleMenuReg(View v){
		toggle(HomeMenu.Reg);
	}


	private void toggle(HomeMenu hm){
		switch(hm){
		case Reg:{
			if(linReg.getVisibility()==View.GONE){
				linReg.setVisibility(View.VISIBLE);
				linReg.startAnimation(animSideUp);
			}else{
				linReg.setVisibility(View.GONE);
				linReg.startAnimation(animSideDown);
			}
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGCMRegisterTask != null) {
			mGCMRegisterTask.cancel(true);
		}
		try {
			// Errors here are caught so that the sound and ad cleanup below still run.
			GCMRegistrar.onDestroy(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(sound!=null){
			sound.stopSound();
		}
		moPubView.destroy();
	}

	/**
	 * Pub
	 */
	private void loadMoPubAd(){
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd(); 
	}


	// contrôleur de cycle de vie
	@Override
	protected void onResume() {
		super.onResume();
		initMediaPlayer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopGoogleAnalytics(this);
		// Paused on stop. onResume resumes it only if the user has not muted it.
		if(sound!=null)
			sound.pauseSound();	
	}

	/**
	 * Events Google Analytics
	 */
	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(this);
	}
}
