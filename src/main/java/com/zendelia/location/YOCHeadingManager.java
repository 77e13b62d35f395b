/*
 * Turns accelerometer and magnetometer readings into a compass heading plus pitch and roll, and
 * pushes them to one delegate. startRequestingHeading registers this object for both sensors. Each
 * onSensorChanged call stores the newest vector of the sensor that fired, rebuilds the rotation
 * matrix from the latest pair, and on success reports values adjusted for the current screen
 * rotation. stopRequestingHeading unregisters from both sensors at once.
 */
package com.zendelia.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.zendelia.sdk.view.context.ViewContext;

public class YOCHeadingManager extends Service implements SensorEventListener {

	private static YOCHeadingManager headingManager = null;
	private YocLocationDelegate delegate = null;
	/**
	 * Resolved when the instance is built, so ViewContext must already hold a current context
	 * before the first getInstance call.
	 */
	private SensorManager sensorManager = (SensorManager) ViewContext
			.getInstance().getCurrentContext()
			.getSystemService(Context.SENSOR_SERVICE);
	private float[] gravity = new float[3];
	private float[] geomag = new float[3];
	private float heading;
	
	/**
	 * Singleton method for getting heading manager instance
	 * 
	 * @return headingManager
	 */
	public static YOCHeadingManager getInstance() {
		if (headingManager == null) {
			headingManager = new YOCHeadingManager();
		}
		return headingManager;
	}

	/**
	 * Start tracking heading service
	 */
	public void startRequestingHeading() {
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Stop tracking heading service
	 */
	public void stopRequestingHeading() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * android sensor Event Listener method for callbacks
	 */
	public void onSensorChanged(SensorEvent event) {

		float R[] = new float[16];
		float I[] = new float[16];

		float 		orientation[] =			new float[3]; 
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			gravity = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			geomag = event.values.clone();
			break;
		}

		if (gravity != null && geomag != null) {
			boolean success = SensorManager.getRotationMatrix(R, I, gravity,
					geomag);
			if (success) {
				SensorManager.getOrientation(R, orientation);
				// Azimuth comes back in radians between -π and π, so in degrees it spans -180 to
				// 180. Adding 360 to negative values maps it onto 0 to 360; for example, -π/2
				// gives -90 and then 270.
				heading = (float) Math.toDegrees(orientation[0]);

				// Pitch and roll stay in radians, unlike the heading.
				float pitch 	= orientation[1];
				float roll 		= orientation[2];
				if (heading < 0) {
					heading += 360;
				}

				Display display = ((WindowManager) ViewContext.getInstance()
						.getCurrentContext().getSystemService(
								Context.WINDOW_SERVICE)).getDefaultDisplay();

				// Pitch and roll are swapped and negated for each display rotation, so the
				// delegate gets them relative to the screen. The remaining rotation, ROTATION_270,
				// passes roll and then pitch unchanged.
				int orient = display.getRotation();
				if (orient == Surface.ROTATION_0) {
					// The delegate is called on every successful event, so setDelegate has to run
					// before startRequestingHeading.
					delegate.orientationChnaged(heading, -1.0f * pitch, roll);

				} else if (orient == Surface.ROTATION_90) {
					delegate.orientationChnaged(heading, -1.0f * roll,
							-1.0f * pitch);
				} else if (orient == Surface.ROTATION_180) {
					delegate.orientationChnaged(heading, pitch, -1.0f * roll);
				} else {
					delegate.orientationChnaged(heading, roll, pitch);
				}
			}
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Returns the heading provided by sensor devices
	 * @return the heading in degrees
	 */
	public double getHeading() {

		// Last heading computed by onSensorChanged, in degrees; it is 0 until a rotation matrix
		// has been built once.
		return heading;
	}
	
	/**
	 * Sets the delegate for headingManager
	 * @param delegate
	 */
	public void setDelegate(YocLocationDelegate delegate) {
		this.delegate = delegate;
	}

}
