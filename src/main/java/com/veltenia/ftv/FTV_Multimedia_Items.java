/*
 * Shows the category name from the intent and copies the cached first page, module flag and
 * category id into a bundle. It then hosts a single tab whose fragment receives that bundle.
 */
package com.veltenia.ftv;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import ftv.adapters.TabsManager;
import ftv.fashiontv.fragments.FTV_Gallery_OnCategories;
import ftv.fashiontv.fragments.FTV_Videos_OnCategory;

/**
 * The items of one category, under the category's name: its videos (flag 1) or its albums (flag 2),
 * from the category's first page the caller already fetched ("xmlValues").
 */
public class FTV_Multimedia_Items extends FragmentActivity {

	public static final int VIDEOS = 1;
	public static final int GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_fashiontv_multimedia_content);

		String parentCategory = getIntent().getStringExtra("parentCategory");
		((TextView) findViewById(R.id.tvCategoryName)).setText(parentCategory);

		Bundle bundle = new Bundle();
		bundle.putString("xmlValues", getIntent().getStringExtra("xmlValues"));
		// moduleFlag defaults to 1 and categoryId to 0 when the caller sent none.
		bundle.putInt("moduleFlag", getIntent().getIntExtra("moduleFlag", 1));
		bundle.putInt("categoryId", getIntent().getIntExtra("categoryId", 0));

		TabsManager tabsManager = new TabsManager(this, android.R.id.tabcontent, false);
		// Any flag other than GALLERY, including a missing one, shows the videos fragment.
		if (getIntent().getIntExtra("flag", VIDEOS) == GALLERY)
			tabsManager.addTab("items", FTV_Gallery_OnCategories.class, bundle);
		else
			tabsManager.addTab("items", FTV_Videos_OnCategory.class, bundle);
		// Switches to the only tab so its fragment is shown.
		tabsManager.onTabChanged("items");
	}
}
