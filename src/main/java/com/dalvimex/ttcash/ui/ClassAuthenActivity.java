/*
 * Opens the account screen. If the static connected flag in HomeActivity is off, it first launches
 * the login screen for a result; otherwise it loads the ranking for HomeActivity.user in the
 * background and shows it in the list. Results from the login and profile screens come back
 * through onActivityResult, which reloads the ranking, relaunches the login or closes the screen.
 */
package com.dalvimex.ttcash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.adapter.ClassementAdapter;
import com.dalvimex.ttcash.constants.Constants;
import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.utils.progress.ProgressTraitment;
import com.dalvimex.ttcash.widgets.MyToast;

import java.util.ArrayList;

/**
 * Le compte : connexion d'abord si besoin, puis le classement, la modification du profil et la
 * déconnexion.
 */
public class ClassAuthenActivity extends BaseActivity {

	private ListView listClassement;
	private MyToast myToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classement);
		listClassement = (ListView) findViewById(R.id.listClassement);
		myToast = new MyToast(this, Toast.LENGTH_SHORT);
		if (HomeActivity.user_isConnected)
			loadClassement();
		else
			connect();
	}

	// la connexion fait partie du compte : elle revient sous le code qui a ouvert le compte
	private void connect() {
		startActivityForResult(new Intent(this, ConnexionActivity.class), Constants.REQUEST_CODE.FROM_HOME_TO_CLAUTH);
	}

	private void loadClassement() {
		new ProgressTraitment(this) {
			private ArrayList<User> users;

			@Override
			public void onLoadStarted() {
				// Runs off the UI thread. A null list means the request failed, and onLoadFinished
				// turns it into an error toast.
				users = User.getRank(ClassAuthenActivity.this, HomeActivity.user.getId());
			}

			@Override
			public void onLoadFinished() {
				if (users == null)
					myToast.show(R.string.erreur_reessayer);
				else
					listClassement.setAdapter(new ClassementAdapter(ClassAuthenActivity.this, users));
			}
		}.DoTraitement("", "", false);
	}

	/**
	 * @param v
	 * au click sur le bouton "Modifier le profil" ...
	 */
	public void updateProfil(View v) {
		startActivityForResult(new Intent(this, InscriptionActivity.class).putExtra(InscriptionActivity.UPDATE, true),
				Constants.REQUEST_CODE.FROM_CLAUTH_TO_UPDATEPROFIL);
	}

	/**
	 * @param v
	 * au click sur le bouton "Déconnexion" ...
	 */
	public void logOut(View v) {
		// Clears the session, so the next visit to the account goes to the login screen first.
		User.logOut();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first login and any re-login after an email change use this same request code, so
		// both land here.
		if (requestCode == Constants.REQUEST_CODE.FROM_HOME_TO_CLAUTH) {
			// SAVE_SCORE : connecté ; sinon (retour arrière) on revient à l'accueil
			if (resultCode == Constants.RESULT_CODE.SAVE_SCORE)
				loadClassement();
			else
				finish();
		} else if (requestCode == Constants.REQUEST_CODE.FROM_CLAUTH_TO_UPDATEPROFIL) {
			// Any other result, such as leaving the form without saving, leaves the current
			// ranking as it is.
			if (resultCode == Constants.RESULT_CODE.EMAIL_UPDATED) {
				// nouvel email ou mot de passe : on se reconnecte avec
				User.logOut();
				connect();
			} else if (resultCode == Constants.RESULT_CODE.NP_UPDATED) {
				loadClassement();
			}
		}
	}
}
