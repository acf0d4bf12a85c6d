/*
 * An LruCache that holds at most 10 entries under default sizing.
 */
package com.google.android.gms.internal.base;

import android.util.LruCache;

public final class zam extends LruCache {
   public zam() {
      super(10);
   }
}
