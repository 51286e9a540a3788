/*
 * Validates the sign-up or profile form on the UI thread and collects every error into one toast.
 * If a network is connected, it then sends the data in a ProgressTraitment task and reacts to the
 * integer the service returns. In update mode the CIN field is hidden and not required. The screen
 * also tells the account screen whether the email or password changed, which calls for a new
 * login, or only the other fields.
 */
package com.dalvimex.ttcash.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.constants.Constants;
import com.dalvimex.ttcash.model.User;
import com.dalvimex.ttcash.utils.NetworkUtils;
import com.dalvimex.ttcash.utils.StringUtils;
import com.dalvimex.ttcash.utils.Validator;
import com.dalvimex.ttcash.utils.progress.ProgressTraitment;
import com.dalvimex.ttcash.widgets.MyToast;

/**
 * Formulaire d'inscription. Ouvert avec l'extra UPDATE, le même formulaire, rempli avec
 * l'utilisateur connecté, modifie son profil.
 */
public class InscriptionActivity extends BaseActivity {

	/**
	 * Boolean extra key. When true, the form fills in from HomeActivity.user and calls
	 * updateProfil instead of signUp.
	 */
	public static final String UPDATE = "update";

	// réponse du serveur quand l'email est déjà inscrit
	private static final int EMAIL_EXISTE = -2;

	private EditText editCin, editNom, editPrenom, editTel, editEmail, editPassWord;
	private boolean update;
	private MyToast myToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inscription);
		myToast = new MyToast(this, Toast.LENGTH_SHORT);
		editCin = (EditText) findViewById(R.id.editCin);
		editNom = (EditText) findViewById(R.id.editNom);
		editPrenom = (EditText) findViewById(R.id.editPrenom);
		editTel = (EditText) findViewById(R.id.editTel);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editPassWord = (EditText) findViewById(R.id.editPassWord);
		update = getIntent().getBooleanExtra(UPDATE, false);
		if (update) {
			// le profil ne modifie pas la CIN ; un mot de passe vide garde l'ancien
			editCin.setVisibility(View.GONE);
			editNom.setText(HomeActivity.user.getNom());
			editPrenom.setText(HomeActivity.user.getPrenom());
			editTel.setText(HomeActivity.user.getTel());
			editEmail.setText(HomeActivity.user.getEmail());
		}
	}

	/**
	 * Returns trimmed text, so a field of spaces counts as empty and a password such as " ab " is
	 * checked as "ab".
	 */
	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	/**
	 * @param v
	 * au click sur le bouton "Valider" ...
	 */
	public void valider(View v) {
		final String cin = text(editCin), nom = text(editNom), prenom = text(editPrenom), tel = text(editTel),
				email = text(editEmail), password = text(editPassWord);
		// Each error is prefixed with a newline and the final trim drops the first one. On
		// sign-up, an empty email and an empty password give error_email_obli, a newline, then
		// mot_de_passe_obligatoire.
		String msgErreur = "";
		if (!update && (cin.length() == 0 || nom.length() == 0 || prenom.length() == 0 || tel.length() == 0))
			msgErreur += "\n" + getString(R.string.error_champs_obli);
		if (email.length() == 0)
			msgErreur += "\n" + getString(R.string.error_email_obli);
		else if (!Validator.isEmailValidate(email))
			msgErreur += "\n" + getString(R.string.error_email_invalide);
		// A password is required only on sign-up; when one is given, it needs at least four
		// characters in both modes.
		if (password.length() == 0 && !update)
			msgErreur += "\n" + getString(R.string.mot_de_passe_obligatoire);
		else if (password.length() != 0 && password.length() < 4)
			msgErreur += "\n" + getString(R.string.mot_de_passe_doit_contenir_au_moins_quatre_caract_res);
		if (msgErreur.length() != 0) {
			myToast.show(msgErreur.trim());
			return;
		}
		// un nouvel email ou un nouveau mot de passe demande une nouvelle connexion
		final boolean credentialsChanged = update && (password.length() != 0 || !StringUtils.isEquals(email, HomeActivity.user.getEmail()));
		ProgressTraitment prog = new ProgressTraitment(this) {
			// Stays -1 if the call never sets it, which leads to the generic error toast.
			private int response = -1;

			@Override
			public void onLoadStarted() {
				if (update)
					response = User.updateProfil(InscriptionActivity.this, HomeActivity.user.getId(), email, password, nom, prenom, tel);
				else
					response = User.signUp(InscriptionActivity.this, cin, nom, prenom, tel, password, email);
			}

			@Override
			public void onLoadFinished() {
				if (response == 1) {
					myToast.show(update ? R.string.profil_modifie : R.string.inscription_ok);
					// Sign-up sets no result, so its caller receives the default cancel code.
					if (update)
						setResult(credentialsChanged ? Constants.RESULT_CODE.EMAIL_UPDATED : Constants.RESULT_CODE.NP_UPDATED);
					finish();
				} else if (response == EMAIL_EXISTE) {
					myToast.show(R.string.email_existe);
				} else {
					myToast.show(R.string.erreur_reessayer);
				}
			}
		};
		// When offline, no dialog or request starts and the form stays open for another try.
		if (NetworkUtils.checKConnectionStatus(this))
			prog.DoTraitement("", "", false);
		else
			myToast.show(R.string.prob_de_connexion);
	}
}
