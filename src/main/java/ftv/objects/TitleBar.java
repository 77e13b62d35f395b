/*
 * Binds the title-bar widgets of an activity once, then lets screens show, hide, restyle and fetch
 * them. The constructor looks every widget up by id and starts with the new-notification badge and
 * the notification count hidden. The init and enable methods set a widget VISIBLE, and the disable
 * methods set it INVISIBLE, which keeps its space in the layout so neighbouring widgets do not
 * shift. The getters return the widgets themselves, so callers attach click listeners and set
 * content directly; the bar keeps no state besides these references.
 */
package ftv.objects;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.ftv.R;

public class TitleBar {
	private ImageView ivNotification, ivProfilePhoto, ivMap, ivGetDirection, ivLogout, ivLoggedInPhoto, ivNewNotification,
	ivTitleBarLogo;
	private Button btnDistributors, btnLogin, btnRegister;
	private TextView tvShare, tvRegister, tvUpdates, tvProfile, tvSettings, tvEdit, tvNotificationCount;
	
	/**
	 * Must run after the activity's content view is set, otherwise every lookup returns null.
	 */
	public TitleBar(Activity activity) {
		ivNotification = (ImageView) activity.findViewById(R.id.ivNotification);
		ivProfilePhoto = (ImageView) activity.findViewById(R.id.ivProfilePhoto);
		ivMap = (ImageView) activity.findViewById(R.id.ivMap);
		ivGetDirection = (ImageView) activity.findViewById(R.id.ivGetDirection);
		ivLogout = (ImageView) activity.findViewById(R.id.ivLogout);
		ivLoggedInPhoto = (ImageView) activity.findViewById(R.id.ivLoggedInPhoto);
		ivNewNotification = (ImageView) activity.findViewById(R.id.ivNewNotification);
		ivTitleBarLogo = (ImageView) activity.findViewById(R.id.ivTitleBarLogo);
		
		btnDistributors = (Button) activity.findViewById(R.id.btnDistributors);
		btnLogin = (Button) activity.findViewById(R.id.btnLogin);
		btnRegister = (Button) activity.findViewById(R.id.btnRegister);
		
		tvShare = (TextView) activity.findViewById(R.id.tvShare);
		
		tvRegister = (TextView) activity.findViewById(R.id.tvRegister);
		tvUpdates = (TextView) activity.findViewById(R.id.tvUpdates);
		tvProfile = (TextView) activity.findViewById(R.id.tvProfile);
		tvSettings = (TextView) activity.findViewById(R.id.tvSettings);
		tvEdit = (TextView) activity.findViewById(R.id.tvEdit);
		
		tvNotificationCount = (TextView) activity.findViewById(R.id.tvNotificationCount);
		// These two widgets are used right away, so their ids must exist in the layout or
		// construction throws NullPointerException; the other widgets fail only when their own
		// method is called.
		ivNewNotification.setVisibility(View.INVISIBLE);
		tvNotificationCount.setVisibility(View.INVISIBLE);
		
		
	}
	
	public void disableTitleBarLogo() {
		ivTitleBarLogo.setVisibility(View.INVISIBLE);
	}
	
	public void disableNewNotification() {
		ivNewNotification.setVisibility(View.INVISIBLE);
	}
	
	public void enableNewNotification() {
		ivNewNotification.setVisibility(View.VISIBLE);
	}
	
	public void disableNotificationCount() {
		tvNotificationCount.setVisibility(View.INVISIBLE);
	}
	
	public void enableNotificationCount() {
		tvNotificationCount.setVisibility(View.VISIBLE);
	}
	
	public void disableLoginButton() {
		btnLogin.setVisibility(View.INVISIBLE);
	}
	
	public void enableLoginButton() {
		btnLogin.setVisibility(View.VISIBLE);
	}
	
	public void disableNotificationButton() {
		ivNotification.setVisibility(View.INVISIBLE);
	}
	
	public void enableNotificationButton() {
		ivNotification.setVisibility(View.VISIBLE);
	}
	
	public Button getBtnLogin() {
		return btnLogin;
	}
	
	public void initLoggedInPhoto() {
		ivLoggedInPhoto.setVisibility(View.VISIBLE);
	}
	
	public void disableLoggedInPhoto() {
		ivLoggedInPhoto.setVisibility(View.INVISIBLE);
	}
	
	public ImageView getLoggedInPhoto() {
		return ivLoggedInPhoto;
	}
	
	/**
	 * Replaces the notification icon's drawable with the given resource, e.g. to switch between a
	 * plain and an alert icon.
	 */
	public void setNotificationImage(int resourceId) {
		ivNotification.setImageResource(resourceId);
	}
	
	public ImageView getIvNotification() {
		return ivNotification;
	}
	
	public void initProfilePhoto() {
		ivProfilePhoto.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the bitmap but does not make the view visible; initProfilePhoto does that separately.
	 */
	public void setProfilePhoto(Bitmap image) {
		ivProfilePhoto.setImageBitmap(image);
	}
	
	public ImageView getProfilePhoto() {
		return ivProfilePhoto;
	}
	
	public void initMap() {
		ivMap.setVisibility(View.VISIBLE);
	}
	
	public ImageView getMap() {
		return ivMap;
	}
	
	public void initGetDirection() {
		ivGetDirection.setVisibility(View.VISIBLE);
	}
	
	public ImageView getGetDirection() {
		return ivGetDirection;
	}
	
	public void initBtnDistributors() {
		btnDistributors.setVisibility(View.VISIBLE);
	}
	
	public Button getBtnDistributors() {
		return btnDistributors;
	}
	
	public void initBtnRegister() {
		btnRegister.setVisibility(View.VISIBLE);
	}
	
	public Button getBtnRegister() {
		return btnRegister;
	}
	
	public void initIvLogout() {
		ivLogout.setVisibility(View.VISIBLE);
	}
	
	public ImageView getIvLogout() {
		return ivLogout;
	}
	
	/**
	 * Only visibility changes here; setTvShareText sets the label separately, in either order.
	 */
	public void initTvShare() {
		tvShare.setVisibility(View.VISIBLE);
	}
	
	public void setTvShareText(String text) {
		tvShare.setText(text);
	}
	
	public void initTvRegister() {
		tvRegister.setVisibility(View.VISIBLE);
	}
	
	public void initTvUpdates() {
		tvUpdates.setVisibility(View.VISIBLE);
	}
	
	public void initTvProfile() {
		tvProfile.setVisibility(View.VISIBLE);
	}
	
	public void initTvSettings() {
		tvSettings.setVisibility(View.VISIBLE);
	}
	
	public void initTvEdit() {
		tvEdit.setVisibility(View.VISIBLE);
	}
}
