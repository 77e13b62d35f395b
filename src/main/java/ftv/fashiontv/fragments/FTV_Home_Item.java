/*
 * Shows one home entry as a full-screen page and lets a logged-in user share it. newInstance hands
 * the page its image loader, display options and entry as plain fields, and onCreateView fills
 * both the main view and the details drawer from that one entry. The share and email buttons both
 * go through onClick. Social sharing is handed off at once, but email is done in two steps:
 * ImageAttacher downloads the entry's image in the background, and only OnImageDownloaded, once
 * the file's Uri is known, composes the message. Each drawer move is paired with a call to
 * FTV_Home.togglerNavigator.
 */
package ftv.fashiontv.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltenia.ftv.FTV_Login;
import com.veltenia.ftv.FTV_Share;
import com.veltenia.ftv.R;

import ftv.http.ImageAttacher;
import ftv.objects.Configurations;
import ftv.objects.FTV_HomeObject;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.ShareButtons;
import ftv.objects.SharingModule;

import java.io.File;

/**
 * Full-screen page for one FashionTV home entry: image, title and date; a tap opens the details
 * drawer with the content, and the share and email buttons send the entry on.
 */
public class FTV_Home_Item extends Fragment implements View.OnClickListener, ImageAttacher.ImageForAttach {

	/**
	 * pageNum is not read. The other three values are set straight on the new instance, and
	 * onCreateView needs all of them to be non-null.
	 */
	public static Fragment newInstance(int pageNum, ImageLoader imageLoader, DisplayImageOptions options,
			FTV_HomeObject homeObj) {
		FTV_Home_Item ftvItem = new FTV_Home_Item();
		ftvItem.imageLoader = imageLoader;
		ftvItem.options = options;
		ftvItem.homeObject = homeObj;
		return ftvItem;
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private FTV_HomeObject homeObject;
	/**
	 * Kept in a field because OnImageDownloaded, called later by ImageAttacher, sends the email
	 * through this same instance.
	 */
	private ShareButtons shareButtons;
	/**
	 * Held as a field so the two anonymous click listeners below can open and close the drawer.
	 */
	private SlidingDrawer sd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_home_item, container, false);
		sd = (SlidingDrawer) view.findViewById(R.id.sdDetails);
		Button btnClose = (Button) view.findViewById(R.id.btnClosed);
		LinearLayout llDetails = (LinearLayout) view.findViewById(R.id.llDetails);

		ImageView ivItemBackground = (ImageView) view.findViewById(R.id.ivItemBackground);
		ImageView ivFeature = (ImageView) view.findViewById(R.id.ivFeature);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Configurations.getBodoniBookFont());
		TextView tvTitleDetails = (TextView) view.findViewById(R.id.tvTitleDetails);
		tvTitleDetails.setTypeface(Configurations.getBodoniBookFont());

		// The same image URL fills both the page background and the feature image in the drawer.
		imageLoader.displayImage(homeObject.getImage(), ivItemBackground, options);
		imageLoader.displayImage(homeObject.getImage(), ivFeature, options);

		tvTitle.setText(homeObject.getTitle());
		tvTitleDetails.setText(homeObject.getTitle());
		((TextView) view.findViewById(R.id.tvDate)).setText(homeObject.getDate());
		((TextView) view.findViewById(R.id.tvDateDetails)).setText(homeObject.getDate());
		((TextView) view.findViewById(R.id.tvContent)).setText(homeObject.getContent());

		// ShareButtons works on this inflated view, so it has to be rebuilt each time the view is.
		shareButtons = new ShareButtons(view);
		shareButtons.initShareButton();
		shareButtons.initEmailButton();
		shareButtons.initShareButtonsLayout();

		shareButtons.getShareButton().setOnClickListener(this);
		shareButtons.getEmailButton().setOnClickListener(this);

		// The close button and the details bar below each pair their drawer animation with
		// FTV_Home.togglerNavigator. The navigator is toggled once on open and once on close.
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sd.animateClose();
				FTV_Home.togglerNavigator();
			}
		});

		llDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sd.animateOpen();
				FTV_Home.togglerNavigator();
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		// Sharing needs a logged-in user (the stored user-data file); otherwise the login prompt.
		if (FileManager.checkIfFileExists(getActivity(), "fashionTVUserData")) {
			// Only the share and email buttons are wired to this listener, so the switch keys on
			// their ids.
			switch (v.getId()) {
			case R.id.ivShare:
				// The title, content, image URL and date travel with the FTV_HOME flag to
				// SharingModule.shareViaSocial.
				Bundle bundle = new Bundle();
				bundle.putString(FTV_Share.Parameters.TITLE, homeObject.getTitle());
				bundle.putString(FTV_Share.Parameters.CONTENT, homeObject.getContent());
				bundle.putString(FTV_Share.Parameters.IMAGEURL, homeObject.getImage());
				bundle.putString(FTV_Share.Parameters.DATE, homeObject.getDate());
				bundle.putInt(FTV_Share.Parameters.FLAG, FTV_Share.Flags.FTV_HOME);
				SharingModule.shareViaSocial(getActivity(), bundle);
				break;

			case R.id.ivEmail:
				// No email is sent here. The attacher fetches the image and then calls
				// OnImageDownloaded or OnImageDownloadFailed on this fragment.
				ImageAttacher image = new ImageAttacher(getActivity());
				image.setImageForAttach(this);
				// On API 11 and up the task runs on the shared thread pool; on older devices the
				// plain execute path is used.
				if (Configurations.isExecuteOnExecutorCompatible()) {
					image.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, homeObject.getImage());
				} else {
					image.execute(homeObject.getImage());
				}
				break;
			}
		} else {
			try {
				// The dialog's button opens FTV_Login. Any exception while showing the prompt is
				// swallowed, so the click then has no visible effect.
				Logger.shouldLogin(getActivity(), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), FTV_Login.class);
						startActivity(intent);
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Both of these callbacks are empty, so a failed download sends no email and shows nothing.
	 */
	@Override
	public void OnPreImageDownload() {
	}

	@Override
	public void OnImageDownloadFailed() {
	}

	@Override
	public void OnImageDownloaded(Uri uri, File resFile) {
		// The email gets the entry's title and content, with the downloaded image attached by its
		// Uri.
		shareButtons.shareViaEmail(getActivity(), homeObject.getTitle(), homeObject.getContent(), uri);
	}
}
