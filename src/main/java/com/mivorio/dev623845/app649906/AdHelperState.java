/*
 * Compares a given network name with the ad_network string resource, which is read from the
 * context on every call.
 */
package com.mivorio.dev623845.app649906;

import android.content.Context;

public class AdHelperState {
    /**
     * @return True when the ad network setting (R.string.ad_network) is the given name.
     */
    public boolean isEnabled(Context context, String name) {
        return name.equals(context.getString(R.string.ad_network));
    }
}
