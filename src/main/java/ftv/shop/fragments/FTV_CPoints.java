/*
 * Sends POST requests for shop and draw data and receives their replies through the
 * XMLRequestor.ParsingXMLResult callbacks. Each private request method builds an XMLRequestor
 * tagged with its own Module value, gives it that module's URL and an API key parameter, and
 * starts it as an AsyncTask. parseXML switches on the Module it receives and, for the five modules
 * requested here, passes the raw XML to Logger. parseFailed ignores every module. The fragment's
 * own view is only the inflated layout and holds no state.
 */
package ftv.shop.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltenia.ftv.R;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.Logger;

public class FTV_CPoints extends Fragment implements XMLRequestor.ParsingXMLResult {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here as well would add it twice.
		View view = inflater.inflate(R.layout.ftv_shop_cpoints, container, false);
		
		return view;
	}
	
	private void requestForDraw() {
		// The Module given here is the value parseXML switches on, so each request method uses a
		// different one.
		XMLRequestor xmlR = new XMLRequestor(getActivity(), FTV_CPoints.this, Module.GETDRAWS, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_DRAW_URL);
		xmlR.setParams(Configurations.getParameters(
		    	getActivity(), 
		    	R.string.params_apikey, "YOUR_API_KEY"
		));
		// executeOnExecutor on the thread pool lets several requests run at once, whereas plain
		// execute() may run AsyncTasks one after another; Configurations decides which call can be
		// used.
		if(Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}
	
	private void requestForShop() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), FTV_CPoints.this, Module.SHOP, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_SHOP_URL);
		xmlR.setParams(Configurations.getParameters(
		    	getActivity(), 
		    	R.string.params_apikey, "YOUR_API_KEY"
		));
		if(Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}
	
	private void requestForShopCPoints() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), FTV_CPoints.this, Module.SHOP_C, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_SHOPCPOINTS_URL);
		xmlR.setParams(Configurations.getParameters(
		    	getActivity(), 
		    	R.string.params_apikey, "YOUR_API_KEY"
		));
		if(Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}
	
	private void requestForShopAUPoints() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), FTV_CPoints.this, Module.SHOP_AU, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_SHOPAUPOINTS_URL);
		xmlR.setParams(Configurations.getParameters(
		    	getActivity(), 
		    	R.string.params_apikey, "YOUR_API_KEY"
		));
		if(Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}
	
	private void requestForShopMGMPoints() {
		XMLRequestor xmlR = new XMLRequestor(getActivity(), FTV_CPoints.this, Module.SHOP_MGM, RequestMethod.POST);
		xmlR.setUrl(Configurations.ModuleUrls.FTV_SHOPMGMPOINTS_URL);
		xmlR.setParams(Configurations.getParameters(
		    	getActivity(), 
		    	R.string.params_apikey, "YOUR_API_KEY"
		));
		if(Configurations.isExecuteOnExecutorCompatible()) {
			xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			xmlR.execute();
		}
	}
	
	@Override
	public void parseXML(String xml, Module module) throws Exception {
		// Each listed module only logs the raw reply with the activity as context; any other
		// module falls to default and is dropped.
		switch(module) {
			case GETDRAWS:
				Logger.logMessage(getActivity(), xml);
			break;
			case SHOP:
				Logger.logMessage(getActivity(), xml);
			break;
			case SHOP_C:
				Logger.logMessage(getActivity(), xml);
			break;
			case SHOP_AU:
				Logger.logMessage(getActivity(), xml);
			break;
			case SHOP_MGM:
				Logger.logMessage(getActivity(), xml);
			break;
			default: break;
		}
	}

	@Override
	public void parseFailed(Module module) {
		// A failed request produces no reaction for any module.
		switch(module) {
			default: break;
		}
	}
}
