/*
 * Sends one tracking event per call as an asynchronous POST to the tracker URL and logs the reply.
 * trace stores the event type in a field, builds an XMLRequestor whose Module and last parameter
 * match that type, and starts it. This object is passed as the requestor's listener, so the reply
 * comes back through parseXML, or through parseFailed when the request fails. Both callbacks
 * switch on the stored field rather than on the Module they receive, so they report whichever type
 * the latest trace call on this instance set.
 */
package ftv.objects;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.veltenia.ftv.R;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;

public class TrackerAPI implements XMLRequestor.ParsingXMLResult {

	/**
	 * Written by trace and read later by the callbacks; it is shared by every request started from
	 * this instance.
	 */
	private TraceType traceType;
	
	/**
	 * traceType must be non-null, because switching on a null enum throws a NullPointerException
	 * before any request is built.
	 */
	public void trace(Context ctx, String userID, String contentID, TraceType traceType){
		XMLRequestor xmlR = null;
		
		// Set before the request starts so the field already holds this type when a callback reads
		// it.
		setTraceType(traceType);
		
		// Every TraceType constant has its own case. A new constant needs a case too, because xmlR
		// is used below without a null check.
		switch (traceType) {
		case START:
			// For example, VIEW pairs Module.TRACKER_VIEW with the parameter "view", and each
			// other case follows the same pattern with its own lowercase name.
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_START, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "start"));
			
			break;

		case VIEW:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_VIEW, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "view"));
			
			break;
			
		case IMAGE:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_IMAGE, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "image"));
			
			break;
			
		case AD:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_AD, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "ad"));
			
			break;
			
		case PRODUCT_QR:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_PRODUCT_QR, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "product_qr"));
			
			break;
			
		case LIVESTREAM:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_LIVESTREAM, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "livestream"));
			
			break;
			
		case F_LIKE:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_F_LIKE, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "f_like"));
			
			break;
			
		case LOGIN_FB:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_LOGIN_FB, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "login_fb"));
			
			break;
			
		case LOGIN:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_LOGIN, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "login"));
			
			break;
			
		case REFERRAL:
			xmlR = new XMLRequestor(ctx, this, Module.TRACKER_REFERRAL, RequestMethod.POST);
			xmlR.setParams(Configurations.getParameters(ctx, R.string.params_tracker, 
					"YOUR_TRACKER_KEY", userID, contentID, "referral"));
			
			break;

		default:
			break;
		}
		
		// All event types post to the same URL. Only the Module and the parameters differ between
		// them.
		xmlR.setUrl(Configurations.ModuleUrls.FTV_TRACKER_URL);
		
		// On a positive check the task runs on the shared thread pool, so several trace calls can
		// run in parallel. Otherwise execute() uses the platform's default executor.
		if (Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}

	public TraceType getTraceType() {
		return traceType;
	}

	public void setTraceType(TraceType traceType) {
		this.traceType = traceType;
	}

	public enum TraceType {
		START, VIEW, IMAGE, AD, PRODUCT_QR, LIVESTREAM, F_LIKE, LOGIN_FB, LOGIN,
		REFERRAL
	}

	/**
	 * Logs the raw XML tagged with the stored type name. The Module argument is ignored.
	 */
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		switch (traceType) {
		case START:
			Log.e("TRACKER_API", "START --- " + xml);
			break;

		case VIEW:
			Log.e("TRACKER_API", "VIEW --- " + xml);
			break;
			
		case IMAGE:
			Log.e("TRACKER_API", "IMAGE --- " + xml);
			break;
			
		case AD:
			Log.e("TRACKER_API", "AD --- " + xml);
			break;
			
		case PRODUCT_QR:
			Log.e("TRACKER_API", "PRODUCT_QR --- " + xml);
			break;
			
		case LIVESTREAM:
			Log.e("TRACKER_API", "LIVESTREAM --- " + xml);
			break;
			
		case F_LIKE:
			Log.e("TRACKER_API", "F_LIKE --- " + xml);
			break;
			
		case LOGIN_FB:
			Log.e("TRACKER_API", "LOGIN_FB --- " + xml);
			break;
			
		case LOGIN:
			Log.e("TRACKER_API", "LOGIN --- " + xml);
			break;
			
		case REFERRAL:
			Log.e("TRACKER_API", "REFERRAL --- " + xml);
			break;

		default:
			break;
		}
	}

	/**
	 * Logs only the stored type name, with an empty message after the separator, because no reply
	 * body is available here.
	 */
	@Override
	public void parseFailed(Module module) {
		switch (traceType) {
		case START:
			Log.e("TRACKER_API", "START --- ");
			break;

		case VIEW:
			Log.e("TRACKER_API", "VIEW --- ");
			break;
			
		case IMAGE:
			Log.e("TRACKER_API", "IMAGE --- ");
			break;
			
		case AD:
			Log.e("TRACKER_API", "AD --- ");
			break;
			
		case PRODUCT_QR:
			Log.e("TRACKER_API", "PRODUCT_QR --- ");
			break;
			
		case LIVESTREAM:
			Log.e("TRACKER_API", "LIVESTREAM --- ");
			break;
			
		case F_LIKE:
			Log.e("TRACKER_API", "F_LIKE --- ");
			break;
			
		case LOGIN_FB:
			Log.e("TRACKER_API", "LOGIN_FB --- ");
			break;
			
		case LOGIN:
			Log.e("TRACKER_API", "LOGIN --- ");
			break;
			
		case REFERRAL:
			Log.e("TRACKER_API", "REFERRAL --- ");
			break;

		default:
			break;
		}
	}
}
