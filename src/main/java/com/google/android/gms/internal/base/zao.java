package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import unnamed.CompatBase;

public final class zao extends CompatBase {
   /**
    * Returns what registerReceiver returns. The flag-taking overload is used only when zan.zaa()
    * returns true; otherwise no flag is passed.
    */
   @ResultIgnorabilityUnspecified
   @Deprecated
   public static Intent zaa(Context context, BroadcastReceiver receiver, IntentFilter filter) {
      // Flag 2 registers the receiver as exported.
      return zan.zaa() ? context.registerReceiver(receiver, filter, zan.zaa() ? 2 : 0) : context.registerReceiver(receiver, filter);
   }
}
