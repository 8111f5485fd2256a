// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus.android.settings), not the SDK
// itself: written for this project. Where the ad-block settings are kept.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

public abstract class AdblockSettingsStorage {

    /** The stored settings, or null when none were saved yet. */
    public abstract AdblockSettings load();

    public abstract void save(AdblockSettings settings);

    /** Settings for a first run: blocking on, nothing allowlisted. */
    public static AdblockSettings getDefaultSettings(Context context) {
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(true);
        return settings;
    }
}
