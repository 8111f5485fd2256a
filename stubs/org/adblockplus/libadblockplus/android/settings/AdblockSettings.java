// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus.android.settings), not the SDK
// itself: written for this project. The user's ad-block choices.
package org.adblockplus.libadblockplus.android.settings;

import java.util.ArrayList;
import java.util.List;

public class AdblockSettings {

    private volatile boolean adblockEnabled = true;
    private List<String> allowlistedDomains = new ArrayList<>();

    public boolean isAdblockEnabled() {
        return adblockEnabled;
    }

    public void setAdblockEnabled(boolean adblockEnabled) {
        this.adblockEnabled = adblockEnabled;
    }

    /** The allowlisted domains; the list can be changed in place and then saved. */
    public List<String> getAllowlistedDomains() {
        return allowlistedDomains;
    }

    public void setAllowlistedDomains(List<String> allowlistedDomains) {
        this.allowlistedDomains = allowlistedDomains == null ? new ArrayList<>() : new ArrayList<>(allowlistedDomains);
    }

    @Override
    public String toString() {
        return "AdblockSettings{enabled=" + adblockEnabled + ", allowlisted=" + allowlistedDomains + "}";
    }
}
