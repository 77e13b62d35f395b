/*
 * Lists the Lifestyle bars the host passes to the second constructor and opens one on tap. There
 * is no loading step: the loader row is hidden at once, and each onCreateView builds a new adapter
 * over the retained list. A tap copies the bar's fields, including its coordinates, into extras
 * for FTV_GenericFullContent under the FBars flag.
 */
package ftv.lifestyle.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltenia.ftv.FTV_GenericFullContent;
import com.veltenia.ftv.R;

import ftv.adapters.FashionTVGenericListAdapter;
import ftv.enums.Module;
import ftv.objects.FBarObject;

import java.util.ArrayList;

/**
 * Lifestyle Bars tab: lists the bars FTV_Lifestyle has parsed; a tap opens the bar's details and
 * map (FTV_GenericFullContent, flag 2).
 */
public class Lifestyle_FBars extends Fragment implements AdapterView.OnItemClickListener
{
	private FashionTVGenericListAdapter adapter;
	/**
	 * Starts as an empty list, so the no-argument constructor gives an empty list view instead of
	 * a null list.
	 */
	private ArrayList<FBarObject> fbarItems = new ArrayList<FBarObject>();

	public Lifestyle_FBars() {}

	public Lifestyle_FBars(FragmentManager fragManager, ArrayList<FBarObject> fbarObjects)
	{
		// Retained so the list given here survives configuration changes along with the fragment.
		setRetainInstance(true);
		fbarItems = fbarObjects;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ftv_listview_generic, container, false);
		ListView lv = (ListView) view.findViewById(R.id.lvGeneric);
		// The host has loaded the bars already.
		view.findViewById(R.id.llLoader).setVisibility(View.GONE);

		adapter = new FashionTVGenericListAdapter(getActivity(), false, Module.LIFESTYLE_FBARS);
		adapter.setFBarsList(fbarItems);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id)
	{
		// The parameter named adapter hides the field, so this.adapter is needed to reach the list
		// adapter.
		FBarObject fbarObject = (FBarObject) this.adapter.getItem(position);
		Intent intent = new Intent(getActivity(), FTV_GenericFullContent.class);
		intent.putExtra("flag", FTV_GenericFullContent.FBars);
		intent.putExtra("title", fbarObject.getTitle());
		intent.putExtra("address", fbarObject.getAddress());
		intent.putExtra("content", fbarObject.getContent());
		intent.putExtra("country", fbarObject.getCountry());
		intent.putExtra("imageurl", fbarObject.getImageURL());
		// The latitude and longitude are passed on for the bar's map.
		intent.putExtra("latitude", fbarObject.getLatitude());
		intent.putExtra("longitude", fbarObject.getLongitude());
		startActivity(intent);
	}
}
