package com.dalvimex.ttcash.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.constants.Constants;
import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.utils.NetworkUtils;
import com.dalvimex.ttcash.utils.Validator;
import com.dalvimex.ttcash.utils.dialog.AlertMessage;
import com.dalvimex.ttcash.utils.progress.ProgressTraitment;
import com.dalvimex.ttcash.widgets.MyToast;
import com.mopub.mobileads.MoPubView;

/**
 * Activité de connexion 
 */
public class ConnexionActivity extends BaseActivity {

	// la vue de pub
	private MoPubView moPubView;

	private EditText editEmailConnect, editPassWordConnect;

	// les textWatcher
	private MyTextWatcher passwordWatcher, emailWatcher;

	// utilisé pour la récupération de l'email préféré
	private SharedPreferences settings;

	private String sPreferedUserEmail;

	// l'email de l'utilisateur
	private String email = "";

	// le password que l'utilisateur tappe
	private String password = "";

	// est ce que le formulaire de connexion est valide ou invalide
	private boolean valide = false;

	// est ce que l'email est valide ou invalide
	private boolean valideEmail = false;

	// est ce que le mot de passe est valide ou invalide
	private boolean validePassWord = false;

	// state des messages d'alert 
	private boolean isShowing = false;

	// titre de l'erreur concernant le formulaire de connexion
	private String msgErreurTitle = "";

	// message de l'erreur concernant le formulaire de connexion
	private String msgErreur = "";

	private MyToast myToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is forced before the layout is inflated, so the layout is built for that
		// orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.authentification);
		loadMoPubAd();
		// le background
		LinearLayout linAuthenItem = (LinearLayout) findViewById(R.id.linAuthentification);
		linAuthenItem.setBackgroundResource(R.drawable.fond);

		myToast = new MyToast(this, Toast.LENGTH_SHORT);
		// findViews must run here because onResume writes into editEmailConnect.
		findViews();
	}

	private void findViews(){
		editEmailConnect = (EditText) findViewById(R.id.editEmailConnect);
		editPassWordConnect = (EditText) findViewById(R.id.editPassWordConnect);

		// les textWatcher
		emailWatcher = new MyTextWatcher(R.id.editEmailConnect);
		passwordWatcher = new MyTextWatcher(R.id.editPassWordConnect);

		editEmailConnect.addTextChangedListener(emailWatcher);
		editPassWordConnect.addTextChangedListener(passwordWatcher);
	}

	/**
	 * Préferences
	 */
	// récupération de l'email préféré dans les préférences
	private void initPreferences(){
		// The name and key must match the ones written after a successful login, or the saved
		// email is never read back. When nothing is saved, the field is filled with "".
		settings = getSharedPreferences(Constants.PREFS.NAME_EMAIL, MODE_PRIVATE);
		sPreferedUserEmail = settings.getString(Constants.PREFS.NAME_EMAIL_KEY, "");
	}

	/**
	 * @param v
	 * au click sur le bouton "S'authentifier" ...
	 */
	public void authenticate(View v) {
		// ajout d'events Google Analytics
		sendEventGoogleAnalytics(this,"Clicks","Button","S'authentifier",null);
		//	vérification de la connectivité au réseau
		if(NetworkUtils.checKConnectionStatus(this)){
			// validateForm only reads the flags kept by MyTextWatcher. It also rebuilds msgErreur,
			// which the MSG dialog then shows.
			if(validateForm()){
				authenticate();
			}else{
				msgErreurTitle = getString(R.string.connexion);
				showMessage(Constants.MSG.MSG);
			}
		}else{
			myToast.show(R.string.prob_de_connexion);
		}
	}

	/**
	 * @param v
	 * au click sur le bouton "S'inscrire" ...
	 */
	public void inscription(View v){
		// ajout d'events Google Analytics
		sendEventGoogleAnalytics(this,"Clicks","Button","S'inscrire",null);
		Intent i = new Intent(this,InscriptionActivity.class);
		startActivityForResult(i, Constants.REQUEST_CODE.FROM_AUTH_TO_INSCRIPTION);
	}

	/**
	 * @param v
	 * au click sur le bouton "mot de passe oublié" ...
	 */
	public void forgetPassWord(View v){
		// ajout d'events Google Analytics
		sendEventGoogleAnalytics(this,"Clicks","Button","ForgetPassword",null);
		// email is stored here because sendPassWordForget sends this value once the dialog is
		// confirmed.
		email = editEmailConnect.getText().toString().trim();
		if(valideEmail){
			editEmailConnect.setBackgroundResource(R.drawable.bg_edit_text);
			if(!NetworkUtils.checKConnectionStatus(this)){
				myToast.show(R.string.prob_de_connexion);
			}else{
				showMessage(Constants.MSG.FORGET_PASSWORD);
			}
		}
		else{
			editEmailConnect.setBackgroundResource(R.drawable.bg_edit_text_error);	
			if(editEmailConnect.getText().toString().trim().length()==0){
				msgErreur = getString(R.string.error_email_obli);
			}else{
				msgErreur = getString(R.string.error_email_invalide);
			}
			myToast.show(msgErreur);	
		}

	}

	// validation du formulaire de connexion
	private boolean validateForm() {
		// A password error goes on its own line after an email error.
		msgErreur = "";
		editEmailConnect.setBackgroundResource(R.drawable.bg_edit_text);
		editPassWordConnect.setBackgroundResource(R.drawable.bg_edit_text);
		// valide is true only when the watcher found both fields valid after the last edit.
		if(valide)
			return true;
		else{

			if(!valideEmail){
				editEmailConnect.setBackgroundResource(R.drawable.bg_edit_text_error);
				if(editEmailConnect.getText().toString().trim().length()==0){
					msgErreur += getString(R.string.error_email_obli);
				}else{
					msgErreur += getString(R.string.error_email_invalide);
				}
				
			}else{
				editEmailConnect.setBackgroundResource(R.drawable.bg_edit_text);

			}	
			
			if(!validePassWord){
				editPassWordConnect.setBackgroundResource(R.drawable.bg_edit_text_error);
				if(msgErreur.length()!=0)
					msgErreur += "\n";
				if(editPassWordConnect.getText().toString().trim().length()==0){
					msgErreur += getString(R.string.mot_de_passe_obligatoire);
				}else{
					msgErreur += getString(R.string.mot_de_passe_doit_contenir_au_moins_quatre_caract_res);
				}
			}else{
				editPassWordConnect.setBackgroundResource(R.drawable.bg_edit_text);
			}
		}
		return false;
	}

	// l'authentification
	private void authenticate() {
		// récupération de l'email et du password que l'utilisateur a tapé
		email = editEmailConnect.getText().toString().trim();
		// The password is trimmed, so a value sent to the server never has leading or trailing
		// spaces.
		password = editPassWordConnect.getText().toString().trim();
		// Clearing the field fires the watcher, which sets validePassWord and valide to false. The
		// next attempt therefore needs the password typed again.
		editPassWordConnect.setText("");
		ProgressTraitment prog = new ProgressTraitment(ConnexionActivity.this) {
			private Pair<Integer, User> response= null;

			@Override		
			public void onLoadStarted() {
				//récupération de la réponse du serveur				
				response = User.logOn(ConnexionActivity.this, email, password);
			}

			@Override
			public void onLoadFinished() {
				// statuts possible de la réponse
				if(response!=null){
					// Status 1 with a user means logged in, and -1 means bad credentials. Any
					// other status, a null user or a null response shows the generic retry
					// message.
					if(response.first==1){
						if(response.second!=null){						
							// The email is saved with commit, so onResume can prefill it the next
							// time this screen is shown.
							SharedPreferences settings = getSharedPreferences(Constants.PREFS.NAME_EMAIL, MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// sauvegarde de l'email
							editor.putString(Constants.PREFS.NAME_EMAIL_KEY,email);
							// validation de la sauvegarde
							editor.commit();
							// mise à jour de l'utilisateur connecté puis retour à l'activité appelante
							HomeActivity.user = response.second;
							// The static HomeActivity fields are set before finish so the caller
							// sees the logged-in user. SAVE_SCORE marks success, and the back key
							// sends BACK_PRESSED.
							HomeActivity.user_isConnected = true;
							setResult(Constants.RESULT_CODE.SAVE_SCORE);
							finish();
						}else{
							myToast.show(R.string.erreur_reessayer);
						}
					}else if(response.first==-1){
						myToast.show(R.string.erreur_authen);
					}else{
						myToast.show(R.string.erreur_reessayer);
					}
				}
				else{
					myToast.show(R.string.erreur_reessayer);
				}				
			}
		};
		// Connectivity is checked again right before the request, because this method is reached
		// after a delay.
		if(NetworkUtils.checKConnectionStatus(this))
			prog.DoTraitement("", "", false);
		else
			myToast.show(R.string.prob_de_connexion);
	}


	// affichage des messages :
	// - erreur d'authentification
	// - rappel du mot de passe oublié lorsque l'utilisateur clique sur le bouton "email de rappel"
	private void showMessage(int msg){
		// MSG shows the form error and FORGET_PASSWORD asks to confirm the reminder email. Other
		// codes do nothing.
		switch (msg) {
		case Constants.MSG.MSG:{
			AlertMessage alertMessage = new AlertMessage(this) {

				@Override
				public void onOk() {
					isShowing = false;
				}

				@Override
				public void onCancel() {
					isShowing = false;
				}

				@Override
				public void onClose() {
				}
			};

			Dialog dialog = alertMessage.show(msgErreur, msgErreurTitle, getString(R.string.btn_ok));
			// isShowing keeps a second dialog from stacking on an open one. It is cleared only in
			// onOk and onCancel.
			if(!isShowing){
				dialog.show();
				isShowing = true;
			}
			break;
		}
		case Constants.MSG.FORGET_PASSWORD:{
			AlertMessage alertMessage = new AlertMessage(this) {

				@Override
				public void onOk() {
					isShowing = false;
					// envoi d'email de rappel de mot de passe
					sendPassWordForget();
				}

				@Override
				public void onCancel() {
					isShowing = false;
				}

				@Override
				public void onClose() {
				}
			};

			Dialog dialog = alertMessage.showCancelable(getString(R.string.forget_msg), getString(R.string.forgot_password_titre), getString(R.string.valider), getString(R.string.annuler), false);
			if(!isShowing){
				dialog.show();
				isShowing = true;
			}
			break;
		}default:
			break;
		}
	}

	// traitement d'envoi d'email de rappel de mot de passe
	private void sendPassWordForget() {
		ProgressTraitment prog = new ProgressTraitment(ConnexionActivity.this) {
			private int response = -1;

			@Override		
			public void onLoadStarted() {
				response = User.forgetPassWord(ConnexionActivity.this, email);
			}

			@Override
			public void onLoadFinished() {

				// 1 means the reminder was sent to email, and -1 means the address is unknown.
				// Anything else shows the retry message.
				if(response==1)
					myToast.show(getString(R.string.forgot_email_sent,email));
				else if(response==-1)
					myToast.show(R.string.forgot_email_not_exist);
				else
					myToast.show(R.string.erreur_reessayer);
			}
		};
		if(NetworkUtils.checKConnectionStatus(this))
			prog.DoTraitement("", "", false);
		else
			myToast.show(R.string.prob_de_connexion);
	}

	// validation de l'email et du mot de passe pendant la saisie
	private class MyTextWatcher implements TextWatcher {
		/**
		 * A single watcher class serves both fields, and resId picks the rules to apply.
		 */
		int  resId = 0;

		public MyTextWatcher(int id) {
			resId = id;
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (resId) {
			case R.id.editEmailConnect:{
				// Validity is checked on the trimmed text, so a trailing space never makes the
				// email invalid.
				if(Validator.isEmailValidate(editEmailConnect.getText().toString().trim())){
					valideEmail = true;
				}else{
					valideEmail = false;
				}
				if (s.length() != 0) {
					if (s.subSequence(s.length() - 1, s.length()).toString()
							.equals("\n")) {
						s.replace(s.length() - 1, s.length(), "");
					} else if (s.subSequence(s.length() - 1, s.length())
							.toString().equals(" ")) {
						s.replace(s.length() - 1, s.length(), "");
					}
				}
				break;
			}
			case R.id.editPassWordConnect:{
				// At least 4 characters after trim are required. For example "ab c" passes, while
				// "  ab" (2 after trim) fails.
				if(editPassWordConnect.getText().toString().trim().length()<4){
					validePassWord = false;
				}else{
					validePassWord = true;
				}
				if (s.length() != 0) {
					if (s.subSequence(s.length() - 1, s.length()).toString()
							.equals("\n")) {
						s.replace(s.length() - 1, s.length(), "");
					} else if (s.subSequence(s.length() - 1, s.length())
							.toString().equals(" ")) {
						s.replace(s.length() - 1, s.length(), "");
					}
				}
				break;
			}
			default:{
				break;
			}
			}	
			// Recomputed after any edit to either field. This is the only place valide is set.
			valide = valideEmail && validePassWord;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}


	/**
	 * Pub
	 */
	private void loadMoPubAd(){
		moPubView = (MoPubView) findViewById(R.id.adview);
		moPubView.setAdUnitId(getString(R.string.adunit_id));
		moPubView.loadAd(); 
	}

	@Override
	protected void onDestroy() {
		moPubView.destroy();
		super.onDestroy();
	}

	// contrôleur de cycle de vie
	@Override
	protected void onResume() {
		initPreferences();
		// Each resume overwrites the email field with the saved one. The resulting watcher call
		// refreshes valideEmail.
		editEmailConnect.setText(""+sPreferedUserEmail);
		super.onResume();
	}

	/**
	 * Events Google Analytics
	 */
	@Override
	protected void onStart() {
		super.onStart();
		startGoogleAnalytics(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopGoogleAnalytics(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:{
			// The result is set before the default back handling finishes the activity, so the
			// caller gets BACK_PRESSED.
			setResult(Constants.RESULT_CODE.BACK_PRESSED);
			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
