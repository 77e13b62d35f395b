/*
 * Builds a list screen whose adapter starts with an empty distributor list. It parses the XML
 * string passed in, adds one DistributorObject per item element, and then tells the adapter to
 * redraw. Parsing runs on the main thread inside onCreate.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import ftv.adapters.FashionTVGenericListAdapter;
import ftv.enums.Module;
import ftv.objects.DistributorObject;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Lists the distributors of a beverage, from the reply FTV_GenericFullContent hands on in
 * "xmlValues": each item's children are, in order, title and country.
 */
public class FTV_Distributors extends Activity {

	private FashionTVGenericListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_fashiontv_distributor_details);

		adapter = new FashionTVGenericListAdapter(this, false, Module.LIFESTYLE_DISTRIBUTORS);
		adapter.setDistList(new ArrayList<DistributorObject>());
		((ListView) findViewById(R.id.lvGeneric)).setAdapter(adapter);

		// A missing extra or an unparsable reply throws here and is only printed. Items added
		// before the failure stay in the list, and the adapter is still refreshed below.
		try {
			loadDataForDistributors(getIntent().getStringExtra("xmlValues"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	private void loadDataForDistributors(String xml) throws Exception {
		Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
		int itemSize = dom.getElementsByTagName("item").getLength();
		for (int i = 0; i < itemSize; i++) {
			// The item's first child node is read as the title and the node right after it as the
			// country. An item with fewer child nodes throws and ends the loop.
			Node siblings = dom.getElementsByTagName("item").item(i).getFirstChild();
			DistributorObject distObject = new DistributorObject();
			distObject.setTitle(siblings.getTextContent());
			distObject.setCountry(siblings.getNextSibling().getTextContent());
			adapter.addDistItem(distObject);
		}
	}
}
