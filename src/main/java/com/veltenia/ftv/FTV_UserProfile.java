/*
 * Loads the stored user from fashionTVUserData and shows the e-mail and the locally saved photo.
 * It then asks the server for the three point balances, which parseXML writes into the three
 * labels. Each switch row flips its file, and logout asks for confirmation, then deletes the
 * stored user and closes. The activity's result is set to false at the start and is replaced only
 * by the Redeem Points button.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TitleBar;
import ftv.objects.UserDetails;

/**
 * The logged-in user's photo, e-mail and points (asked from the server), the Facebook and Twitter
 * sharing switches (the files facebookLoggedIn / twitterLoggedIn) and logout. "Redeem Points"
 * returns isRedeemPoints=true, which makes the section that started it for result 100 open the
 * Shop; every other way back returns false.
 */
public class FTV_UserProfile extends Activity implements XMLRequestor.ParsingXMLResult, OnClickListener {

	private TitleBar titleBar;
	private ImageView ivUserPhoto, ivCheckBoxFB, ivCheckBoxTw;
	private TextView tvEmail, tvCPoints, tvAuPoints, tvMgmPoints;
	private UserDetails userDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_userprofile);
		// Every way back but Redeem Points tells the section of request 100 not to open the Shop.
		setResult(RESULT_OK, new Intent().putExtra("isRedeemPoints", false));

		titleBar = new TitleBar(this);
		titleBar.disableLoginButton();
		titleBar.disableLoggedInPhoto();
		titleBar.disableNotificationButton();
		titleBar.initTvProfile();
		titleBar.initIvLogout();
		titleBar.getIvLogout().setOnClickListener(this);

		ivUserPhoto = (ImageView) findViewById(R.id.ivUserPhoto);
		ivCheckBoxFB = (ImageView) findViewById(R.id.ivCheckBoxFB);
		ivCheckBoxTw = (ImageView) findViewById(R.id.ivCheckBoxTw);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvCPoints = (TextView) findViewById(R.id.tvCPoints);
		tvAuPoints = (TextView) findViewById(R.id.tvAuPoints);
		tvMgmPoints = (TextView) findViewById(R.id.tvMgmPoints);
		findViewById(R.id.btnRedeemPoints).setOnClickListener(this);
		findViewById(R.id.llFacebookSwitch).setOnClickListener(this);
		findViewById(R.id.llTwitterSwitch).setOnClickListener(this);
		showSwitches();

		// The user must load before requestForUserPoints runs, because that request needs the
		// user's id.
		try {
			userDetails = new UserDetails(new JSONObject(FileManager.readStringFile(this, "fashionTVUserData")));
		} catch (Exception e) {
			// Not logged in: there is no profile to show.
			finish();
			return;
		}
		tvEmail.setText(userDetails.getEmail());
		// The login screen stores the downloaded photo's file path here, or null. The path is
		// turned into a file URI for the image loader, which FTV_Portal must already have set up.
		if (userDetails.getImage() != null) {
			FTV_Portal.imageLoader.displayImage("file://" + userDetails.getImage(), ivUserPhoto, FTV_Portal.options);
		}
		requestForUserPoints();
	}

	/**
	 * Posts with the API key and the user id. The reply comes back to parseXML or parseFailed,
	 * whose retry calls this method again.
	 */
	private void requestForUserPoints() {
		XMLRequestor xmlR = new XMLRequestor(this, this, Module.USER_POINTS, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.FTV_GETUSERPOINTS_URL);
		xmlR.setParams(Configurations.getParameters(this, R.string.params_apikey_userid, "YOUR_API_KEY", userDetails.getId()));
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	/**
	 * A switch is on while its file exists.
	 */
	private void showSwitches() {
		ivCheckBoxFB.setImageResource(FileManager.checkIfFileExists(this, "facebookLoggedIn") ? R.drawable.icn_check : R.drawable.icn_uncheck);
		ivCheckBoxTw.setImageResource(FileManager.checkIfFileExists(this, "twitterLoggedIn") ? R.drawable.icn_check : R.drawable.icn_uncheck);
	}

	/**
	 * Only the file's existence matters, not its content; the check images are redrawn after each
	 * change.
	 */
	private void toggleSwitch(String filename) {
		if (FileManager.checkIfFileExists(this, filename)) {
			FileManager.deleteFile(this, filename);
		} else {
			FileManager.writeStringFile(this, filename, "on");
		}
		showSwitches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRedeemPoints:
			// Replaces the false result set in onCreate before closing.
			setResult(RESULT_OK, new Intent().putExtra("isRedeemPoints", true));
			finish();
			break;
		case R.id.llFacebookSwitch:
			toggleSwitch("facebookLoggedIn");
			break;
		case R.id.llTwitterSwitch:
			toggleSwitch("twitterLoggedIn");
			break;
		case R.id.ivLogout:
			Logger.popupDialog(this, getString(R.string.logout), getString(R.string.msg_sure), "Yes", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deleting the user file is what logs the user out, since other screens test
					// whether that file exists. The sharing switch files are left as they are.
					FileManager.deleteFile(FTV_UserProfile.this, "fashionTVUserData");
					finish();
				}
			}, "No", null);
			break;
		}
	}

	@Override
	public void parseXML(String json, Module module) throws Exception {
		// An empty reply leaves the points as they are.
		if (module == Module.USER_POINTS && !json.trim().equals("")) {
			JSONObject points = new JSONObject(json);
			// Each label fills the same format string with a short name and the formatted amount.
			// The MGM row reads the key "mlm". A missing key makes getInt throw and leaves the
			// remaining labels unchanged.
			tvCPoints.setText(String.format(getString(R.string.shop_points), "C", Configurations.formattedAmount(points.getInt("c"), true)));
			tvAuPoints.setText(String.format(getString(R.string.shop_points), "AU", Configurations.formattedAmount(points.getInt("au"), true)));
			tvMgmPoints.setText(String.format(getString(R.string.shop_points), "MGM", Configurations.formattedAmount(points.getInt("mlm"), true)));
		}
	}

	@Override
	public void parseFailed(Module module) {
		// Only a failed points request offers a retry.
		if (module == Module.USER_POINTS) {
			Logger.failedToParseXmlDialog(this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					requestForUserPoints();
				}
			});
		}
	}
}
