package ftv.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of a list row (videos, albums, news, bars, parties, updates) and of the share
 * preview; the layouts give it its size and crop.
 */
public class GalleryThumbnailImage extends ImageView {

	/**
	 * Layout inflation calls this two-argument constructor.
	 */
	public GalleryThumbnailImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
