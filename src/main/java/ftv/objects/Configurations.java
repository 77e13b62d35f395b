/*
 * Holds app-wide settings and helpers as statics: the server base address and the endpoints built
 * on it, the POST-body builder, the API-level check that decides how AsyncTasks are started,
 * amount formatting and one shared typeface. The typeface stays null until setBodoniBookFont is
 * called with a context, so that call must come before any getBodoniBookFont. The ModuleUrls
 * values are compile-time constants. Java inlines them into the classes that use them, so a change
 * to SERVER_URL needs those classes recompiled too.
 */
package ftv.objects;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * Every member is static. The class is used without an instance.
 */
public class Configurations
{
	/**
	 * The one setting for the server: every ModuleUrls address is built on it (no trailing slash).
	 */
	public static final String SERVER_URL = "http://localhost:8117";

	/**
	 * One Typeface shared by every caller. It is null until setBodoniBookFont runs.
	 */
	private static Typeface bodoniBookFont;

	/**
	 * Fills the POST-body template held in the string resource with the arguments, each URL-encoded.
	 */
	public static String getParameters(Context ctx, int stringResId, Object... args)
	{
		// The encoded values go into a new array, so the caller's args are left as they were.
		Object[] encoded = new Object[args.length];
		for (int i = 0; i < args.length; i++)
		{
			try
			{
				// String.valueOf turns null into the text null and numbers into their decimal
				// form. URL encoding then makes spaces into plus signs, so red dress becomes
				// red+dress.
				encoded[i] = URLEncoder.encode(String.valueOf(args[i]), "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// UTF-8 is an encoding every Java platform must support, so this raw-value
				// fallback is not reached in practice.
				encoded[i] = args[i];
			}
		}
		// The template's format specifiers are filled in order. If it has more specifiers than
		// arguments, String.format throws MissingFormatArgumentException, and extra arguments are
		// ignored.
		return String.format(ctx.getString(stringResId), encoded);
	}

	public static boolean isExecuteOnExecutorCompatible()
	{
		// executeOnExecutor first appeared in API 11 (Honeycomb). Callers use this check to choose
		// between it and plain execute.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Points are whole numbers; anything else is shown with two decimals.
	 */
	public static String formattedAmount(double amount, boolean isPoints)
	{
		// In an English default locale, 1234.56 gives 1,235 as points and 1,234.56 otherwise.
		// DecimalFormat rounds half-even, so 2.5 points shows as 2.
		return new DecimalFormat(isPoints ? "#,##0" : "#,##0.00").format(amount);
	}

	public static void setBodoniBookFont(Context ctx)
	{
		// Loads the font from the app's assets. Each call replaces the shared instance.
		bodoniBookFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/BodoniBook.ttf");
	}

	public static Typeface getBodoniBookFont()
	{
		return bodoniBookFont;
	}

	public static class ModuleUrls
	{
		public static final String FTVHOME_URL = SERVER_URL + "/fashiontv/home";
		public static final String FTVNEWS_URL = SERVER_URL + "/fashiontv/news";

		public static final String FTVVIDEOS_RECENT_URL = SERVER_URL + "/fashiontv/videos/recent";
		/**
		 * Each load-more constant is the same address as its first-page endpoint, so any paging
		 * has to be carried in the request's parameters.
		 */
		public static final String FTVVIDEOS_RECENT_LOADMORE_URL = FTVVIDEOS_RECENT_URL;
		public static final String FTVVIDEOS_CATEGORIES_URL = SERVER_URL + "/fashiontv/videos/categories";
		public static final String FTVVIDEOS_CATEGORIES_LOADMORE_URL = FTVVIDEOS_CATEGORIES_URL;
		public static final String FTVVIDEOS_CATEGORY_CONTENT_URL = SERVER_URL + "/fashiontv/videos/bycategory";
		public static final String FTVVIDEOS_CATEGORY_CONTENTLOADMORE_URL = FTVVIDEOS_CATEGORY_CONTENT_URL;

		public static final String FTVGALLERY_RECENT_URL = SERVER_URL + "/fashiontv/gallery/recent";
		public static final String FTVGALLERY_RECENT_LOADMORE_URL = FTVGALLERY_RECENT_URL;
		public static final String FTVGALLERY_PARENTCATEGORIES_URL = SERVER_URL + "/fashiontv/gallery/parentcategories";
		public static final String FTVGALLERY_SUBCATEGORIES_URL = SERVER_URL + "/fashiontv/gallery/subcategories";
		public static final String FTVGALLERY_BYCATEGORY_URL = SERVER_URL + "/fashiontv/gallery/bycategory";
		public static final String FTVGALLERY_SEARCH_URL = SERVER_URL + "/fashiontv/gallery/search";

		public static final String LIFESTYLEHOME_URL = SERVER_URL + "/lifestyle/home";
		public static final String LIFESTYLEFBAR_URL = SERVER_URL + "/lifestyle/bars";
		public static final String LIFESTYLEFBEVERAGE_URL = SERVER_URL + "/lifestyle/beverages";
		public static final String LIFESTYLEDISTRIBUTORBYBEVERAGE_URL = SERVER_URL + "/lifestyle/distributors";
		public static final String LIFESTYLEFPARTIES_URL = SERVER_URL + "/lifestyle/parties";
		public static final String LIFESTYLEPARTY_SEARCH_URL = SERVER_URL + "/lifestyle/parties/search";

		public static final String LIFESTYLEIMAGEGAL_URL = SERVER_URL + "/lifestyle/images";
		public static final String LIFESTYLEIMAGEGALLOADMORE_URL = LIFESTYLEIMAGEGAL_URL;
		public static final String LIFESTYLEIMAGECATEGORYGAL_URL = SERVER_URL + "/lifestyle/images/categories";
		public static final String LIFESTYLEIMAGESBYCATEGORYGAL_URL = SERVER_URL + "/lifestyle/images/bycategory";
		public static final String LIFESTYLEIMAGECONTENTSGAL_URL = SERVER_URL + "/lifestyle/images/contents";
		public static final String LIFESTYLEIMAGE_SEARCH_URL = SERVER_URL + "/lifestyle/images/search";
		public static final String LIFESTYLEVIDEOGAL_URL = SERVER_URL + "/lifestyle/videos";
		public static final String LIFESTYLEVIDEOGALCATEGORY_URL = SERVER_URL + "/lifestyle/videos/categories";
		public static final String LIFESTYLEVIDEOGALCATEGORY_LOADMORE_URL = LIFESTYLEVIDEOGALCATEGORY_URL;
		public static final String LIFESTYLEVIDEOGALBYCATEGORY_URL = SERVER_URL + "/lifestyle/videos/bycategory";
		public static final String LIFESTYLEVIDEOGALBYCATEGORYLOADMORE_URL = LIFESTYLEVIDEOGALBYCATEGORY_URL;

		public static final String ABOUT_URL = SERVER_URL + "/about";
		public static final String CONTACT_URL = SERVER_URL + "/contact";
		public static final String FAQ_URL = SERVER_URL + "/faqs";

		public static final String FTV_GETUSERPOINTS_URL = SERVER_URL + "/shop/points";
		public static final String FTV_DRAW_URL = SERVER_URL + "/shop/draws";
		public static final String FTV_JOINDRAW_URL = SERVER_URL + "/shop/joindraw";
		public static final String FTV_SHOP_URL = SERVER_URL + "/shop/items";
		public static final String FTV_SHOPCPOINTS_URL = SERVER_URL + "/shop/items/c";
		public static final String FTV_SHOPAUPOINTS_URL = SERVER_URL + "/shop/items/au";
		public static final String FTV_SHOPMGMPOINTS_URL = SERVER_URL + "/shop/items/mgm";
		public static final String FTV_PREMIUM_URL = SERVER_URL + "/shop/premium";

		public static final String FTV_TRACKER_URL = SERVER_URL + "/tracker";
		public static final String QRCODE_URL = SERVER_URL + "/shop/qrcode";
		public static final String SUBMITCODE_URL = SERVER_URL + "/shop/submitcode";

		public static final String LOGIN_URL = SERVER_URL + "/login";
		public static final String UPDATES_URL = SERVER_URL + "/updates";

		public static final String TWITTER_REQUESTTOKEN_URL = SERVER_URL + "/twitter/oauth/request_token";
		public static final String TWITTER_AUTHORIZE_URL = SERVER_URL + "/twitter/oauth/authorize";
		public static final String TWITTER_ACCESSTOKEN_URL = SERVER_URL + "/twitter/oauth/access_token";
		/**
		 * Unlike the others, this base ends with a slash, so paths are appended to it without a
		 * leading slash.
		 */
		public static final String TWITTER_REST_URL = SERVER_URL + "/twitter/1.1/";

		/**
		 * The endpoint FTV_Videos_Search posts its keyword to.
		 */
		public static final String FTVVIDEOS_SEARCH_URL = SERVER_URL + "/fashiontv/videos/search";
		public static final String FTV_LIVESTREAM_URL = SERVER_URL + "/fashiontv/livestream";
	}
}
