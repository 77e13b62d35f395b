/*
 * Downloads one image on a background thread and makes a mutable ARGB_8888 copy of it. On the UI
 * thread it then saves that copy to the device's image store and to a PNG in the app cache.
 * setImageForAttach must be called before execute, because onPreExecute and onPostExecute call the
 * listener without a null check. The listener gets the start signal, then either a failure or the
 * store URI and cache file, either of which may be null.
 */
package ftv.http;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import ftv.objects.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageAttacher extends AsyncTask<String, Void, Bitmap> {

    private Activity activity;
    private ImageForAttach ifa;

    public ImageAttacher(Activity activity) {
        this.activity = activity;
    }

    public interface ImageForAttach {
        void OnPreImageDownload();
        void OnImageDownloadFailed();
        void OnImageDownloaded(Uri uri, File file);
    }

    public void setImageForAttach(ImageForAttach ifa){
        this.ifa = ifa;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ifa.OnPreImageDownload();
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap mutableBitmap = null;

        Logger.logMessage(activity, "doInBackground?");

        try {
            URL url = new URL(params[0]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap immutableBpm = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            mutableBitmap = immutableBpm.copy(Bitmap.Config.ARGB_8888, true);


        } catch (Exception e) {
            Logger.logMessage(activity, "ImageAttacher ------------------- Failed to load image...");
        }

        return mutableBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        Logger.logMessage(activity, "onPostExecute?");
        if(result == null){
            ifa.OnImageDownloadFailed();
        }else{
            View view = new View(activity);
            view.draw(new Canvas(result));
            // insertImage returns null when the store does not take the bitmap; that leaves uri
            // null instead of failing the whole callback.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    result, "FashionTV", null);
            Uri uri = path != null ? Uri.parse(path) : null;
            File file = null;

            try {
                file = convertBitmapToFile(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ifa.OnImageDownloaded(uri, file);
        }
    }

    /**
     * Always writes the same cache file name, so each download replaces the previous one, and
     * FileOutputStream truncates any old content. PNG is lossless, so the quality argument of 0
     * does not lower the image quality.
     */
    private File convertBitmapToFile(Bitmap bitmap) throws Exception{

        File f = new File(activity.getCacheDir(), "fashionTV.png");
        f.createNewFile();

        //Convert bitmap to byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();

        //write the bytes in file
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(bitmapdata);
        fos.close();

        return f;
    }
}
