package com.google.android.gms.internal.base;

import unnamed.SizedCache;

public final class zam extends SizedCache {
   public zam() {
      // The capacity of 10 is fixed here, so callers cannot pass their own size.
      super(10);
   }
}
