/*
 * Shows three tab labels over one content area and swaps the About, Contact or FAQs fragment into
 * it when a label is tapped. The tags given to addTab are the same strings that onClick passes to
 * onTabChanged, so a tag changed in one place must change in the other. startVideo opens the
 * player for a given video id.
 */
package com.veltenia.ftv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import ftv.about.fragments.FTV_AboutFTV;
import ftv.about.fragments.FTV_ContactFTV;
import ftv.about.fragments.FTV_FAQsFTV;
import ftv.adapters.TabsManager;

/**
 * About: the About, Contact and FAQs pages as three tabs. A FAQ's video plays in FTV_VideoPlayer.
 */
public class FTV_About extends FragmentActivity implements OnClickListener {

	private TabsManager tabsManager;
	private TextView tab1, tab2, tab3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_about_tabs);

		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		tab3 = (TextView) findViewById(R.id.tab3);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);

		tabsManager = new TabsManager(this, android.R.id.tabcontent, false);
		tabsManager.addTab("about", FTV_AboutFTV.class, null);
		tabsManager.addTab("contact", FTV_ContactFTV.class, null);
		tabsManager.addTab("faqs", FTV_FAQsFTV.class, null);
		// Runs the click handler once, so the About tab is both selected and shown when the screen
		// opens.
		onClick(tab1);
	}

	@Override
	public void onClick(View v) {
		// Each label's selected state comes from the tapped view, so exactly one label is selected
		// at a time.
		tab1.setSelected(v == tab1);
		tab2.setSelected(v == tab2);
		tab3.setSelected(v == tab3);
		switch (v.getId()) {
		case R.id.tab1:
			tabsManager.onTabChanged("about");
			break;
		case R.id.tab2:
			tabsManager.onTabChanged("contact");
			break;
		case R.id.tab3:
			tabsManager.onTabChanged("faqs");
			break;
		}
	}

	public void startVideo(String videoId) {
		Intent intent = new Intent(this, FTV_VideoPlayer.class);
		// The id goes under "youtubeID", the same key FTV_VideoDetails uses when it opens the
		// player.
		intent.putExtra("youtubeID", videoId);
		startActivity(intent);
	}
}
