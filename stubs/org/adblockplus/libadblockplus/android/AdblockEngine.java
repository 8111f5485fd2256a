// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus.android), not the SDK itself:
// written for this project. The engine the app talks to: on/off switch, allowlisted domains and
// the decision whether a request is blocked, over a FilterEngine.
package org.adblockplus.libadblockplus.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.adblockplus.libadblockplus.Filter;
import org.adblockplus.libadblockplus.FilterEngine;

public final class AdblockEngine {

    private final FilterEngine filterEngine;
    private volatile boolean enabled = true;
    private final List<String> allowlistedDomains = new ArrayList<>();

    public AdblockEngine(FilterEngine filterEngine) {
        this.filterEngine = filterEngine;
    }

    public FilterEngine getFilterEngine() {
        return filterEngine;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Replaces the allowlisted domains with [domains]. */
    public synchronized void initAllowlistedDomains(List<String> domains) {
        for (String domain : new ArrayList<>(allowlistedDomains)) {
            removeDomainAllowlistingFilter(domain);
        }
        if (domains != null) {
            for (String domain : domains) {
                addDomainAllowlistingFilter(domain);
            }
        }
    }

    /** Lets every request of pages on [domain] (and its subdomains) through. */
    public synchronized void addDomainAllowlistingFilter(String domain) {
        String key = normalize(domain);
        if (key.isEmpty() || allowlistedDomains.contains(key)) {
            return;
        }
        allowlistedDomains.add(key);
        filterEngine.addFilter(Filter.domainAllowlist(key));
    }

    public synchronized void removeDomainAllowlistingFilter(String domain) {
        String key = normalize(domain);
        if (allowlistedDomains.remove(key)) {
            filterEngine.removeFilter(Filter.domainAllowlist(key).getRaw());
        }
    }

    /**
     * Whether a request for [url] made by the page [documentUrl] (may be null) is blocked: the
     * engine is on and a blocking rule, not outweighed by an exception, matches.
     */
    public boolean matches(String url, String documentUrl) {
        if (!enabled || url == null) {
            return false;
        }
        Filter filter = filterEngine.matches(url, documentUrl);
        return filter != null && filter.getType() == Filter.Type.BLOCKING;
    }

    private static String normalize(String domain) {
        return domain == null ? "" : domain.trim().toLowerCase(Locale.ROOT);
    }
}
