/*
 * Registers a broadcast receiver and returns whatever registerReceiver returns; when zan.zaa() is
 * true it passes Context.RECEIVER_EXPORTED, otherwise it uses the overload without flags.
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public final class zao {
   @ResultIgnorabilityUnspecified
   @Deprecated
   public static Intent zaa(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      return zan.zaa() ? context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED) : context.registerReceiver(receiver, filter);
   }
}
