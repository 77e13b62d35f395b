package com.zendelia.sdk.adview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This class provides a container view for the ad. It allows to intercept
 * layout events appropriately.
 * 
 */
public class YocAdViewContainer extends RelativeLayout {

	/**
	 * The callback to be notified of size changes
	 */
	private Callback _cb;
	/**
	 * Holds a missed event for later processing
	 */
	private Point _missedEventData;

	/**
	 * The callback interface the client can use to get events from the container
	 */
	public interface Callback {

		/**
		 * This method is called, when the container is initialized with a
		 * certain width and height.
		 * 
		 * @param width
		 *            the width
		 * @param height
		 *            the height
		 */
		void onSizeInitialized(final int width, final int height);
	}

	/**
	 * Creates a new {@link YocAdViewContainer} object.
	 * 
	 * @param context
	 *            the context
	 */
	public YocAdViewContainer(final Context context) {
		super(context);
		applyBackground();
	}

	/**
	 * Creates a new {@link YocAdViewContainer} object.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the view attributes, provided by the layout
	 */
	public YocAdViewContainer(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyBackground();
	}

	/**
	 * Creates a new {@link YocAdViewContainer} object.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the view attributes, provided by the layout
	 * @param defStyle
	 *            the default view style
	 */
	public YocAdViewContainer(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		applyBackground();
	}

	/**
	 * Sets the callback to be notified of size initialization events
	 * 
	 * @param cb
	 *            the callback
	 */
	public void setCallback(final Callback cb) {
		_cb = cb;
		if (_missedEventData != null) {
			// A size that arrived before any callback was set is delivered here, at most once, and
			// then discarded.
			_cb.onSizeInitialized(_missedEventData.x, _missedEventData.y);
			_missedEventData = null;
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Only the change from a 0x0 size to a non-zero width and height counts as initialization;
		// later resizes are ignored. Without a callback the size is kept, and a later such change
		// overwrites it.
		if (_cb == null && 
				oldw == 0 && 
				oldh == 0 && 
				w != 0 && 
				h != 0) {
			_missedEventData = new Point(w, h);
		} else if (oldw == 0 && oldh == 0 && w != 0 && h != 0) {
				_cb.onSizeInitialized(w, h);
			} 
	}

	/**
	 * This method ensures that the background is never null.
	 */
	private void applyBackground() {
		// Only applied when the layout attributes gave no background, so a background set in XML
		// is kept.
		if (getBackground() == null) {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

}
