package ftv.objects;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.ftv.R;

/**
 * The "loading" page a tab host puts into its content frame while a tab's feed is requested.
 */
public class FTV_TabLoader extends Fragment {

	/**
	 * The system recreates the fragment through this public no-argument constructor, so it must
	 * stay.
	 */
	public FTV_TabLoader() {
	}

	public FTV_TabLoader(FragmentManager fragManager) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ftv_tabloader, container, false);
	}
}
