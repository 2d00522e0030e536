/*
 * Broadcast receiver that acts once, when its target zzb reports true from zzb(): it passes the
 * target and a delay of 0 to zzd_2.zza, then unregisters itself and drops the target.
 */
package com.google.firebase.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

/** Starts a background sync once connectivity changes and the network is available. */
@VisibleForTesting
final class zzac extends BroadcastReceiver {

  final zzad zza;

  @GuardedBy("this")
  @Nullable
  private zzad zzb;

  public zzac(zzad owner, zzad target) {
    this.zza = owner;
    this.zzb = target;
  }

  @Override
  public final synchronized void onReceive(Context context, Intent intent) {
    if (zzb == null) {
      return;
    }
    if (!zzb.zzb()) {
      return;
    }

    if (zzad.zzc()) {
      Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
    }

    zzb.zzd_2.zza(zzb, 0L);
    // Clearing zzb after unregistering makes any broadcast already on its way return early at the
    // null check.
    context.unregisterReceiver(this);
    zzb = null;
  }
}
