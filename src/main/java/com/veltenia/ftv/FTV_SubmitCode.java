/*
 * Submits the code in the text field, posting it with the API key and the stored user's id. The
 * server's message is shown in a dialog titled by whether points were credited, and a credited
 * code also clears the field. A failed request offers a retry that submits whatever the field
 * holds at that moment.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ftv.enums.Module;
import ftv.enums.RequestMethod;
import ftv.http.XMLRequestor;
import ftv.objects.Configurations;
import ftv.objects.FileManager;
import ftv.objects.Logger;
import ftv.objects.SubmitCode;
import ftv.objects.UserDetails;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Code entry: a scanned code (extra "qrValue") is filled in and submitted at once; an empty
 * "qrValue" lets the user type one. The server credits the user's points for the code and its
 * message is shown.
 */
public class FTV_SubmitCode extends Activity implements View.OnClickListener, XMLRequestor.ParsingXMLResult {

	private EditText etCode;
	private Button btnSubmitCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_fashiontv_tools_entercode);

		etCode = (EditText) findViewById(R.id.etCode);
		btnSubmitCode = (Button) findViewById(R.id.btnSubmitCode);
		btnSubmitCode.setOnClickListener(this);

		String qrValue = getIntent().getStringExtra("qrValue");
		// Only on a fresh start: a recreated activity has a saved state, so the scanned code is
		// not sent a second time.
		if (qrValue != null && !qrValue.equals("") && savedInstanceState == null) {
			etCode.setText(qrValue);
			submitCode();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmitCode)
			submitCode();
	}

	private void submitCode() {
		String code = etCode.getText().toString().trim();
		// Blank input, after trimming, is stopped here and not sent to the server.
		if (code.equals("")) {
			Logger.noContentMessenger(this, "Please enter a code.", "Enter Code");
			return;
		}
		try {
			// The user is read first; with no stored user the exception is printed and nothing is
			// sent.
			UserDetails userDetails = new UserDetails(new JSONObject(FileManager.readStringFile(this, "fashionTVUserData")));
			XMLRequestor xmlR = new XMLRequestor(this, this, Module.QRCODE, RequestMethod.POST);
			xmlR.setUrl(Configurations.ModuleUrls.SUBMITCODE_URL);
			xmlR.setParams(Configurations.getParameters(this, R.string.params_apikey_userid, "YOUR_API_KEY", userDetails.getId()) + "&code=" + URLEncoder.encode(code, "UTF-8"));
			// The progress dialog opens only once the request is built, so a failure above leaves
			// no dialog to close.
			Logger.progressDialog(this, "Submitting code...");
			if (Configurations.isExecuteOnExecutorCompatible())
				xmlR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				xmlR.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void parseXML(String xml, Module module) throws Exception {
		Logger.closeProgressDialog();
		SubmitCode submitCode = new SubmitCode(new JSONObject(xml));
		// With the field cleared after a credit, a second tap asks for a new code instead of
		// resending the credited one.
		if (submitCode.getPoint_credited())
			etCode.setText("");
		Logger.noContentMessenger(this, submitCode.getMessage(), submitCode.getPoint_credited() ? "Points Credited" : "Enter Code");
	}

	@Override
	public void parseFailed(Module module) {
		Logger.closeProgressDialog();
		Logger.failedToParseXmlDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the field again, so the retry sends its current text.
				submitCode();
			}
		});
	}
}
