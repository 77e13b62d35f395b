/*
 * Wraps the share-bar widgets found by id in either a given view or an activity's layout. The init
 * methods only make a widget or the container visible, and the getters hand the widgets out so
 * callers can attach their own listeners. The two share methods ask for confirmation in a dialog
 * and only on "Share" pass the arguments on to SharingModule.
 */
package ftv.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltenia.ftv.R;

public class ShareButtons {

	private ImageView ivShare, ivEmail, ivDate, ivMaps, ivInfo;
	private LinearLayout llShareButtons;

	/**
	 * Each lookup returns null when the view tree lacks that id, so the matching init or get call
	 * then yields null or throws NullPointerException.
	 */
	public ShareButtons(View view) {
		ivShare = (ImageView) view.findViewById(R.id.ivShare);
		ivEmail = (ImageView) view.findViewById(R.id.ivEmail);
		ivDate = (ImageView) view.findViewById(R.id.ivDate);
		ivMaps = (ImageView) view.findViewById(R.id.ivMaps);
		ivInfo = (ImageView) view.findViewById(R.id.ivInfo);
		llShareButtons = (LinearLayout) view.findViewById(R.id.llShareButtons);
	}

	/**
	 * Same lookups against the activity's current content view, which must already be set for the
	 * widgets to be found.
	 */
	public ShareButtons(Activity activity){
		ivShare = (ImageView) activity.findViewById(R.id.ivShare);
		ivEmail = (ImageView) activity.findViewById(R.id.ivEmail);
		ivDate = (ImageView) activity.findViewById(R.id.ivDate);
		ivMaps = (ImageView) activity.findViewById(R.id.ivMaps);
		ivInfo = (ImageView) activity.findViewById(R.id.ivInfo);
		llShareButtons = (LinearLayout) activity.findViewById(R.id.llShareButtons);
	}

	public void initShareButton() {
		ivShare.setVisibility(View.VISIBLE);
	}

	public void initEmailButton() {
		ivEmail.setVisibility(View.VISIBLE);
	}

	public void initDateButton() {
		ivDate.setVisibility(View.VISIBLE);
	}

	public void initMapButton() {
		ivMaps.setVisibility(View.VISIBLE);
	}

	public void initInfoButton() {
		ivInfo.setVisibility(View.VISIBLE);
	}

	public void initShareButtonsLayout() {
		llShareButtons.setVisibility(View.VISIBLE);
	}

	public ImageView getShareButton() {
		return ivShare;
	}

	public ImageView getEmailButton() {
		return ivEmail;
	}

	public ImageView getDateButton() {
		return ivDate;
	}

	public ImageView getMapButton() {
		return ivMaps;
	}

	public ImageView getInfoButton() {
		return ivInfo;
	}
	
	public LinearLayout getShareButtonsLayout() {
		return llShareButtons;
	}
	
	/**
	 * Parameters are final because the anonymous listener below captures them and runs later, when
	 * the user taps.
	 */
	public void shareViaEmail(final Activity activity, final String subject, final String content, final Uri uriAttachment) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("Share Article");
		alert.setMessage("Share via email...");
		// The empty listener just lets the dialog close with nothing sent.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setPositiveButton("Share", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharingModule.shareViaEmailWithAttachment(activity, subject, content, uriAttachment);
			}
		});
		alert.show();
	}
	
	/**
	 * Same confirmation flow as shareViaEmail, but passes an image URL instead of an attachment
	 * Uri.
	 */
	public void shareViaHtmlEmail(final Activity activity, final String subject, final String content, final String imageUrl) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle("Share Article");
		alert.setMessage("Share via email...");
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.setPositiveButton("Share", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharingModule.shareViaEmailWithHtmlImage(activity, subject, content, imageUrl);
			}
		});
		alert.show();
	}
}
