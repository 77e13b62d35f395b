/*
 * Runs a points shop screen with four tabs (C, AU, MGM and buy points), a points preview line and
 * a sliding details drawer. onCreate loads cached user data. onCreateView binds the views, shows
 * cached points from a file, starts a background request for fresh points and selects the AU tab.
 * The reply comes back through parseXML, which rewrites the cache and the preview. The drawer
 * views and the parsed user JSON are static, so other classes can open the drawer through
 * toggleSlidingDrawer, but only after onCreateView has assigned those fields.
 */
package ftv.fashiontv.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Login;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.adapters.TabsManager;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Configurations.ModuleUrls;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.UserDetails;
import ftv.shop.fragments.FTV_AUPoints;
import ftv.shop.fragments.FTV_BuyPoints;
import ftv.shop.fragments.FTV_CPoints;
import ftv.shop.fragments.FTV_MGMPoints;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class FTV_Shop extends Fragment implements View.OnClickListener, XMLRequestor.ParsingXMLResult {
	public static String forMGMPoints = "";
	/**
	 * Shared with the static toggleSlidingDrawer, which builds a new UserDetails from it on each
	 * call.
	 */
	private static JSONObject jsonObj;
	public static int tabSelected = 2;
	private Button btnClosed;
	private static Button btnJoinBuy;
	private TextView tvTab1, tvTab2, tvTab3, tvTab4, tvPointsPreview;
	/**
	 * Static so the static drawer methods can reach them; they stay null until onCreateView runs.
	 */
	private static TextView tvContent, tvTitleDetails, tvHeader, tvDaysLeft;
	private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
	private static SlidingDrawer sdDetails;
	private static ImageView ivFeature;
	private static LinearLayout llPremium, llSubscribePremium;
	private TabsManager tabsManager;
	private UserDetails userDetails;
	/**
	 * These flags pick the plain or active tab drawable in changeTabBackground; false gives the
	 * active look.
	 */
	private boolean isTab1 = false;
	private boolean isTab2 = false;
	private boolean isTab3 = false;
	private boolean isTab4 = false;
	/**
	 * Filled first from the cached points file, then replaced by the server reply in parseXML;
	 * they stay 0 if neither source yields values.
	 */
	private int cpoints = 0, aupoints = 0, mgmpoints = 0;

	private enum NavigationPosition {
		LEFT, MID, RIGHT;
	}

	public FTV_Shop() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Cached user data is read from a file; if it is missing or unparsable, userDetails
			// stays null and no points are requested.
			jsonObj = new JSONObject(FileManager.readStringFile(getActivity(), "fashionTVUserData"));
			userDetails = new UserDetails(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setForMGMPoints(String forMGMPoints) {
		FTV_Shop.forMGMPoints = forMGMPoints;
	}

	/**
	 * Needs userDetails to be non-null; onCreateView checks this before calling. The reply arrives
	 * in parseXML tagged Module.USER_POINTS.
	 */
	private void requestForUserPoints() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.USER_POINTS, RequestMethod.POST);
		xmlR.setUrl(ModuleUrls.FTV_GETUSERPOINTS_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_apikey_userid, "YOUR_API_KEY", userDetails.getId()));

		// The thread pool executor lets this task run beside other AsyncTasks; otherwise it falls
		// back to plain execute.
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	/**
	 * The caller's buttonVisible only takes effect if building UserDetails throws, because both
	 * branches below overwrite it. If the date parse fails for the membership title, the button
	 * stays VISIBLE.
	 */
	public static void toggleSlidingDrawer(String title, String header, String details, String buttonText, String image, View.OnClickListener onclick,
			int buttonVisible) {
		tvTitleDetails.setText(title);
		tvHeader.setText(header);
		tvContent.setText(details);
		Linkify.addLinks(tvContent, Linkify.WEB_URLS);
		btnJoinBuy.setText(buttonText);
		btnJoinBuy.setOnClickListener(onclick);

		try {
			UserDetails userDetails = new UserDetails(jsonObj);

			if (title.equals("Diamond Club Membership Subscription")) {
				buttonVisible = View.VISIBLE;
				btnJoinBuy.setText("Subscribe to Premium");

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				format.parse(userDetails.getPremium_untill());

				Calendar thatDay = Calendar.getInstance();

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				thatDay.setTime(sdf.parse(userDetails.getPremium_untill()));

				Calendar today = Calendar.getInstance();

				long diff = thatDay.getTimeInMillis() - today.getTimeInMillis();

				// Integer division truncates toward zero. An expiry 36 hours ahead gives 1, 12
				// hours ahead gives 0, 12 hours past gives 0 and 30 hours past gives -1.
				long days = diff / (24 * 60 * 60 * 1000);

				// The subscribe button shows only for a non-premium user with less than a day
				// left. Any other case shows the days-left panel and hides the button, even when
				// premium is 0.
				if (userDetails.getPremium() == 0 && days < 1) {
					llPremium.setVisibility(View.GONE);
					buttonVisible = View.VISIBLE;
				} else {
					llPremium.setVisibility(View.VISIBLE);
					buttonVisible = View.GONE;
				}

				tvDaysLeft.setText(days + " Days");
			} else {
				llPremium.setVisibility(View.GONE);
				buttonVisible = View.GONE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnJoinBuy.setVisibility(buttonVisible);
		// Uses the image loader and display options held statically by FTV_Portal.
		FTV_Portal.imageLoader.displayImage(image, ivFeature, FTV_Portal.options);
		sdDetails.animateOpen();

	}

	public static void closeDetails() {
		sdDetails.animateClose();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system attaches the returned view itself.
		View view = inflater.inflate(R.layout.ftv_shop_body, container, false);
		sdDetails = (SlidingDrawer) view.findViewById(R.id.sdDetails);
		btnClosed = (Button) view.findViewById(R.id.btnClosed);
		tvTitleDetails = (TextView) view.findViewById(R.id.tvTitleDetails);
		tvHeader = (TextView) view.findViewById(R.id.tvHeader);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		ivFeature = (ImageView) view.findViewById(R.id.ivFeature);
		btnJoinBuy = (Button) view.findViewById(R.id.btnJoinBuy);
		tvPointsPreview = (TextView) view.findViewById(R.id.tvPointsPreview);
		tvDaysLeft = (TextView) view.findViewById(R.id.tvDaysLeft);
		llPremium = (LinearLayout) view.findViewById(R.id.llPremium);
		llSubscribePremium = (LinearLayout) view.findViewById(R.id.llSubscribePremium);

		// Any failure here, such as a missing file or a missing key, is ignored. The points then
		// keep their earlier values and the preview text is not set. This local jsonObj hides the
		// static field.
		try {
			JSONObject jsonObj = new JSONObject(FileManager.readStringFile(getActivity(), "fashionTVUserPoints"));

			aupoints = jsonObj.getInt("au");
			cpoints = jsonObj.getInt("c");
			mgmpoints = jsonObj.getInt("mlm");

			tvPointsPreview.setText(String.format(getString(R.string.shop_points), "AU", Configurations.formattedAmount(aupoints, true)));
		} catch (Exception e) {
		}

		// Fresh points are requested only when onCreate managed to load the user data.
		if (userDetails != null)
			requestForUserPoints();

		tabsManager = new TabsManager(getActivity(), android.R.id.tabcontent, true);

		rlTab1 = (RelativeLayout) view.findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) view.findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) view.findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) view.findViewById(R.id.rlTab4);

		tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
		tvTab2 = (TextView) view.findViewById(R.id.tvTab2);
		tvTab3 = (TextView) view.findViewById(R.id.tvTab3);
		tvTab4 = (TextView) view.findViewById(R.id.tvTab4);

		rlTab1.setOnClickListener(this);
		rlTab2.setOnClickListener(this);
		rlTab3.setOnClickListener(this);
		rlTab4.setOnClickListener(this);

		btnClosed.setOnClickListener(this);

		// Tabs are registered under tags that onTabChanged uses later to switch between them.
		tabsManager.addTab("cpoints", FTV_CPoints.class, null);
		tabsManager.addTab("aupoints", FTV_AUPoints.class, null);
		tabsManager.addTab("mgmpoints", FTV_MGMPoints.class, null);
		tabsManager.addTab("buypoints", FTV_BuyPoints.class, null);

		// The second tab (AU) is the initial selection, which matches the AU preview set above.
		changeTabBackground(isTab2, rlTab2, tvTab2, NavigationPosition.MID);
		resetTabBackground(rlTab1, rlTab3, rlTab4);
		resetTabText(tvTab1, tvTab3, tvTab4);

		tabsManager.onTabChanged("aupoints");

		return view;
	}

	/**
	 * navPos picks the left, mid or right shape. isTab true applies the plain drawable and leaves
	 * the text colour alone. False applies the active drawable and turns the text pink.
	 */
	private void changeTabBackground(boolean isTab, RelativeLayout rlTab, TextView txtTab, NavigationPosition navPos) {
		switch (navPos) {
		case LEFT:
			if (isTab) {
				rlTab.setBackgroundResource(R.drawable.btn_subnav_left);
			} else {
				rlTab.setBackgroundResource(R.drawable.btn_subnav_left_active);
				txtTab.setTextColor(getResources().getColor(R.color.ftv_pink));
			}
			break;
		case MID:
			if (isTab) {
				rlTab.setBackgroundResource(R.drawable.btn_subnav_mid);
			} else {
				rlTab.setBackgroundResource(R.drawable.btn_subnav_mid_active);
				txtTab.setTextColor(getResources().getColor(R.color.ftv_pink));
			}
			break;
		case RIGHT:
			if (isTab) {
				rlTab.setBackgroundResource(R.drawable.btn_subnav_right);
			} else {
				rlTab.setBackgroundResource(R.drawable.btn_subnav_right_active);
				txtTab.setTextColor(getResources().getColor(R.color.ftv_pink));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The shape comes from the view id: rlTab1 gets the left shape, rlTab4 the right, and any
	 * other the mid shape.
	 */
	private void resetTabBackground(RelativeLayout... layouts) {
		for (RelativeLayout layout : layouts) {
			if (layout.getId() == R.id.rlTab1) {
				layout.setBackgroundResource(R.drawable.btn_subnav_left);
			} else if (layout.getId() == R.id.rlTab4) {
				layout.setBackgroundResource(R.drawable.btn_subnav_right);
			} else {
				layout.setBackgroundResource(R.drawable.btn_subnav_mid);
			}
		}
	}

	private void resetTabText(TextView... textViews) {
		for (TextView textview : textViews) {
			textview.setTextColor(getResources().getColor(android.R.color.white));
		}
	}

	@Override
	public void onClick(View v) {
		// Every click, including the drawer close button, is handled only when the user data file
		// exists. Otherwise a login prompt opens FTV_Login.
		if (FileManager.checkIfFileExists(getActivity(), "fashionTVUserData")) {
			switch (v.getId()) {
			case R.id.btnClosed:
				sdDetails.animateClose();
				break;
			case R.id.rlTab1:
				changeTabBackground(isTab1, rlTab1, tvTab1, NavigationPosition.LEFT);

				resetTabBackground(rlTab2, rlTab3, rlTab4);
				resetTabText(tvTab2, tvTab3, tvTab4);

				tabsManager.onTabChanged("cpoints");

				// Tab 1 previews C points. Tab 4 below, the buy tab, also previews C points.
				tvPointsPreview.setText(String.format(getString(R.string.shop_points), "C", Configurations.formattedAmount(cpoints, true)));
				break;
			case R.id.rlTab2:
				changeTabBackground(isTab2, rlTab2, tvTab2, NavigationPosition.MID);

				resetTabBackground(rlTab1, rlTab3, rlTab4);
				resetTabText(tvTab1, tvTab3, tvTab4);

				tabsManager.onTabChanged("aupoints");

				tvPointsPreview.setText(String.format(getString(R.string.shop_points), "AU", Configurations.formattedAmount(aupoints, true)));
				break;
			case R.id.rlTab3:
				changeTabBackground(isTab3, rlTab3, tvTab3, NavigationPosition.MID);

				resetTabBackground(rlTab2, rlTab1, rlTab4);
				resetTabText(tvTab2, tvTab1, tvTab4);

				tabsManager.onTabChanged("mgmpoints");

				tvPointsPreview.setText(String.format(getString(R.string.shop_points), "MGM", Configurations.formattedAmount(mgmpoints, true)));
				break;
			case R.id.rlTab4:
				changeTabBackground(isTab4, rlTab4, tvTab4, NavigationPosition.RIGHT);

				resetTabBackground(rlTab2, rlTab3, rlTab1);
				resetTabText(tvTab2, tvTab3, tvTab1);

				tabsManager.onTabChanged("buypoints");

				tvPointsPreview.setText(String.format(getString(R.string.shop_points), "C", Configurations.formattedAmount(cpoints, true)));
				break;
			default:
				break;
			}
		} else {
			try {
				// Any exception from showing the login prompt is swallowed.
				Logger.shouldLogin(getActivity(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(getActivity(), FTV_Login.class);
						startActivity(intent);
					}
				});
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The raw JSON is written to the cache before its keys are read. A reply without au, c or mlm
	 * is still cached, and getInt then throws to the caller. A blank reply is ignored.
	 */
	@Override
	public void parseXML(String result, Module moduleName) throws Exception {
		if (moduleName == Module.USER_POINTS) {
			if (!result.trim().equals("")) {
				JSONObject json = new JSONObject(result);

				FileManager.writeStringFile(getActivity(), "fashionTVUserPoints", json.toString());

				aupoints = json.getInt("au");
				cpoints = json.getInt("c");
				mgmpoints = json.getInt("mlm");

				// The preview always switches back to AU points, whichever tab is currently
				// selected.
				tvPointsPreview.setText(String.format(getString(R.string.shop_points), "AU", Configurations.formattedAmount(aupoints, true)));
			}
		}
	}

	@Override
	public void parseFailed(Module moduleName) {

	}

}
