package com.veltenia.ftv;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TitleBar;
import ftv.objects.TrackerAPI;

/**
 * Logs the user in by e-mail and password. The server replies the user's JSON, or a JSON error
 * with "status" "error" and a "message". On success the user's photo is downloaded to the
 * profile-photo file, the user is stored in fashionTVUserData (which makes the app logged in),
 * the login is traced and the screen closes back to the one that opened it.
 */
public class FTV_Login extends Activity implements XMLRequestor.ParsingXMLResult, OnClickListener {

	private EditText etEmail, etPassword;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_login);

		titleBar = new TitleBar(this);
		titleBar.disableLoginButton();
		titleBar.disableLoggedInPhoto();
		titleBar.disableNotificationButton();

		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.btnLoginMe).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String email = etEmail.getText().toString().trim();
		String password = etPassword.getText().toString();
		// The e-mail is trimmed but the password isn't, so spaces in a password are kept.
		if (email.equals("") || password.equals("")) {
			Logger.noContentMessenger(this, "Please enter your e-mail and password.", getString(R.string.log_in_failed));
			return;
		}

		Logger.progressDialog(this, "Logging in...");
		XMLRequestor xmlR = new XMLRequestor(this, this, Module.LOGIN, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.LOGIN_URL);
		try {
			// UTF-8 encoding keeps an '&' or '=' in the e-mail or password from splitting the
			// parameters.
			xmlR.setParams("&email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
		} catch (Exception e) {
		}
		// Where supported, runs on the thread pool instead of the default serial executor.
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	@Override
	public void parseXML(String json, Module module) throws Exception {
		if (module == Module.LOGIN) {
			JSONObject user = new JSONObject(json);
			// optString yields "" when "status" is absent, so any reply without status "error"
			// counts as success.
			if (user.optString("status").equals("error")) {
				Logger.closeProgressDialog();
				Logger.noContentMessenger(this, user.optString("message"), getString(R.string.log_in_failed));
			} else {
				// The progress dialog stays open until PhotoDownloader finishes. A missing "image"
				// gives "", so nothing is downloaded.
				new PhotoDownloader(user).execute(user.optString("image"));
			}
		}
	}

	@Override
	public void parseFailed(Module module) {
		if (module == Module.LOGIN) {
			Logger.closeProgressDialog();
			Logger.noContentMessenger(this, getString(R.string.no_internet_connection), getString(R.string.log_in_failed));
		}
	}

	/**
	 * Downloads the user's photo from its URL to the profile-photo file, then stores the user with
	 * "image" set to that file (null when there is no photo or the download fails).
	 */
	private class PhotoDownloader extends AsyncTask<String, Void, Boolean> {

		private JSONObject user;

		PhotoDownloader(JSONObject user) {
			this.user = user;
		}

		@Override
		protected Boolean doInBackground(String... urls) {
			// A blank URL means no photo; the user is then stored with "image" null.
			if (urls[0].trim().equals("")) {
				return false;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(FileManager.getProfilePhoto(FTV_Login.this));
				byte[] buffer = new byte[4096];
				// The loop stops when read returns -1 at end of stream, or 0.
				for (int n; (n = is.read(buffer)) > 0;) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
				return true;
			} catch (Exception e) {
				Logger.logMessage(FTV_Login.this, "Profile photo not downloaded: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean downloaded) {
			try {
				// Without an "id", storing and tracing are skipped, yet the dialog still closes
				// and the screen finishes.
				String id = user.getString("id");
				// JSONObject.NULL stores a JSON null, so the saved user keeps the "image" key.
				user.put("image", downloaded ? FileManager.getProfilePhoto(FTV_Login.this) : JSONObject.NULL);
				FileManager.writeStringFile(FTV_Login.this, "fashionTVUserData", user.toString());
				new TrackerAPI().trace(FTV_Login.this, id, "0", TrackerAPI.TraceType.LOGIN);
			} catch (Exception e) {
			}
			Logger.closeProgressDialog();
			finish();
		}
	}
}
