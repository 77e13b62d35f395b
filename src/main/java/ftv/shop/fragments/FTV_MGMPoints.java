/*
 * Builds a two-column grid of shop items from the JSON array string held in FTV_Shop.forMGMPoints
 * and shows item details on request. renderDataForShopItems turns each JSON object into a
 * ShopItems, stores it in shopItems and tags that item's info icon with its index. onClick reads
 * the tag back to find the item and opens FTV_Shop's sliding drawer with its title, content and
 * image. When the fashionTVUserData file is absent, onClick instead hands Logger.shouldLogin a
 * listener that starts FTV_Login.
 */
package ftv.shop.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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

import ftv.fashiontv.fragments.FTV_Shop;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.ShopItems;

import java.util.ArrayList;

import org.json.JSONArray;

public class FTV_MGMPoints extends Fragment implements View.OnClickListener {
	
	// Fields
	private LinearLayout llShopItems;
	/**
	 * Indexed in the same order as the rendered cells, so an info icon's tag is its position in
	 * this list.
	 */
	private ArrayList<ShopItems> shopItems = new ArrayList<ShopItems>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_shop_bypoints, container, false);
		
		// Retrieve the inflated view(s)
		llShopItems = (LinearLayout) view.findViewById(R.id.llShopItems);
		// Bad JSON or a non-numeric cost stops rendering at that item; the exception is printed,
		// rows already added stay, and the view is still returned.
		try {
			renderDataForShopItems(FTV_Shop.forMGMPoints);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	private void renderDataForShopItems(String jsonItems) throws Exception {
		// Convert string into JSON array
		JSONArray resultJson = new JSONArray(jsonItems);
		// Set when i is 0, so it is never null by the time a cell is added to it.
		LinearLayout llRow = null;
		// A new view renders the list again, so the items of an earlier view are dropped.
		shopItems.clear();
		
		for(int i = 0; i < resultJson.length(); i++) {
			// Even indices open a new row: items 0 and 1 share row one, 2 and 3 row two; with five
			// items the third row holds only item 4 and keeps its right half empty.
			if(i % 2 == 0) {
				// After every 2 items, create a new row
				llRow = new LinearLayout(getActivity());
				// A weight sum of 2 with each cell at width 0 and weight 1 gives every cell
				// exactly half the row.
				llRow.setWeightSum(2);
				
				LinearLayout.LayoutParams llLayoutParams = 
		    		new LinearLayout.LayoutParams(
		    				LinearLayout.LayoutParams.MATCH_PARENT, 
		    				LinearLayout.LayoutParams.WRAP_CONTENT
	    		);
		    	// Only the bottom margin changes, leaving 5 pixels between rows.
		    	llLayoutParams.setMargins(
		    			llLayoutParams.leftMargin, llLayoutParams.topMargin, llLayoutParams.rightMargin, 5
	    		);
		    	
		    	// Add the row to the layout
		    	llShopItems.addView(llRow, llLayoutParams);
			}
			
			// Get item from JSON array and create a ShopItem object for it
			ShopItems shopItem = new ShopItems(resultJson.getJSONObject(i));
			shopItems.add(shopItem);
			
			// Inflated without a parent, so the cell's LinearLayout params are built by hand
			// below.
			View view = getActivity().getLayoutInflater().inflate(R.layout.ftv_shop_items, null);
			FrameLayout flShopItem = (FrameLayout) view.findViewById(R.id.flShopItem);

			LinearLayout.LayoutParams flLayoutParams = 
					new LinearLayout.LayoutParams(
							0, 
							LinearLayout.LayoutParams.WRAP_CONTENT, 
							1
					);
			
			// The left cell gets a right margin of 3 and the right cell a left margin of 3, giving
			// a 6 pixel gap between the two halves.
			if(i % 2 == 0) {
				flLayoutParams.setMargins(
					flLayoutParams.leftMargin, flLayoutParams.topMargin, 3, flLayoutParams.bottomMargin
				);
			} else {
				flLayoutParams.setMargins(
					3, flLayoutParams.topMargin, flLayoutParams.rightMargin, flLayoutParams.bottomMargin
				);
			}
			
			// Retrieve the inflated view(s)
			TextView tvShopItemTitle = (TextView) flShopItem.findViewById(R.id.tvShopItemTitle);
			TextView tvShopItemCost = (TextView) flShopItem.findViewById(R.id.tvShopItemCost);
			ImageView ivShopItemImage = (ImageView) flShopItem.findViewById(R.id.ivShopItemImage);
			
			ImageView ivShopItemInfo = (ImageView) flShopItem.findViewById(R.id.ivShopItemInfo);
			ivShopItemInfo.setOnClickListener(this);
			ivShopItemInfo.setTag(i);

			tvShopItemTitle.setText(shopItem.getTitle());
			// Double.parseDouble throws on an empty or non-numeric cost, which ends the loop and
			// reaches the catch in onCreateView.
			double cost = Double.parseDouble(shopItem.getCost());
			tvShopItemCost.setText(Configurations.formattedAmount(cost, false));
			FTV_Portal.imageLoader.displayImage(
					shopItem.getImageURL(), ivShopItemImage, FTV_Portal.options
			);
			
			flShopItem.setLayoutParams(flLayoutParams);
			
			// And add that to the row
			llRow.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// Item details need the fashionTVUserData file to exist; without it the click leads to the
		// login prompt instead.
		if(FileManager.checkIfFileExists(getActivity(), "fashionTVUserData")) {
			switch(v.getId()) {
				case R.id.ivShopItemInfo:
					// Guards against get() on an empty list when rendering failed before any item
					// was stored.
					if(shopItems.size() > 0) {
						// The tag is the loop index set during rendering and matches this item's
						// position in shopItems.
						int position = (Integer) v.getTag();
						final ShopItems iShop = shopItems.get(position);
						
						/** Show it */
						FTV_Shop.toggleSlidingDrawer(
								iShop.getTitle(), "Description:",
								Html.fromHtml(iShop.getContent()).toString(), "Buy Item",
								iShop.getImageURL(), null, View.GONE
						);
					}
				break;
				default: break;
			}
		} else {
			// Any exception thrown while showing the login prompt is swallowed, so the click then
			// has no effect.
			try {
				Logger.shouldLogin(getActivity(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FTV_MGMPoints.this.getActivity(), FTV_Login.class);
						FTV_MGMPoints.this.startActivity(intent);
					}
				});
			} catch (Exception e) {}
		}
	}
}
