/*
 * Shows a fixed screen by inflating the ftv_iamfashiontv layout, and has no other behavior.
 */
package com.veltenia.ftv;

import android.app.Activity;
import android.os.Bundle;

public class FTV_IAmFashionTV extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftv_iamfashiontv);
		
	} 
}
