/*
 * Opens the camera on resume while no code has been read and decodes each preview frame as a QR
 * code. The first frame that decodes stores the code, releases the camera, traces the scan for the
 * stored user when there is one, and posts the code for checking. parseXML or parseFailed then
 * closes the screen through finishWith, which sets RESULT_OK with the JSON.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import ftv.device.CameraPreview;
import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.TrackerAPI;
import ftv.objects.UserDetails;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Reads a QR code from the camera's preview frames, has the server check it, and returns
 * {"result": code, "is_valid": bool} in the "json" extra. Leaving without a code, or a check that
 * fails, returns the result "<no_data>".
 */
public class FTV_QRScanner extends Activity implements CameraPreview.PreviewCallback, XMLRequestor.ParsingXMLResult {

	private CameraPreview camera;
	/**
	 * Null until a frame decodes; once it is set, onResume no longer reopens the camera.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrscanner);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (code == null) {
			camera = CameraPreview.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on every pause and reopened by onResume only while no code has
		// been read yet.
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * A frame without a readable QR code is skipped; the next one is tried.
	 */
	@Override
	public void onPreviewFrame(byte[] data, int width, int height) {
		try {
			// Reads the whole frame as luminance data, with no crop and no mirroring, taking the
			// first width-by-height bytes as the luminance plane.
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)));
			// decode throws before the assignment when no code is found, so code stays null after
			// a failed frame.
			code = new QRCodeReader().decode(bitmap).getText();
		} catch (ReaderException e) {
			return;
		}
		releaseCamera();

		// Tracing needs a stored user; without the user file the exception is swallowed and the
		// check still goes ahead.
		try {
			UserDetails userDetails = new UserDetails(new JSONObject(FileManager.readStringFile(this, "fashionTVUserData")));
			new TrackerAPI().trace(this, userDetails.getId(), code, TrackerAPI.TraceType.PRODUCT_QR);
		} catch (Exception e) {
		}

		Logger.progressDialog(this, "Checking code...");
		try {
			XMLRequestor xmlR = new XMLRequestor(this, this, Module.QRCODE, RequestMethod.POST);
			xmlR.setUrl(Configurations.ModuleUrls.QRCODE_URL);
			xmlR.setParams(Configurations.getParameters(this, R.string.params_apikey, "YOUR_API_KEY") + "&code=" + URLEncoder.encode(code, "UTF-8"));
			if (Configurations.isExecuteOnExecutorCompatible())
				xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				xmlR.execute();
		} catch (Exception e) {
			// A request that can't be set up ends the screen the same way a failed check does.
			parseFailed(Module.QRCODE);
		}
	}

	private void finishWith(String result, boolean isValid) {
		try {
			JSONObject json = new JSONObject();
			json.put("result", result);
			json.put("is_valid", isValid);
			setResult(RESULT_OK, new Intent().putExtra("json", json.toString()));
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWith("<no_data>", false);
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		Logger.closeProgressDialog();
		// getBoolean throws when the reply has no boolean is_valid; the progress dialog is already
		// closed by then.
		finishWith(code, new JSONObject(xml).getBoolean("is_valid"));
	}

	@Override
	public void parseFailed(Module module) {
		Logger.closeProgressDialog();
		finishWith("<no_data>", false);
	}
}
