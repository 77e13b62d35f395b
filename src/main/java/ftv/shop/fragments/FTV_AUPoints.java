/*
 * Shows a weekly draw and a two-column grid of shop items, first from cached replies and then from
 * fresh server replies. It lets a logged-in user join the draw, or subscribe to premium from an
 * item's details. Every network call goes through XMLRequestor, which reports back through
 * parseXML or parseFailed with the Module that was requested, so those two methods handle all
 * results. Draw and shop replies are written to the files read at the next start, and views are
 * rebuilt only when a reply differs from the cached copy.
 */
package ftv.shop.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenia.ftv.FTV_Login;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.fashiontv.fragments.FTV_Shop;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.DrawObject;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.ShopItems;
import ftv.objects.UserDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FTV_AUPoints extends Fragment implements XMLRequestor.ParsingXMLResult, View.OnClickListener{
	private UserDetails userDetails;
	private LinearLayout llShopItems;
	/**
	 * Raw JSON of the items whose category equals "MGM", rebuilt on each loadShop and handed to
	 * FTV_Shop as a string.
	 */
	private JSONArray mgmItems;
	/**
	 * Parsed items in display order; an item's index here equals the tag on its info icon, which
	 * onClick uses to look it up, so this list must be cleared whenever the grid is rebuilt.
	 */
	private ArrayList<ShopItems> shopItems = new ArrayList<ShopItems>();
	private ArrayList<FrameLayout> flShopItems = new ArrayList<FrameLayout>(); 
	/**
	 * isShopRequestFinished turns true only after loadShop has laid out every item; parseXML
	 * checks it before closing the loading dialog.
	 */
	private boolean isDrawRequestFinished = false, isShopRequestFinished = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset on each new view so closing the dialog waits for this view's own shop load.
		isDrawRequestFinished = isShopRequestFinished = false;
		View view = inflater.inflate(R.layout.ftv_shop_aupoints, container, false);
		
		llShopItems = (LinearLayout)view.findViewById(R.id.llShopItems);
		// tvTitle must be bound before the cache is read below, since loadDraw writes into it.
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setOnClickListener(this);
		
		
		
		// Cached replies are drawn first so the screen has content at once; an exception from
		// either file stops the cached load and is ignored, and the fresh replies repaint the
		// screen later.
		try{
			//LOAD CACHED SHOP IF AVAILABLE
			if(FileManager.checkIfFileExists(getActivity(), "fashionTVDraw"))
				loadDraw(FileManager.readStringFile(getActivity(), "fashionTVDraw"));
			if(FileManager.checkIfFileExists(getActivity(), "fashionTVShop")){
				loadShop(FileManager.readStringFile(getActivity(), "fashionTVShop"));
			}
		}catch(Exception e){}
		
		// The blocking dialog is shown only if at least one cache file is missing, while both
		// requests are sent either way.
		if(!(FileManager.checkIfFileExists(getActivity(), "fashionTVDraw") && FileManager.checkIfFileExists(getActivity(), "fashionTVShop")))
			Logger.progressDialog(getActivity(), "Loading FashionTV Shop...");
		//LOG.D: EXECUTE REQUEST PANG DRAW
		requestForDraw();
		//LOG.D: EXECUTE REQUEST PANG SHOP
		requestForShop();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Read on every return to the screen, so a log-in made from its prompt is the user who
		// joins the draw or subscribes.
		try{
			JSONObject jsonObj = new JSONObject(FileManager.readStringFile(getActivity(), "fashionTVUserData"));
			userDetails = new UserDetails(jsonObj);
		}catch(Exception e){}
	}
	
	private void requestForDraw(){
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.GETDRAWS, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_DRAW_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_apikey, "YOUR_API_KEY"));
		// The thread-pool executor lets this request and the shop request run at the same time
		// instead of queueing on AsyncTask's serial executor.
		if (Configurations.isExecuteOnExecutorCompatible())
	        xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    else
	        xmlR.execute();
	}
	
	//LOG.D: REQUEST XML Shop
	private void requestForShop(){
				
		// Its reply reaches parseXML as SHOP, or parseFailed, which offers a retry of both
		// requests.
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.SHOP, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_SHOP_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_apikey, "YOUR_API_KEY"));
		if (Configurations.isExecuteOnExecutorCompatible())
	        xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    else
	        xmlR.execute();
	}
	
	private DrawObject drawObject;
	//LOG.D: REQUEST TO JOIN WEEKLY DRAW
	private void requestToJoin(){
		// Called only from onClick after the user-data file is found; it reads userDetails from
		// onResume and drawObject from loadDraw, so both must already be set.
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.JOIN_DRAW, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_JOINDRAW_URL);
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_joindraw, "YOUR_API_KEY", userDetails.getId(), drawObject.getId()));
		if (Configurations.isExecuteOnExecutorCompatible())
	        xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    else
	        xmlR.execute();
		// The dialog opens after the request has started; parseXML or parseFailed closes it.
		Logger.progressDialog(getActivity(), "Joining weekly draw...");
	}
	
	//LOG.D: WEEKLY DRAW VIEWS
	private ImageView ivDraw;
	private TextView tvTitle, tvPoints, tvJoinDraw, tvPrizeInfo;
	
	// The draw is shown in tvTitle; tapping it joins the draw.
	private void loadDraw(String json) throws Exception {
		drawObject = new DrawObject(new JSONObject(json));
		// A draw titled "Week 3" costing 50 points shows two lines: "Week 3" and "Join for 50 AU
		// points".
		tvTitle.setText(drawObject.getTitle() + "\nJoin for " + drawObject.getPoints() + " AU points");
		tvTitle.setVisibility(View.VISIBLE);
	}
	
	private void loadShop(String json) throws Exception {
		
		mgmItems = new JSONArray();
		
		JSONArray resultJson = new JSONArray(json);
		LinearLayout llRow = null;
		LinearLayout.LayoutParams llLayoutParams;
		LinearLayout.LayoutParams flLayoutParams;
		TextView tvShopItemTitle, tvShopItemCost;
		ImageView ivShopItemImage, ivShopItemInfo;
		FrameLayout flShopItem;
		// Two items per row: even indexes open a new row and odd ones join it. With five items,
		// rows start at 0, 2 and 4, and the last row holds one item at half width.
		for (int i = 0; i < resultJson.length(); i++) {
			if(i % 2 == 0){
				llRow = new LinearLayout(getActivity());
				// A weight sum of 2, with each cell of weight 1 and width 0, gives each cell half
				// the row.
				llRow.setWeightSum(2);
				llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llLayoutParams.setMargins(llLayoutParams.leftMargin, llLayoutParams.topMargin, llLayoutParams.rightMargin, 5);
				llShopItems.addView(llRow, llLayoutParams);
			}
			ShopItems shopItem = new ShopItems(resultJson.getJSONObject(i));
			shopItems.add(shopItem);
			
			if(shopItem.getCategory().equals("MGM"))
				mgmItems.put(resultJson.getJSONObject(i));
			
			View view = getActivity().getLayoutInflater().inflate(R.layout.ftv_shop_items, null);
			flShopItem = (FrameLayout)view.findViewById(R.id.flShopItem);
			flLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			// Even cells get a right margin of 3 and odd cells a left margin of 3, leaving a gap
			// of 6 between the columns.
			if(i % 2 == 0)
				flLayoutParams.setMargins(flLayoutParams.leftMargin, flLayoutParams.topMargin, 3, flLayoutParams.bottomMargin);
			else
				flLayoutParams.setMargins(3, flLayoutParams.topMargin, flLayoutParams.rightMargin, flLayoutParams.bottomMargin);
			
			tvShopItemTitle = (TextView)flShopItem.findViewById(R.id.tvShopItemTitle);
			tvShopItemCost = (TextView)flShopItem.findViewById(R.id.tvShopItemCost);
			ivShopItemImage = (ImageView)flShopItem.findViewById(R.id.ivShopItemImage);
			ivShopItemInfo = (ImageView)flShopItem.findViewById(R.id.ivShopItemInfo);
			ivShopItemInfo.setOnClickListener(this);
			// The tag is the index into shopItems, read back in onClick.
			ivShopItemInfo.setTag(i);
			tvShopItemTitle.setText(shopItem.getTitle());
			// A cost that is not a number throws here, which ends the loop with part of the grid
			// drawn and isShopRequestFinished left false.
			double cost = Double.parseDouble(shopItem.getCost());
			tvShopItemCost.setText(Configurations.formattedAmount(cost, false));

			FTV_Portal.imageLoader.displayImage(shopItem.getImageURL(), ivShopItemImage, FTV_Portal.options);
			flShopItem.setLayoutParams(flLayoutParams);
			flShopItems.add(flShopItem);
			llRow.addView(view);
		}
		isShopRequestFinished = true;
		FTV_Shop.setForMGMPoints(mgmItems.toString());
	}
	
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		switch (module) {
		case GETDRAWS:
			// With a cache present, the reply is stored and redrawn only when it differs from the
			// trimmed cached text, so an identical reply leaves the cached view alone. This branch
			// closes no dialog.
			if (FileManager.checkIfFileExists(getActivity(), "fashionTVDraw")) {
				if (!FileManager.readStringFile(getActivity(), "fashionTVDraw").trim().equals(xml)) {
					FileManager.writeStringFile(getActivity(), "fashionTVDraw", xml);
					loadDraw(xml);
				}
			}
			else {
				FileManager.writeStringFile(getActivity(), "fashionTVDraw", xml);
				loadDraw(xml);
				// The dialog is closed only once the shop grid is also done, so it stays up while
				// the shop reply is pending.
				try{
					if(isShopRequestFinished)
						Logger.closeProgressDialog();
				}catch(Exception e){}
			}
			break;
		case SHOP:
			if (FileManager.checkIfFileExists(getActivity(), "fashionTVShop")) {
				if (!FileManager.readStringFile(getActivity(), "fashionTVShop").trim().equals(xml)) {
					FileManager.writeStringFile(getActivity(), "fashionTVShop", xml);
					// Old rows and items are dropped before reloading so that tag indexes match
					// shopItems again.
					llShopItems.removeAllViews();
					shopItems.clear();
					loadShop(xml);
				}
			}
			else {
				FileManager.writeStringFile(getActivity(), "fashionTVShop", xml);
				loadShop(xml);
				try{
					// loadShop sets the flag at its end, so this check passes whenever loadShop
					// returned normally.
					if(isShopRequestFinished)
						Logger.closeProgressDialog();
				}catch(Exception e){}
			}
			break;
		case JOIN_DRAW:
			Logger.closeProgressDialog();
			Log.e("JSON=>" , xml);
			// Replies are compared as trimmed text; each of the three known codes has its own
			// message, and any other reply gets no dialog here.
			if(xml.trim().equals("100"))
				Logger.noContentMessenger(getActivity(), "Successfully joined the draw!", "Weekly Draw");
			else if(xml.trim().equals("101"))
				Logger.noContentMessenger(getActivity(), "You already joined this draw.", "Weekly Draw");
			else if(xml.trim().equals("102"))
				Logger.popupDialog(getActivity(), "Not enough points", "You do not have enough points to join this draw. You need at least " + 
												drawObject.getPoints() + " points. You can buy points or gain points by " +
												"consistently using the app.", 
									"Shop", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {}
									}, "Back", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {}
									});
			
			Logger.logMessage(getActivity(), xml);
			break;
		case PREMIUM:
			FTV_Shop.closeDetails();
			Logger.closeProgressDialog();
			final JSONObject jsonObj = new JSONObject(xml);
			// The reply is JSON with status and message fields; only a trimmed status of "error"
			// takes this branch.
			if(jsonObj.getString("status").trim().equals("error")){
				try{
					Logger.popupDialog(getActivity(), "Subscribe to Premium", jsonObj.getString("message").trim(), 
										null, null, "OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {}
									});
				}catch(Exception e){}
			}else{
				try{
					Logger.popupDialog(getActivity(), "Subscribe to Premium", jsonObj.getString("message").trim(), 
										null, null, "OK", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											try{
												JSONObject jsonUserData = new JSONObject(FileManager.readStringFile(getActivity(), "fashionTVUserData"));
												UserDetails userDetailNew = new UserDetails(jsonUserData);
												userDetailNew.setPremium(1);
												userDetailNew.setPremium_untill(jsonObj.getString("premium_until"));
												FileManager.writeStringFile(getActivity(), "fashionTVUserData", userDetailNew.getJSONString());
											}catch(Exception e){}
										}
									});
				}catch(Exception e){}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void parseFailed(Module module) {
		
		try{
			// The dialog is closed for any failed module before the handling for that module.
			Logger.closeProgressDialog();
		}catch(Exception e){}
		switch (module) {
		case GETDRAWS:
			Logger.logMessage(getActivity(), "Failed");
			break;
		case SHOP:
			try{
				Logger.failedToParseXmlDialog(getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retry resends both requests, so the draw is refreshed together with the
						// shop.
						requestForDraw();
						requestForShop();
					}
				});
			}catch (Exception e) {
				
			}
			Logger.logMessage(getActivity(), "Failed");
			break;
		case JOIN_DRAW:
			Logger.logMessage(getActivity(), "Failed");
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Being logged in is judged only by whether the user-data file exists; without that file,
		// every tap leads to the login prompt.
		if(FileManager.checkIfFileExists(getActivity(), "fashionTVUserData"))
			switch (v.getId()) {
			case R.id.tvTitle:
				requestToJoin();
				break;
			case R.id.ivShopItemInfo:
				if(shopItems.size()>0){
					int position = (Integer)v.getTag();
					ShopItems iShop = shopItems.get(position);
					// The drawer's Buy Item button asks for confirmation and, on Continue, starts
					// the premium request, whose reply reaches parseXML as PREMIUM.
					FTV_Shop.toggleSlidingDrawer(iShop.getTitle(), "Description:", Html.fromHtml(iShop.getContent()).toString(), "Buy Item", iShop.getImageURL(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {						
							try{
								Logger.popupDialog(getActivity(), "Subscribe to Premium", "Would you like to subscribe to FashionTV premium?", 
													"Continue", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														requestForPremium();
														// The dialog is opened after the request has started
														// and is closed when its reply or failure arrives.
														Logger.progressDialog(getActivity(), "Subscribing to premium...");
													}
												}, "Cancel", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														
													}
												});
							}catch(Exception e){}
						}
					}, 8);
				}
				break;
			default:
				break;
			}
		else
			try{
			// Confirming opens FTV_Login on top of this screen.
			Logger.shouldLogin(getActivity(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(getActivity(), FTV_Login.class);
					startActivity(intent);
				}
			});
			}catch(Exception e){}
	}

	/**
	 * Sends the user's id and email; on failure, parseFailed only closes the dialog, since PREMIUM
	 * has no case there.
	 */
	private void requestForPremium(){
		XMLRequestor xmlR = new XMLRequestor(getActivity(), this, Module.PREMIUM, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_PREMIUM_URL);
		// userDetails is null when the stored user data could not be read in onResume, and this
		// call then throws.
		xmlR.setParams(Configurations.getParameters(getActivity(), R.string.params_premium, "YOUR_API_KEY", userDetails.getId(), userDetails.getEmail()));
		if (Configurations.isExecuteOnExecutorCompatible())
	        xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    else
	        xmlR.execute();
	}
	
}
