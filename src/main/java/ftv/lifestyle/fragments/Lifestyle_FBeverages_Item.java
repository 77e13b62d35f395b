package ftv.lifestyle.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenia.ftv.FTV_GenericFullContent;
import com.veltenia.ftv.FTV_Portal;
import com.veltenia.ftv.R;

import ftv.objects.FBeverageObject;

/**
 * One page of the Beverages pager: the beverage's picture, name and date. A tap on the details bar
 * opens its details (FTV_GenericFullContent, flag 3), from where its distributors are asked for.
 */
public class Lifestyle_FBeverages_Item extends Fragment implements View.OnClickListener
{
	private FBeverageObject fbeverageObject;

	public static Fragment newInstance(int pageNum, FBeverageObject fbeverageObj)
	{
		Lifestyle_FBeverages_Item item = new Lifestyle_FBeverages_Item();
		Bundle bundle = new Bundle();
		// Kept in the arguments, so a page the system recreates on its own gets it back.
		bundle.putSerializable("fbeverageObject", fbeverageObj);
		item.setArguments(bundle);
		return item;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ftv_fashiontv_home_item, container, false);
		// The beverage comes only from the arguments, so the page still works after the system
		// recreates it. Pages must be made through newInstance, or getArguments() is null here.
		fbeverageObject = (FBeverageObject) getArguments().getSerializable("fbeverageObject");

		FTV_Portal.imageLoader.displayImage(fbeverageObject.getImage_url(),
				(ImageView) view.findViewById(R.id.ivItemBackground), FTV_Portal.options);
		((TextView) view.findViewById(R.id.tvTitle)).setText(fbeverageObject.getTitle());
		((TextView) view.findViewById(R.id.tvDate)).setText(fbeverageObject.getDate());
		// onClick does not check which view was tapped, so any other view given this listener
		// would also open the details.
		view.findViewById(R.id.llDetails).setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Every field the details screen shows travels as its own extra. beverage_id is what it
		// asks for the distributors with.
		Intent intent = new Intent(getActivity(), FTV_GenericFullContent.class);
		intent.putExtra("flag", FTV_GenericFullContent.FBeverages);
		intent.putExtra("title", fbeverageObject.getTitle());
		intent.putExtra("image_url", fbeverageObject.getImage_url());
		intent.putExtra("content", fbeverageObject.getContent());
		intent.putExtra("unit_price", fbeverageObject.getUnit_price());
		intent.putExtra("date", fbeverageObject.getDate());
		intent.putExtra("beverage_id", fbeverageObject.getId());
		startActivity(intent);
	}
}
