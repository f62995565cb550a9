package com.garvevik.audiosoundsprojects.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garvevik.audiosoundsprojects.R;

/**
 * Started when a sound begins streaming: checks in the background that the device is online and
 * tells the user when it is not.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;

    public BackgroundTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    protected void onPostExecute(Boolean online) {
        if (!online) {
            Toast.makeText(context, R.string.noConnection, Toast.LENGTH_LONG).show();
        }
    }
}
