/*
 * Gets the device advertising ID and its limit-ad-tracking flag off the main thread, and keeps a
 * copy in private preferences. doInBackground first loads the saved pair into the static
 * AdvertisingId fields and then asks Play Services. onPostExecute, which AsyncTask runs on the UI
 * thread after that, compares the live pair with those fields and saves both only when either one
 * differs. prefs, playServicesInfo and startTime are set in doInBackground and read in
 * onPostExecute.
 */
package com.misavo.library.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.misavo.library.dev.Debug;

import java.util.Date;

final class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
    final Context context;
    SharedPreferences prefs;
    AdvertisingIdClient.Info playServicesInfo;
    long startTime;
    
    AdvertisingIdTask(Context context) {
        this.context = context;
    }
    
    @Override
    protected Void doInBackground(final Void... noargs) {
        // Wall-clock start, so the elapsed time logged later covers the preference read, the Play
        // Services call and the hand-off to the UI thread.
        startTime = new Date().getTime();
        // Values stored under "advertisingId" are loaded first, so AdvertisingId.id and
        // AdvertisingId.limitAdTracking hold the last saved pair even if the live lookup below fails.
        prefs = this.context.getSharedPreferences("LRSDKIDFA", Context.MODE_PRIVATE);
        if(prefs.contains("advertisingId")) {
            AdvertisingId.id = prefs.getString("advertisingId", "");
            // The fallback is the flag's current static value, so a missing flag key leaves it
            // unchanged.
            AdvertisingId.limitAdTracking = prefs.getBoolean("limitAdTracking", AdvertisingId.limitAdTracking);
            Debug.v("Retrieved AdvertisingIdClient Info via SharedPreferences: IDFA="+AdvertisingId.id+" optOut="+AdvertisingId.limitAdTracking+" from Play Services.)");
        }
        
        // A failed lookup is only printed; playServicesInfo stays null, and onPostExecute then logs
        // the failure and leaves the preferences unchanged.
        try {
            playServicesInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            e.printStackTrace();
        }       
        
        return null;
    }

    @Override
    protected void onPostExecute(final Void noargs) {
        final long elapsed = new Date().getTime() - startTime;
        if(playServicesInfo != null) {
            final String idfa = playServicesInfo.getId();
            final boolean optOut = playServicesInfo.isLimitAdTrackingEnabled();
            Debug.d("Retrieved AdvertisingIdClient Info: IDFA="+idfa+" optOut="+optOut+" from Play Services. ("+elapsed+"ms)");
            // Both values must match to skip the write. For example, the same ID with the flag
            // changed from false to true takes the else branch and stores both again.
            if(AdvertisingId.id.equals(idfa) && optOut == AdvertisingId.limitAdTracking) {
                Debug.d("AdvertisingIdClient Info has NOT changed.");
            } else {
                Debug.w("AdvertisingIdClient Info has changed.");
                // The static fields are updated before the preferences, so readers see the new
                // pair at once.
                AdvertisingId.id = idfa;
                AdvertisingId.limitAdTracking = optOut;
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("advertisingId", AdvertisingId.id);
                editor.putBoolean("limitAdTracking", AdvertisingId.limitAdTracking);
                // apply commits the edit in the background, so the UI thread does not wait on
                // disk.
                editor.apply();
                Debug.d("Storing AdvertisingIdClient Info");
            }
        } else {
            Debug.e("Failed to retrieve AdvertisingIdClient Info from Play Services. ("+elapsed+"ms)");
        }
    }
    
}
