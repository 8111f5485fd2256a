// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus), not the SDK itself: written
// for this project. One filter rule in the simple Adblock syntax, parsed and matched in Java.
package org.adblockplus.libadblockplus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class Filter {

    /**
     * The SDK's Filter.Type also has comment, invalid and element hiding types, but this stub has
     * only these two. That is why fromText gives null for comments, headers and element hiding
     * rules instead of a typed filter.
     */
    public enum Type {
        BLOCKING,
        EXCEPTION
    }

    private final String raw;
    private final Type type;
    /** Host of a rule of the form ||host^ (then no pattern is needed), else null. */
    private final String anchoredHost;
    /** Lower-case text of a rule without any special character, else null. */
    private final String substring;
    private final Pattern pattern;
    private final List<String> includedDomains = new ArrayList<>();
    private final List<String> excludedDomains = new ArrayList<>();
    /** TRUE: third-party requests only, FALSE: first-party only, null: both. */
    private final Boolean thirdParty;
    /** An exception with $document: it allowlists whole pages. */
    private final boolean document;

    private Filter(String raw, Type type, String anchoredHost, String substring, Pattern pattern,
                   Boolean thirdParty, boolean document) {
        this.raw = raw;
        this.type = type;
        this.anchoredHost = anchoredHost;
        this.substring = substring;
        this.pattern = pattern;
        this.thirdParty = thirdParty;
        this.document = document;
    }

    public String getRaw() {
        return raw;
    }

    public Type getType() {
        return type;
    }

    public boolean isDocument() {
        return document;
    }

    /**
     * Parses one line of a filter list. Comments, headers, element hiding rules and lines that
     * cannot be read give null.
     */
    public static Filter fromText(String line) {
        if (line == null) {
            return null;
        }
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("!") || text.startsWith("[")
                || text.contains("##") || text.contains("#@#") || text.contains("#?#") || text.contains("#$#")) {
            return null;
        }
        Type type = Type.BLOCKING;
        String body = text;
        if (body.startsWith("@@")) {
            type = Type.EXCEPTION;
            body = body.substring(2);
        }
        Boolean thirdParty = null;
        boolean document = false;
        List<String> include = new ArrayList<>();
        List<String> exclude = new ArrayList<>();
        int dollar = body.lastIndexOf('$');
        if (dollar >= 0 && !(body.startsWith("/") && body.endsWith("/"))) {
            String options = body.substring(dollar + 1);
            body = body.substring(0, dollar);
            for (String option : options.split(",")) {
                String o = option.trim().toLowerCase(Locale.ROOT);
                if (o.equals("third-party")) {
                    thirdParty = Boolean.TRUE;
                } else if (o.equals("~third-party")) {
                    thirdParty = Boolean.FALSE;
                } else if (o.equals("document")) {
                    document = true;
                } else if (o.startsWith("domain=")) {
                    for (String domain : o.substring(7).split("\\|")) {
                        if (domain.startsWith("~")) {
                            exclude.add(domain.substring(1));
                        } else if (!domain.isEmpty()) {
                            include.add(domain);
                        }
                    }
                }
                // Content type options are not told apart: the rule applies to every request.
            }
        }
        if (body.isEmpty() || body.equals("*")) {
            if (!document && include.isEmpty()) {
                return null;
            }
            body = "*";
        }
        String anchoredHost = null;
        String substring = null;
        Pattern pattern = null;
        try {
            if (body.length() > 2 && body.startsWith("/") && body.endsWith("/")) {
                pattern = Pattern.compile(body.substring(1, body.length() - 1), Pattern.CASE_INSENSITIVE);
            } else if (body.startsWith("||") && body.endsWith("^") && isPlainHost(body.substring(2, body.length() - 1))) {
                anchoredHost = body.substring(2, body.length() - 1).toLowerCase(Locale.ROOT);
            } else if (isPlain(body)) {
                substring = body.toLowerCase(Locale.ROOT);
            } else {
                pattern = Pattern.compile(toRegex(body), Pattern.CASE_INSENSITIVE);
            }
        } catch (RuntimeException e) {
            return null;
        }
        Filter filter = new Filter(text, type, anchoredHost, substring, pattern, thirdParty, document);
        filter.includedDomains.addAll(include);
        filter.excludedDomains.addAll(exclude);
        return filter;
    }

    /** A rule that allowlists every page on [domain] and its subdomains. */
    public static Filter domainAllowlist(String domain) {
        return fromText("@@||" + domain.toLowerCase(Locale.ROOT) + "^$document");
    }

    private static boolean isPlainHost(String host) {
        return !host.isEmpty() && host.matches("[A-Za-z0-9.-]+");
    }

    private static boolean isPlain(String body) {
        for (int i = 0; i < body.length(); i++) {
            char c = body.charAt(i);
            if (c == '*' || c == '^' || c == '|') {
                return false;
            }
        }
        return true;
    }

    private static String toRegex(String body) {
        StringBuilder regex = new StringBuilder();
        int start = 0;
        int end = body.length();
        if (body.startsWith("||")) {
            regex.append("^[a-z][a-z0-9+.-]*://([^/?#]*\\.)?");
            start = 2;
        } else if (body.startsWith("|")) {
            regex.append('^');
            start = 1;
        }
        boolean anchoredEnd = end > start && body.charAt(end - 1) == '|';
        if (anchoredEnd) {
            end--;
        }
        for (int i = start; i < end; i++) {
            char c = body.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '^') {
                regex.append("(?:[^\\w\\-.%]|$)");
            } else if (Character.isLetterOrDigit(c)) {
                regex.append(c);
            } else {
                regex.append('\\').append(c);
            }
        }
        if (anchoredEnd) {
            regex.append('$');
        }
        return regex.toString();
    }

    /**
     * Whether this rule applies to a request for [url] made by a page on [documentHost]
     * (null when unknown). [urlHost] is the host of [url].
     */
    boolean matches(String url, String urlHost, String documentHost) {
        if (!appliesOn(documentHost)) {
            return false;
        }
        if (thirdParty != null && documentHost != null) {
            boolean isThirdParty = !sameSite(urlHost, documentHost);
            if (isThirdParty != thirdParty) {
                return false;
            }
        }
        if (anchoredHost != null) {
            return urlHost != null && (urlHost.equals(anchoredHost) || urlHost.endsWith("." + anchoredHost));
        }
        if (substring != null) {
            return substring.equals("*") || url.toLowerCase(Locale.ROOT).contains(substring);
        }
        return pattern != null && pattern.matcher(url).find();
    }

    private boolean appliesOn(String documentHost) {
        if (includedDomains.isEmpty() && excludedDomains.isEmpty()) {
            return true;
        }
        if (documentHost == null) {
            return includedDomains.isEmpty();
        }
        for (String domain : excludedDomains) {
            if (onDomain(documentHost, domain)) {
                return false;
            }
        }
        if (includedDomains.isEmpty()) {
            return true;
        }
        for (String domain : includedDomains) {
            if (onDomain(documentHost, domain)) {
                return true;
            }
        }
        return false;
    }

    static boolean onDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static boolean sameSite(String a, String b) {
        if (a == null || b == null) {
            return true;
        }
        return onDomain(a, b) || onDomain(b, a);
    }

    @Override
    public String toString() {
        return raw;
    }
}
