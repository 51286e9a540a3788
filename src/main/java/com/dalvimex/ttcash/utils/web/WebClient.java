/*
 * Each execute opens one HttpURLConnection to the URL and form-encodes the parameters as UTF-8
 * name=value pairs joined by &. It stores the trimmed body of a 200 response for
 * getStringResponse. Any other status, a timeout or an exception leaves the stored response null.
 * The call blocks, so it has to run off the UI thread.
 */
package com.dalvimex.ttcash.utils.web;

import com.dalvimex.ttcash.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Appel HTTP bloquant vers le web service : les paramètres partent dans l'URL (GET) ou dans le
 * corps du formulaire (POST).
 */
public class WebClient {

	private final String url;
	private final ArrayList<NameValuePair> parameters;
	private String stringResponse;

	public WebClient(String url, ArrayList<NameValuePair> parameters) {
		this.url = url;
		this.parameters = parameters;
	}

	/**
	 * @param method Constants.HTTP_METHOD_GET ou Constants.HTTP_METHOD_POST
	 */
	public void execute(int method) {
		// Cleared first, so a failed second call does not leave the previous body in place.
		stringResponse = null;
		HttpURLConnection connection = null;
		try {
			String query = encodeParameters();
			boolean post = method == Constants.HTTP_METHOD_POST;
			// GET appends the query after ?, or after & when the URL already has a ?: "x.php?a=1"
			// with b=2 becomes "x.php?a=1&b=2".
			String target = post || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(Constants.CONNECTION_TIME_OUT);
			connection.setReadTimeout(Constants.SOCKET_TIME_OUT);
			if (post) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
				stringResponse = body.toString("UTF-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike, releasing the connection.
			if (connection != null)
				connection.disconnect();
		}
	}

	private String encodeParameters() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (parameters != null) {
			for (NameValuePair pair : parameters) {
				if (sb.length() > 0)
					sb.append('&');
				// URLEncoder.encode throws on a null name or value; execute catches the exception,
				// which leaves a null response.
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * Le corps de la réponse, ou null quand l'appel a échoué.
	 */
	public String getStringResponse() {
		return stringResponse;
	}
}
