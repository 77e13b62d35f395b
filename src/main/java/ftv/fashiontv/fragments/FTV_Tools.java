/*
 * Shows two buttons that open a QR scanner or a code entry screen, but only for a user with a
 * stored login; otherwise each tap raises a login prompt.
 */
package ftv.fashiontv.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.veltenia.ftv.FTV_Login;
import com.veltenia.ftv.FTV_QRScanner;
import com.veltenia.ftv.FTV_SubmitCode;
import com.veltenia.ftv.R;

import ftv.objects.FileManager;
import ftv.objects.Logger;

public class FTV_Tools extends Fragment implements View.OnClickListener {

	/* Constants */
	private static final String TAG = FTV_Tools.class.getName();
	
	/* Private Variables */
	private Button btnQRCode, btnEnterCode;	
	/**
	 * Set only by the second constructor; setRetainInstance keeps this instance, and with it this
	 * field, across configuration changes.
	 */
	private FragmentManager fragmentManager;
	private boolean isLoggedIn = false;
	
	/**
	 * No-argument constructor that the framework uses when it re-creates the fragment;
	 * fragmentManager stays null in that case.
	 */
	public FTV_Tools(){
		
	}
	
	public FTV_Tools(FragmentManager fragmentManager){
		this.fragmentManager = fragmentManager;
		setRetainInstance(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ftv_fashiontv_tools, container, false);
		
		btnQRCode = (Button) view.findViewById(R.id.btnQRScanner);
		btnQRCode.setOnClickListener(this);
		
		btnEnterCode = (Button) view.findViewById(R.id.btnEnterCode);
		btnEnterCode.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Login is checked again on every tap by whether the "fashionTVUserData" file exists, so a
		// login made after the view was built takes effect at once.
		this.isLoggedIn = FileManager.checkIfFileExists(this.getActivity(), "fashionTVUserData");
		if (this.isLoggedIn == true)
		{
			Intent intent;
			switch(v.getId()){
			case R.id.btnQRScanner:
				intent = new Intent(getActivity(), FTV_QRScanner.class);
				// The scanner result (request code 192) is read by the host FTV_FashionTV's
				// onActivityResult, not by this fragment.
				startActivityForResult(intent, 192);
				break;
			case R.id.btnEnterCode:
				intent = new Intent(getActivity(), FTV_SubmitCode.class);
				intent.putExtra("qrValue", "");
				startActivity(intent);
				break;
			}	
		} else {
			try {
				// Prompt whose action opens FTV_Login; if showing it fails, the exception is
				// swallowed and the tap has no effect.
				Logger.shouldLogin(this.getActivity(), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FTV_Tools.this.getActivity(), FTV_Login.class);
						startActivity(intent);
					}
				});
			} catch (Exception e) 
			{
				
			}
		}
		
	}
	
}
