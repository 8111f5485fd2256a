// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus), not the SDK itself: written
// for this project. A filter list known by its URL; its rules are downloaded with OkHttp and kept
// in a file of the engine's folder.
package org.adblockplus.libadblockplus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Subscription {

    public static final String STATUS_OK = "synchronize_ok";
    public static final String STATUS_CONNECTION_ERROR = "synchronize_connection_error";
    public static final String STATUS_INVALID_DATA = "synchronize_invalid_data";
    public static final String STATUS_INVALID_URL = "synchronize_invalid_url";

    private final FilterEngine engine;
    private final String url;
    private volatile String title;
    private volatile List<Filter> filters = Collections.emptyList();
    private volatile boolean updating;
    private volatile String synchronizationStatus = "";
    private volatile long lastDownloadSuccess;

    Subscription(FilterEngine engine, String url) {
        this.engine = engine;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The list's "! Title:" header, or its URL before the list was downloaded. */
    public String getTitle() {
        String t = title;
        return t == null || t.isEmpty() ? url : t;
    }

    /** Whether the engine uses this list. */
    public boolean isListed() {
        return engine.isListed(this);
    }

    public boolean isUpdating() {
        return updating;
    }

    /**
     * Result of the last download: "synchronize_ok", "synchronize_connection_error",
     * "synchronize_invalid_data", "synchronize_invalid_url", or "" before the first one.
     */
    public String getSynchronizationStatus() {
        return synchronizationStatus;
    }

    long getLastDownloadSuccess() {
        return lastDownloadSuccess;
    }

    /** Number of rules read from the downloaded list. */
    public int getFilterCount() {
        return filters.size();
    }

    /** Downloads the list again in the background. */
    public void updateFilters() {
        engine.download(this);
    }

    List<Filter> getFilters() {
        return filters;
    }

    void setUpdating(boolean updating) {
        this.updating = updating;
    }

    void setSynchronizationStatus(String status) {
        this.synchronizationStatus = status;
    }

    void setLastDownloadSuccess(long time) {
        this.lastDownloadSuccess = time;
    }

    void setTitle(String title) {
        this.title = title;
    }

    /** Reads the rules and the header fields of a downloaded list. */
    void setContent(String content) {
        List<Filter> parsed = new ArrayList<>();
        for (String line : content.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("!")) {
                String header = trimmed.substring(1).trim();
                if (header.regionMatches(true, 0, "Title:", 0, 6)) {
                    title = header.substring(6).trim();
                }
                continue;
            }
            Filter filter = Filter.fromText(trimmed);
            if (filter != null) {
                parsed.add(filter);
            }
        }
        filters = Collections.unmodifiableList(parsed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Subscription && ((Subscription) o).url.equals(url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return getTitle();
    }
}
