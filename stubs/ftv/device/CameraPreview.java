package ftv.device;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the phone's camera, a device this host does not have; it replaces the camera
 * preview the QR scanner reads. It films the picture a caller holds in front of it with show(...):
 * while it previews, each picture shown becomes one preview frame in the camera's NV21 layout
 * (the luminance plane, then the colour plane), handed to the preview callback on the main thread.
 */
public class CameraPreview
{
	public interface PreviewCallback
	{
		void onPreviewFrame(byte[] data, int width, int height);
	}

	private static CameraPreview opened;
	private static Bitmap picture;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PreviewCallback callback;
	private boolean previewing;

	public static CameraPreview open()
	{
		opened = new CameraPreview();
		return opened;
	}

	/** Holds a picture in front of the camera; an open, previewing camera films it at once. */
	public static void show(Bitmap bitmap)
	{
		picture = bitmap;
		if (opened != null)
		{
			opened.film();
		}
	}

	public void setPreviewCallback(PreviewCallback callback)
	{
		this.callback = callback;
	}

	public void startPreview()
	{
		previewing = true;
		film();
	}

	public void stopPreview()
	{
		previewing = false;
	}

	public void release()
	{
		stopPreview();
		if (opened == this)
		{
			opened = null;
		}
	}

	private void film()
	{
		if (!previewing || picture == null)
		{
			return;
		}
		final Bitmap frame = picture;
		handler.post(new Runnable()
		{
			public void run()
			{
				if (previewing && callback != null)
				{
					callback.onPreviewFrame(nv21(frame), frame.getWidth(), frame.getHeight());
				}
			}
		});
	}

	private static byte[] nv21(Bitmap bitmap)
	{
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		byte[] data = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
		for (int i = 0; i < pixels.length; i++)
		{
			int p = pixels[i];
			data[i] = (byte) ((299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000);
		}
		for (int i = pixels.length; i < data.length; i++)
		{
			data[i] = (byte) 128;
		}
		return data;
	}
}
