package ftv.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

/**
 * Swaps the tab fragments of a screen in one container of the activity, without a TabHost: each
 * tag is made on its first show and detached while another tab is shown.
 */
public class TabsManager {

	private FragmentActivity activity;
	private int containerId;
	/**
	 * True when the tabs sit in a fragment's view: the switch is then committed while that
	 * fragment's own transaction runs, so it must not be executed at once.
	 */
	private boolean inFragment;
	private HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();
	private TabInfo lastTab;

	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public TabsManager(FragmentActivity activity, int containerId, boolean inFragment) {
		this.activity = activity;
		this.containerId = containerId;
		this.inFragment = inFragment;
	}

	public void addTab(String tag, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(tag, clss, args);
		// A fragment of this tag left by an earlier screen (or restored state) is reused, hidden
		// until its tab is chosen.
		info.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment already detached is left alone; only one still attached is detached, in its
		// own transaction.
		if (info.fragment != null && !info.fragment.isDetached()) {
			activity.getSupportFragmentManager().beginTransaction().detach(info.fragment).commit();
		}
		tabs.put(tag, info);
	}

	public void onTabChanged(String tag) {
		TabInfo newTab = tabs.get(tag);
		// Choosing the tab already shown does nothing. An unknown tag detaches the current tab and
		// leaves the container empty.
		if (lastTab == newTab) {
			return;
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (lastTab != null && lastTab.fragment != null) {
			ft.detach(lastTab.fragment);
		}
		if (newTab != null) {
			// On first show the fragment is made from its class and args and added under its tag,
			// so findFragmentByTag can find it later.
			if (newTab.fragment == null) {
				newTab.fragment = Fragment.instantiate(activity, newTab.clss.getName(), newTab.args);
				ft.add(containerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
		}
		lastTab = newTab;
		ft.commit();
		// Outside a fragment the switch runs at once, so the new tab's view exists when this
		// returns.
		if (!inFragment) {
			fm.executePendingTransactions();
		}
	}
}
