// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus), not the SDK itself: written
// for this project. Keeps the list of filter subscriptions (their URLs in "subscriptions.txt" and
// each downloaded list in "lists/" under its folder), downloads them with OkHttp and matches
// request URLs against their rules and its own rules.
package org.adblockplus.libadblockplus;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FilterEngine {

    private static final String TAG = "FilterEngine";

    private final File baseDir;
    private final OkHttpClient client;
    private final Map<String, Subscription> known = new LinkedHashMap<>();
    private final List<Subscription> listed = new ArrayList<>();
    private final List<Filter> customFilters = new ArrayList<>();
    private final ExecutorService downloads = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "FilterEngine-download");
        thread.setDaemon(true);
        return thread;
    });

    public FilterEngine(File baseDir, OkHttpClient client) {
        this.baseDir = baseDir;
        this.client = client != null ? client : new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        baseDir.mkdirs();
        load();
    }

    /** The subscription of [url]: the listed one, or a new unlisted one. */
    public synchronized Subscription getSubscription(String url) {
        Subscription subscription = known.get(url);
        if (subscription == null) {
            subscription = new Subscription(this, url);
            readStored(subscription);
            known.put(url, subscription);
        }
        return subscription;
    }

    /** The subscriptions in use, in the order they were added. */
    public synchronized List<Subscription> getListedSubscriptions() {
        return new ArrayList<>(listed);
    }

    /** Puts [subscription] into use; a list never downloaded is fetched. */
    public void addSubscription(Subscription subscription) {
        boolean download;
        synchronized (this) {
            if (listed.contains(subscription)) {
                return;
            }
            known.put(subscription.getUrl(), subscription);
            listed.add(subscription);
            saveList();
            download = subscription.getFilters().isEmpty() && !subscription.isUpdating();
        }
        if (download) {
            download(subscription);
        }
    }

    /** Stops using [subscription] and deletes its stored copy. */
    public synchronized void removeSubscription(Subscription subscription) {
        if (listed.remove(subscription)) {
            saveList();
            //noinspection ResultOfMethodCallIgnored
            listFile(subscription.getUrl()).delete();
        }
    }

    public synchronized boolean isListed(Subscription subscription) {
        return listed.contains(subscription);
    }

    /** Adds a rule of the engine's own (for example an allowlisting rule). */
    public synchronized void addFilter(Filter filter) {
        if (filter != null && !containsFilter(filter.getRaw())) {
            customFilters.add(filter);
        }
    }

    public synchronized void removeFilter(String raw) {
        for (int i = customFilters.size() - 1; i >= 0; i--) {
            if (customFilters.get(i).getRaw().equals(raw)) {
                customFilters.remove(i);
            }
        }
    }

    private synchronized boolean containsFilter(String raw) {
        for (Filter filter : customFilters) {
            if (filter.getRaw().equals(raw)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rule that decides a request for [url] made by the page [documentUrl] (null when
     * unknown): an exception rule that allows it, else a blocking rule that blocks it, else null.
     * A page allowlisted by a $document exception allows every request it makes.
     */
    public Filter matches(String url, String documentUrl) {
        String urlHost = hostOf(url);
        String documentHost = hostOf(documentUrl);
        List<Filter> rules = allFilters();
        if (documentUrl != null) {
            for (Filter rule : rules) {
                if (rule.getType() == Filter.Type.EXCEPTION && rule.isDocument()
                        && rule.matches(documentUrl, documentHost, documentHost)) {
                    return rule;
                }
            }
        }
        Filter blocking = null;
        for (Filter rule : rules) {
            if (rule.getType() == Filter.Type.BLOCKING && !rule.isDocument() && rule.matches(url, urlHost, documentHost)) {
                blocking = rule;
                break;
            }
        }
        if (blocking == null) {
            return null;
        }
        for (Filter rule : rules) {
            if (rule.getType() == Filter.Type.EXCEPTION && rule.matches(url, urlHost, documentHost)) {
                return rule;
            }
        }
        return blocking;
    }

    private synchronized List<Filter> allFilters() {
        List<Filter> all = new ArrayList<>(customFilters);
        for (Subscription subscription : listed) {
            all.addAll(subscription.getFilters());
        }
        return all;
    }

    static String hostOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            String host = URI.create(url.trim()).getHost();
            return host == null ? null : host.toLowerCase(Locale.ROOT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    void download(Subscription subscription) {
        synchronized (this) {
            if (subscription.isUpdating()) {
                return;
            }
            subscription.setUpdating(true);
        }
        downloads.execute(() -> {
            try {
                Request request;
                try {
                    request = new Request.Builder().url(subscription.getUrl()).build();
                } catch (IllegalArgumentException e) {
                    subscription.setSynchronizationStatus(Subscription.STATUS_INVALID_URL);
                    return;
                }
                try (Response response = client.newCall(request).execute()) {
                    ResponseBody body = response.body();
                    String content = body == null ? "" : body.string();
                    if (!response.isSuccessful() || !content.trim().startsWith("[Adblock")) {
                        subscription.setSynchronizationStatus(response.isSuccessful()
                                ? Subscription.STATUS_INVALID_DATA : Subscription.STATUS_CONNECTION_ERROR);
                        return;
                    }
                    subscription.setContent(content);
                    subscription.setLastDownloadSuccess(System.currentTimeMillis());
                    subscription.setSynchronizationStatus(Subscription.STATUS_OK);
                    synchronized (this) {
                        File file = listFile(subscription.getUrl());
                        //noinspection ResultOfMethodCallIgnored
                        file.getParentFile().mkdirs();
                        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
                        saveList();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "download of " + subscription.getUrl() + " failed", e);
                    subscription.setSynchronizationStatus(Subscription.STATUS_CONNECTION_ERROR);
                }
            } finally {
                subscription.setUpdating(false);
            }
        });
    }

    private void load() {
        File list = new File(baseDir, "subscriptions.txt");
        if (!list.exists()) {
            return;
        }
        try {
            for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                String[] parts = line.split("\t");
                if (parts.length == 0 || parts[0].isEmpty()) {
                    continue;
                }
                Subscription subscription = new Subscription(this, parts[0]);
                readStored(subscription);
                if (parts.length > 1 && !parts[1].isEmpty()) {
                    subscription.setSynchronizationStatus(parts[1]);
                }
                if (parts.length > 2) {
                    subscription.setLastDownloadSuccess(Long.parseLong(parts[2]));
                }
                known.put(subscription.getUrl(), subscription);
                listed.add(subscription);
            }
        } catch (IOException | NumberFormatException e) {
            Log.w(TAG, "cannot read " + list, e);
        }
    }

    private void readStored(Subscription subscription) {
        File file = listFile(subscription.getUrl());
        if (!file.exists()) {
            return;
        }
        try {
            subscription.setContent(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file, e);
        }
    }

    private void saveList() {
        StringBuilder text = new StringBuilder();
        for (Subscription subscription : listed) {
            text.append(subscription.getUrl()).append('\t')
                    .append(subscription.getSynchronizationStatus()).append('\t')
                    .append(subscription.getLastDownloadSuccess()).append('\n');
        }
        try {
            Files.write(new File(baseDir, "subscriptions.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "cannot write the subscription list", e);
        }
    }

    private File listFile(String url) {
        return new File(new File(baseDir, "lists"), sha1(url) + ".txt");
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
