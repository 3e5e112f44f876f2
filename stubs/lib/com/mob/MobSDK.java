// Stand-in for MobSDK's com.mob.MobSDK: keeps the app context that ShareSDK's stand-in needs before it shares (the keys have no server to go to).
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;

    public static synchronized void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    public static synchronized Context getContext() {
        return context;
    }
}
