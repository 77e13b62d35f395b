/*
 * Shows one lifestyle home article as a pager page. newInstance stores the page number and article
 * in the arguments, onCreate reads them back, and onCreateView inflates the layout, loads the
 * article image into two image views, fills the text fields and wires the share, email and
 * details-drawer controls. Share and email taps reach onClick, which goes on only when a
 * "fashionTVUserData" file exists and otherwise shows the login prompt. Email sharing takes two
 * steps: onClick starts an ImageAttacher download, and the OnImageDownloaded callback then passes
 * the downloaded file's Uri to the email share.
 */
package ftv.lifestyle.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.veltenia.ftv.FTV_Login;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.FTV_Share;
import com.veltenia.ftv.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ftv.http.ImageAttacher;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Lifestyle_HomeObject;
import ftv.objects.Logger;
import ftv.objects.ShareButtons;
import ftv.objects.SharingModule;

import java.io.File;

public class Lifestyle_Home_Item extends Fragment implements View.OnClickListener, ImageAttacher.ImageForAttach {
	
	/**
	 * Page index from the arguments; it stays -1 until onCreate runs.
	 */
	private int pageNum = -1;
	/**
	 * The article is set both in the arguments bundle and directly on the instance, so
	 * getHomeObject works even before onCreate runs.
	 */
	public static Fragment newInstance(int pageNum,Lifestyle_HomeObject homeObj) {
		Lifestyle_Home_Item ftvItem = new Lifestyle_Home_Item();
		Bundle bundle = new Bundle();
		bundle.putInt("page", pageNum);
		// The home object also goes in the arguments, so a fragment the system recreates on its
		// own gets it back in onCreate.
		bundle.putSerializable("homeObject", homeObj);
		ftvItem.setArguments(bundle);
		ftvItem.setHomeObject(homeObj);
		return ftvItem;
	}
	
	private ShareButtons shareButtons;
	private Lifestyle_HomeObject homeObject;
	private SlidingDrawer sd;
	private LinearLayout llDetails;
	private Button btnClose;

	public void setHomeObject(Lifestyle_HomeObject homeObj){
		homeObject = homeObj;
	}
	
	public Lifestyle_HomeObject getHomeObject(){
		return homeObject;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be built through newInstance, since these reads use the arguments
		// bundle that newInstance sets.
		pageNum = getArguments().getInt("page");
		setHomeObject((Lifestyle_HomeObject) getArguments().getSerializable("homeObject"));
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater, 
			final ViewGroup container, 
			final Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.ftv_fashiontv_home_item, container, false);
		sd = (SlidingDrawer)view.findViewById(R.id.sdDetails);
		btnClose = (Button)view.findViewById(R.id.btnClosed);
		llDetails = (LinearLayout)view.findViewById(R.id.llDetails);
		
		// The holder is final so the anonymous image listeners below can reach the background view
		// through it.
		final ViewHolder vh = new ViewHolder();
		vh.ivItemBackground = (ImageView) view.findViewById(R.id.ivItemBackground);
		vh.ivFeature = (ImageView) view.findViewById(R.id.ivFeature);
		vh.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		vh.tvTitle.setTypeface(Configurations.getBodoniBookFont());
		vh.tvTitleDetails = (TextView) view.findViewById(R.id.tvTitleDetails);
		vh.tvTitleDetails.setTypeface(Configurations.getBodoniBookFont());
		vh.tvDateDetails = (TextView) view.findViewById(R.id.tvDateDetails);
		vh.tvDate = (TextView) view.findViewById(R.id.tvDate);
		vh.tvContent = (TextView) view.findViewById(R.id.tvContent);
		
		
		try {
			vh.ivItemBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The same image URL goes into both the background view and the feature view; the
			// listener only re-applies FIT_CENTER once the background bitmap has arrived.
			FTV_Portal.imageLoader.displayImage(
					getHomeObject().getImageURL(), 
					vh.ivItemBackground, 
					FTV_Portal.options, 
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) { }
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							vh.ivItemBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);	
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) { }
					});
			
			FTV_Portal.imageLoader.displayImage(
					getHomeObject().getImageURL(), 
					vh.ivFeature,
					FTV_Portal.options);
			
		} catch (Exception e) {
			// Image loader not ready yet: initialize it and retry
			FTV_Portal.initImageLoader(getActivity().getApplicationContext());
			FTV_Portal.initializeImageloader();
			FTV_Portal.initializeDisplayOptions();
			
			vh.ivItemBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
			FTV_Portal.imageLoader.displayImage(
					getHomeObject().getImageURL(), 
					vh.ivItemBackground, 
					FTV_Portal.options, 
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) { }
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							vh.ivItemBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);	
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) { }
					});
			
			FTV_Portal.imageLoader.displayImage(
					getHomeObject().getImageURL(), 
					vh.ivFeature,
					FTV_Portal.options);
		}
		
		vh.tvTitle.setText(getHomeObject().getTitle());
		vh.tvTitleDetails.setText(getHomeObject().getTitle());
		vh.tvDate.setText(getHomeObject().getDate());
		vh.tvDateDetails.setText(getHomeObject().getDate());
		vh.tvContent.setText(getHomeObject().getContent());
			
		// The share and email buttons must be initialised here before getShareButton and
		// getEmailButton are read to attach this fragment as their listener.
		shareButtons = new ShareButtons(view);
		shareButtons.initShareButton();
		shareButtons.initEmailButton();
		shareButtons.initShareButtonsLayout();
		
		shareButtons.getShareButton().setOnClickListener(this);
		shareButtons.getEmailButton().setOnClickListener(this);

		// Closing the drawer with the button and opening it through the details strip both call
		// Lifestyle_Home.togglerNavigator, so each open and each close toggles the navigator once.
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sd.animateClose();
				Lifestyle_Home.togglerNavigator();	
			}
		});
		
		llDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sd.animateOpen();
				Lifestyle_Home.togglerNavigator();
			}
		});
		
		return view;
	}
	
	/**
	 * Handles taps on both share buttons; the presence of the user data file serves as the login
	 * check.
	 */
	@Override
	public void onClick(View v) {
		if(FileManager.checkIfFileExists(getActivity(),"fashionTVUserData"))
		{
			switch(v.getId()){
				case R.id.ivShare:
				
					Bundle bundle = new Bundle();
					bundle.putString(FTV_Share.Parameters.TITLE, homeObject.getTitle());
					bundle.putString(FTV_Share.Parameters.CONTENT, homeObject.getContent());
					bundle.putString(FTV_Share.Parameters.IMAGEURL, homeObject.getImageURL());
					bundle.putString(FTV_Share.Parameters.DATE,homeObject.getDate());
					// The flag tells the share screen which module the item comes from.
					bundle.putInt(FTV_Share.Parameters.FLAG, FTV_Share.Flags.LIFESTYLE_HOME);
					SharingModule.shareViaSocial(getActivity(), bundle);
				break;
				
				case R.id.ivEmail:
				
					// The email cannot be built until the image is on disk, so the attacher
					// downloads the URL in the background and reports back to this fragment
					// through the ImageForAttach callbacks.
					ImageAttacher image = new ImageAttacher(getActivity());
					image.setImageForAttach(this);
					// Where executeOnExecutor is usable, the task runs on the shared thread pool
					// so it does not queue behind other AsyncTasks; otherwise plain execute is
					// used.
					if(Configurations.isExecuteOnExecutorCompatible()){
						image.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[]{homeObject.getImageURL()});
					}else{
						image.execute(
								new String[]{homeObject.getImageURL()});
					}				
				break;	
			}
		}
		else
		{
			try
			{
				// Without the user data file, the login prompt is shown and its button starts
				// FTV_Login; any exception from showing the prompt is caught and dropped, so the
				// tap then does nothing.
				Logger.shouldLogin(getActivity(), new DialogInterface.OnClickListener(){

					@Override
					public void onClick(
							DialogInterface dialog, 
							int which) 
					{
						Intent intent = new Intent(getActivity(), FTV_Login.class);
						startActivity(intent);					
					}
				
				});
			}
			catch(Exception e)
			{

			}
		}
	}

	/**
	 * The start and failure callbacks are empty, so a failed download shows no message and no
	 * email is started.
	 */
	@Override
	public void OnPreImageDownload() { }

	@Override
	public void OnImageDownloadFailed() { }

	@Override
	public void OnImageDownloaded(Uri uri, File resFile) {
		shareButtons.shareViaEmail(
				getActivity(), 
				homeObject.getTitle(), 
				homeObject.getContent(), 
				uri);
	}
	
	/**
	 * Groups the views that onCreateView fills, so the listeners can reach them through one final
	 * reference.
	 */
	private class ViewHolder {
		ImageView ivItemBackground;
		ImageView ivFeature;
		TextView tvTitle;
		TextView tvTitleDetails;
		TextView tvContent;
		TextView tvDate;
		TextView tvDateDetails;
	} 
}
