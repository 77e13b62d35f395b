package ftv.custom.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager that hosts zoomable PhotoViews. A pinch that ends while the pager intercepts can make
 * ViewPager throw IllegalArgumentException (pointer index out of range); that touch is dropped.
 */
public class HackyViewPager extends ViewPager {

	/**
	 * Only this constructor exists, so the pager is made in code.
	 */
	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False passes the event on to the page instead of the pager.
			return false;
		}
	}
}
