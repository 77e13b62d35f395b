/*
 * Shows two buttons, one opening a QR scanner and one opening a code-entry screen. Either button
 * works only when a "fashionTVUserData" file exists; otherwise the login prompt is shown, and its
 * button opens FTV_Login.
 */
package ftv.lifestyle.fragments;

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

public class Lifestyle_Tools extends Fragment implements View.OnClickListener {
	
	private static final String TAG = Lifestyle_Tools.class.getName();
	private FragmentManager fragmentManager;
	private Button btnQRCode,btnEnterCode;
	private boolean isLoggedIn = false;
	
	public Lifestyle_Tools(){}
	
	/**
	 * This constructor keeps the fragment manager and asks for the instance to be retained across
	 * configuration changes; the no-argument constructor does neither.
	 */
	public Lifestyle_Tools(FragmentManager fragManager)
	{
		fragmentManager = fragManager;
		setRetainInstance(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) 
	{
		
		View view = inflater.inflate(R.layout.ftv_fashiontv_tools, container, false);	

		btnQRCode = (Button)view.findViewById(R.id.btnQRScanner);
		btnQRCode.setOnClickListener(this);
		
		btnEnterCode = (Button)view.findViewById(R.id.btnEnterCode);
		btnEnterCode.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Checked again on every tap, so logging in while this screen is open takes effect on the
		// next tap.
		isLoggedIn = FileManager.checkIfFileExists(getActivity(), "fashionTVUserData");

		if(isLoggedIn)
		{
			switch(v.getId())
			{
				case R.id.btnQRScanner:
					Intent intent = new Intent(getActivity(), FTV_QRScanner.class);
					// The scanner is started for a result, with request code 192.
					startActivityForResult(intent, 192);
					break;
					
				case R.id.btnEnterCode:
					intent = new Intent(getActivity(), FTV_SubmitCode.class);
					// The code-entry screen receives the same qrValue extra key, here with no
					// scanned value.
					intent.putExtra("qrValue", "");
					startActivity(intent);
					break;
			}
		}
		else
		{
			// Any exception from showing the prompt is caught and dropped, leaving the tap without
			// effect.
			try
			{
				Logger.shouldLogin(getActivity(), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(
							DialogInterface dialog, 
							int which) 
					{
						Intent intent = new Intent(getActivity(), FTV_Login.class);
						startActivity(intent);					
					}
				
				});
			}
			catch(Exception e)
			{

			}
		}
	}
}
