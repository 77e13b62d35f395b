/*
 * Lists the News articles the host passes in and opens one on tap. The list arrives only through
 * the second constructor. Built with the no-argument constructor, the fragment shows the bare
 * layout with no adapter and no item clicks. onItemClick reads the tapped row back from the
 * adapter and copies each article field into an intent extra for FTV_GenericFullContent, under the
 * News flag.
 */
package ftv.fashiontv.fragments;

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
import ftv.objects.ArticleObject;

import java.util.ArrayList;

/**
 * The News tab: the articles the host has loaded, as a list; a tap opens the article in
 * FTV_GenericFullContent.
 */
public class FTV_News extends Fragment implements AdapterView.OnItemClickListener {

	private ArrayList<ArticleObject> newsObjects;

	private FashionTVGenericListAdapter adapter;

	/**
	 * Leaves newsObjects null, which onCreateView checks for.
	 */
	public FTV_News() {
	}

	/**
	 * Retained like FTV_Home, so the list survives configuration changes.
	 */
	public FTV_News(FragmentManager fragManager, ArrayList<ArticleObject> list) {
		setRetainInstance(true);
		newsObjects = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_listwithheader, container, false);

		// Without a list, no adapter is made, so onItemClick can never fire on a null adapter.
		if (newsObjects != null) {
			adapter = new FashionTVGenericListAdapter(getActivity(), false, Module.FASHIONTV_NEWS);
			adapter.setArticleList(newsObjects);

			ListView lvNews = (ListView) view.findViewById(R.id.lvNews);
			lvNews.setAdapter(adapter);
			lvNews.setOnItemClickListener(this);
		}

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into the adapter. The cast expects every row, including a
		// blank load-more row, to be an ArticleObject.
		ArticleObject artObject = (ArticleObject) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), FTV_GenericFullContent.class);
		// The receiving activity reads these keys, so they must match its names exactly.
		intent.putExtra("flag", FTV_GenericFullContent.News);
		intent.putExtra("content_id", artObject.getContent_id());
		intent.putExtra("title", artObject.getTitle());
		intent.putExtra("image", artObject.getImage());
		intent.putExtra("content", artObject.getContent());
		intent.putExtra("url", artObject.getUrl());
		intent.putExtra("date", artObject.getDate());
		intent.putExtra("category", artObject.getCategory());
		startActivity(intent);
	}
}
