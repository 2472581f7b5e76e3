package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.internal.agv;
import com.google.android.gms.internal.agx;

public class h {

    public static void a(Context context, String adUnitId) {
        // Same as the deprecated overload with no configuration.
        a(context, adUnitId, (h.a_2) null);
    }

    @Deprecated
    public static void a(Context context, String adUnitId, h.a_2 facebookFallbackAdConfiguration) {
        // A null configuration is passed on as null; otherwise its inner value is passed.
        agv.a().a(context, adUnitId, facebookFallbackAdConfiguration == null?null:facebookFallbackAdConfiguration.a());
    }

    public static b a(Context context) {
        return agv.a().a(context);
    }

    public static final class a_2 {
        private agx a;

        final agx a() {
            return this.a;
        }
    }
}
