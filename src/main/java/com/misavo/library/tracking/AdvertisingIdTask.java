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
        startTime = new Date().getTime();
        // Values stored under "advertisingId" are loaded first, so f.p and f.q hold the last saved
        // pair even if the live lookup below fails.
        prefs = this.context.getSharedPreferences("LRSDKIDFA", Context.MODE_PRIVATE);
        if(prefs.contains("advertisingId")) {
            f.p = prefs.getString("advertisingId", "");
            f.q = prefs.getBoolean("limitAdTracking", f.q);
            Debug.v("Retrieved AdvertisingIdClient Info via SharedPreferences: IDFA="+f.p+" optOut="+f.q+" from Play Services.)");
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
            // The preferences are rewritten only when the ID or the opt-out flag differs; apply()
            // writes asynchronously.
            if(f.p.equals(idfa) && optOut == f.q) {
                Debug.d("AdvertisingIdClient Info has NOT changed.");
            } else {
                Debug.w("AdvertisingIdClient Info has changed.");
                f.p = idfa;
                f.q = optOut;
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("advertisingId", f.p);
                editor.putBoolean("limitAdTracking", f.q);
                editor.apply();
                Debug.d("Storing AdvertisingIdClient Info");
            }
        } else {
            Debug.e("Failed to retrieve AdvertisingIdClient Info from Play Services. ("+elapsed+"ms)");
        }
    }
    
}
