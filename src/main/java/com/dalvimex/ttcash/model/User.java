/*
 * Holds one player's profile and score, and wraps the server calls for login, sign-up, password
 * reset, profile update, score saving and the ranking list. Every call sends form parameters
 * through WebClient and reads the response body as text. A body starting with "{" is treated as a
 * JSON object; any other body is parsed as an integer status code. The signed-in player lives in
 * the static HomeActivity.user: logOut clears it, and updateProfil reads it to skip unchanged
 * fields and writes accepted changes back, so it must be set before updateProfil runs.
 */
package com.dalvimex.ttcash.model;

import android.content.Context;
import android.util.Pair;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.constants.Constants;
import com.dalvimex.ttcash.ui.HomeActivity;
import com.dalvimex.ttcash.utils.JsonUtils;
import com.dalvimex.ttcash.utils.StringUtils;
import com.dalvimex.ttcash.utils.web.WebClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class User {

	/**
	 * These keys serve both as request parameter names and as the JSON attribute names read from
	 * responses.
	 */
	public static final String USER_ID = "user_id";
	public static final String ID = "id";
	public static final String NOM = "nom";
	public static final String PRENOM = "prenom";
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String SCORE = "score";
	public static final String RANK = "rank";
	public static final String CIN = "cin";
	public static final String TEL = "tel";
	public static final String ME = "me";

	private int id;
	private String nom;
	private String prenom;
	private String email;
	private String tel;
	private int score;
	private String rank;
	private boolean me;

	/**
	 * String arguments that StringUtils.isStringEmpty reports empty are stored as "", so values
	 * passed through this constructor are never null. id, score and me are kept as given; the
	 * setters store their arguments without this normalisation.
	 */
	public User(int id, String nom, String prenom, String email, String tel, int score, String rank, boolean me) {
		super();
		this.id = id;
		if (StringUtils.isStringEmpty(nom))
			this.nom = "";
		else
			this.nom = nom;
		if (StringUtils.isStringEmpty(prenom))
			this.prenom = "";
		else
			this.prenom = prenom;
		if (StringUtils.isStringEmpty(email))
			this.email = "";
		else
			this.email = email;
		if (StringUtils.isStringEmpty(tel))
			this.tel = "";
		else
			this.tel = tel;
		this.score = score;
		if (StringUtils.isStringEmpty(rank))
			this.rank = "";
		else
			this.rank = rank;
		this.me = me;

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getEmail() {
		return email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompleteName() {
		// A name of 25 characters or more is cut to its first 22 characters plus "...", so the
		// result is at most 25 characters. For example, a 30-character name becomes 25 characters,
		// while a 24-character name is returned unchanged.
		String cn = nom + " " + prenom;
		if (cn.length() >= 25) {
			cn = cn.substring(0, 22) + "...";
		}
		return cn;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public boolean isMe() {
		return me;
	}

	public void setMe(boolean me) {
		this.me = me;
	}

	/**
	 * Missing attributes fall back to id -1, score 0, me false and null strings, which the
	 * constructor turns into "". An empty input or any parsing exception gives null.
	 */
	private static User parseUser(String json) {
		User user = null;
		try {
			if (!StringUtils.isStringEmpty(json)) {
				JSONObject jObject = new JSONObject(json);
				user = new User(JsonUtils.getIntAttribute(ID, jObject, -1), JsonUtils.getStringAttribute(NOM, jObject, null), JsonUtils.getStringAttribute(PRENOM, jObject, null), JsonUtils.getStringAttribute(EMAIL, jObject, null), JsonUtils.getStringAttribute(TEL, jObject, null), JsonUtils.getIntAttribute(SCORE, jObject, 0), JsonUtils.getStringAttribute(RANK, jObject, null), JsonUtils.getBooleanAttribute(ME, jObject, false));
			}
		} catch (Exception e) {
		}
		return user;
	}
	
	public static void logOut (){
		// Only the static session state is cleared; no server call is made.
		HomeActivity.user = null;
		HomeActivity.user_isConnected  = false;
	}

	public static Pair<Integer, User> logOn(Context context, String email, String password) {
		// -4 remains the result when the response is empty, or is neither a JSON object nor an
		// integer.
		int r = -4;
		User u = null;
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		// The "" + concatenation turns a null argument into the text "null" instead of failing;
		// every parameter below uses the same pattern.
		getParameters.add(new BasicNameValuePair(User.EMAIL, "" + email));
		getParameters.add(new BasicNameValuePair(User.PASSWORD, "" + password));
		getParameters.add(new BasicNameValuePair("apikey", "" + context.getString(R.string.API_KEY)));
		WebClient webClient = new WebClient(context.getString(R.string.AUTHENTIFICATION_URL), getParameters);
		webClient.execute(Constants.HTTP_METHOD_POST);
		String response = webClient.getStringResponse();
		if (!StringUtils.isStringEmpty(response)) {
			// An object body counts as success: r becomes 1 even if parseUser then returns null,
			// so callers must check the User as well as the code. For example, {"id":3} gives (1,
			// a user with id 3), "-2" gives (-2, null) and "abc" gives (-4, null).
			if (response.startsWith("{")) {
				r = 1;
				u = parseUser(response);
			} else {
				try {
					r = Integer.parseInt(response);
				} catch (Exception e) {
				}
			}
		}
		return new Pair<Integer, User>(r, u);
	}

	/**
	 * Returns the server's integer reply, or -1 when the reply is empty or not a number.
	 */
	public static int signUp(Context context, String cin, String nom, String prenom, String tel, String password, String email) {
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair(User.EMAIL, "" + email));
		getParameters.add(new BasicNameValuePair(User.NOM, "" + nom));
		getParameters.add(new BasicNameValuePair(User.PRENOM, "" + prenom));
		getParameters.add(new BasicNameValuePair(User.CIN, "" + cin));
		getParameters.add(new BasicNameValuePair(User.TEL, "" + tel));
		getParameters.add(new BasicNameValuePair(User.PASSWORD, "" + password));
		getParameters.add(new BasicNameValuePair("apikey", "" + context.getString(R.string.API_KEY)));
		WebClient webClient = new WebClient(context.getString(R.string.INSCRIPTION_URL), getParameters);
		webClient.execute(Constants.HTTP_METHOD_POST);
		String response = webClient.getStringResponse();
		if (!StringUtils.isStringEmpty(response)) {
			try {
				return Integer.valueOf(response);
			} catch (Exception e) {
			}
		}
		return -1;
	}

	/**
	 * Handles the reply as signUp does: the integer body, or -1.
	 */
	public static int forgetPassWord(Context context, String email) {
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair(User.EMAIL, "" + email));
		getParameters.add(new BasicNameValuePair("apikey", "" + context.getString(R.string.API_KEY)));
		WebClient webClient = new WebClient(context.getString(R.string.FORGET_PASSWORD_URL), getParameters);
		webClient.execute(Constants.HTTP_METHOD_POST);
		String response = webClient.getStringResponse();
		if (!StringUtils.isStringEmpty(response)) {
			try {
				return Integer.valueOf(response);
			} catch (Exception e) {
			}
		}
		return -1;
	}

	public static ArrayList<User> getRank(Context mContext, int user_id) {
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		// Sends only the user id, by GET, without the apikey parameter that the other calls send.
		getParameters.add(new BasicNameValuePair(User.USER_ID, "" + user_id));
		WebClient webClient = new WebClient(mContext.getString(R.string.CLASSEMENT_URL), getParameters);
		webClient.execute(Constants.HTTP_METHOD_GET);
		return parseRank(webClient.getStringResponse());
	}

	/**
	 * Returns null for an empty or unparsable body and an empty list for an empty array. Otherwise
	 * it returns one User per object entry, with email and tel left as "".
	 */
	private static ArrayList<User> parseRank(String json) {

		User user;
		ArrayList<User> listUsers = null;
		try {
			if (!StringUtils.isStringEmpty(json)) {
				JSONArray jArray = new JSONArray(json);
				if (jArray.length() != 0) {
					listUsers = new ArrayList<User>();
					// Holds the previous row's score. It starts at -1, so the first row opens a
					// new score group unless its own score is -1.
					int score = -1;
					for (int i = 0; i < jArray.length(); i++) {
						// Entries that are not objects are skipped, but they still count toward
						// the i + 1 position.
						JSONObject jObjectI = jArray.optJSONObject(i);
						if (jObjectI != null) {
							// A row that ties the previous score gets "-" as its default rank; any
							// other row gets its 1-based position. For example, scores 50, 50 and
							// 40 with no rank attributes give ranks "1", "-" and "3". A rank
							// attribute present in the row always takes precedence.
							if (JsonUtils.getIntAttribute(SCORE, jObjectI, 0) == score) {
								// me is true for any nonzero integer; a missing attribute gives 0
								// and so false.
								user = new User(JsonUtils.getIntAttribute(ID, jObjectI, -1), JsonUtils.getStringAttribute(NOM, jObjectI, null), JsonUtils.getStringAttribute(PRENOM, jObjectI, null), null, null, score, JsonUtils.getStringAttribute(RANK, jObjectI, "-"), jObjectI.optInt(ME) != 0);
								listUsers.add(user);
							} else {
								score = JsonUtils.getIntAttribute(SCORE, jObjectI, 0);
								user = new User(JsonUtils.getIntAttribute(ID, jObjectI, -1), JsonUtils.getStringAttribute(NOM, jObjectI, null), JsonUtils.getStringAttribute(PRENOM, jObjectI, null), null, null, score, JsonUtils.getStringAttribute(RANK, jObjectI, "" + (i + 1)), jObjectI.optInt(ME) != 0);
								listUsers.add(user);
							}
						}
					}
				} else {
					listUsers = new ArrayList<User>();
				}
			}
		} catch (Exception e) {
			// If an exception occurs after the list is created, the rows added so far are
			// returned.
			e.printStackTrace();
		}
		return listUsers;
	}

	public static int updateProfil(Context context, int id, String email, String password, String nom, String prenom, String tel) {
		int result = -1;
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		// Email, nom, prenom and tel are sent only when non-empty and different from the current
		// HomeActivity.user value. The password is sent whenever it is non-empty, and id and
		// apikey are always sent.
		if (!StringUtils.isStringEmpty(email) && !StringUtils.isEquals(email, HomeActivity.user.getEmail())) {
			getParameters.add(new BasicNameValuePair(User.EMAIL, "" + email));
		}
		if (!StringUtils.isStringEmpty(password)) {
			getParameters.add(new BasicNameValuePair(User.PASSWORD, "" + password));
		}
		if (!StringUtils.isStringEmpty(nom) && !StringUtils.isEquals(nom, HomeActivity.user.getNom())) {
			getParameters.add(new BasicNameValuePair(User.NOM, "" + nom));
		}
		if (!StringUtils.isStringEmpty(prenom) && !StringUtils.isEquals(prenom, HomeActivity.user.getPrenom())) {
			getParameters.add(new BasicNameValuePair(User.PRENOM, "" + prenom));
		}
		if (!StringUtils.isStringEmpty(tel) && !StringUtils.isEquals(tel, HomeActivity.user.getTel())) {
			getParameters.add(new BasicNameValuePair(User.TEL, "" + tel));
		}
		getParameters.add(new BasicNameValuePair(User.ID, "" + id));
		getParameters.add(new BasicNameValuePair("apikey", "" + context.getString(R.string.API_KEY)));
		WebClient webClient = new WebClient(context.getString(R.string.UPDATEPROFILE_URL), getParameters);
		webClient.execute(Constants.HTTP_METHOD_POST);
		String response = webClient.getStringResponse();
		// Only a body starting with "{" counts as success; any other reply, including a numeric
		// code, leaves result at -1.
		if (!StringUtils.isStringEmpty(response) && response.startsWith("{")) {
			// The cached user is changed only when no password was supplied. In that case each
			// non-empty argument overwrites its field, even when it equals the old value.
			if (StringUtils.isStringEmpty(password)) {
				if (!StringUtils.isStringEmpty(email)) {
					HomeActivity.user.setEmail(email);
				}
				if (!StringUtils.isStringEmpty(nom)) {
					HomeActivity.user.setNom(nom);
				}
				if (!StringUtils.isStringEmpty(prenom)) {
					HomeActivity.user.setPrenom(prenom);
				}
				if (!StringUtils.isStringEmpty(tel)) {
					HomeActivity.user.setTel(tel);
				}
			}
			result= 1;
		}
		return result;
	}

	/**
	 * score is sent as the given text. The reply is handled as in signUp, giving -1 for an empty
	 * or non-numeric body.
	 */
	public static int saveScore(Context context, String score, int user_id) {
		ArrayList<NameValuePair> getParameters = new ArrayList<NameValuePair>();
		getParameters.add(new BasicNameValuePair(User.SCORE, "" + score));
		getParameters.add(new BasicNameValuePair(User.ID, "" + user_id));
		getParameters.add(new BasicNameValuePair("apikey", "" + context.getString(R.string.API_KEY)));
		WebClient webClient = new WebClient(context.getString(R.string.JOUER_URL), getParameters);
		webClient.execute(Constants.HTTP_METHOD_POST);
		String result = webClient.getStringResponse();
		if (!StringUtils.isStringEmpty(result)) {
			try {
				return Integer.valueOf(result);
			} catch (Exception e) {
			}
		}
		return -1;
	}
}
