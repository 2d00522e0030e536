// Stand-in: Firebase Messaging's background sync task, which zzac wakes when connectivity returns (firebase-messaging
// is not served; zzad is the name zzac knows it by). It runs its job through its scheduler once the network is up.
package com.google.firebase.messaging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class zzad implements Runnable {
    final Context context;
    final Runnable job;
    final Scheduler zzd_2 = new Scheduler();

    zzad(Context context, Runnable job) {
        this.context = context;
        this.job = job;
    }

    /** Whether the network is up, so that the sync can start. */
    boolean zzb() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static boolean zzc() {
        return Log.isLoggable("FirebaseMessaging", Log.DEBUG);
    }

    @Override
    public void run() {
        job.run();
    }

    static final class Scheduler {
        void zza(zzad task, long delayMillis) {
            new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
        }
    }
}
