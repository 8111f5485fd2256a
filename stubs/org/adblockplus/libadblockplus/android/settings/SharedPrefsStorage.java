// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus.android.settings), not the SDK
// itself: written for this project. Keeps the ad-block settings in SharedPreferences.
package org.adblockplus.libadblockplus.android.settings;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedPrefsStorage extends AdblockSettingsStorage {

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_ALLOWLISTED = "allowlisted_domains";

    private final SharedPreferences prefs;

    public SharedPrefsStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public AdblockSettings load() {
        if (!prefs.contains(KEY_ENABLED)) {
            return null;
        }
        AdblockSettings settings = new AdblockSettings();
        settings.setAdblockEnabled(prefs.getBoolean(KEY_ENABLED, true));
        List<String> domains = new ArrayList<>();
        for (String domain : prefs.getString(KEY_ALLOWLISTED, "").split("\n")) {
            if (!domain.trim().isEmpty()) {
                domains.add(domain.trim());
            }
        }
        settings.setAllowlistedDomains(domains);
        return settings;
    }

    @Override
    public void save(AdblockSettings settings) {
        StringBuilder domains = new StringBuilder();
        for (String domain : settings.getAllowlistedDomains()) {
            if (domain != null && !domain.trim().isEmpty()) {
                domains.append(domain.trim()).append('\n');
            }
        }
        prefs.edit()
                .putBoolean(KEY_ENABLED, settings.isAdblockEnabled())
                .putString(KEY_ALLOWLISTED, domains.toString())
                .commit();
    }
}
