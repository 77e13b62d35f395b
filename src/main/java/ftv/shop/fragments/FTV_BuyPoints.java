package ftv.shop.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.ftv.R;

/**
 * The "buy points" tab of the shop: a static page telling how points are had (codes and QR codes,
 * entered under Tools).
 */
public class FTV_BuyPoints extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.ftv_shop_buypoints, container, false);
	}
}
