/*
 * Converts raw domain-list lines into DomainName values through the pattern on DomainName,
 * dropping lines that do not match it in full.
 */
package app.util

import app.domain.DomainName

/** Turns the lines of the domain lists into DomainName. */
object DomainParser {
    /**
     * Splits each line with DomainName.DOMAIN_PATTERN into scheme, "www." and host; a line without
     * a scheme gets "http://", and a line with no host is skipped. For example,
     * "https://www.example.com" gives ("https://", "example.com", true).
     */
    @JvmStatic
    fun parse(lines: List<String>): List<DomainName> = lines.mapNotNull { line ->
        val match = DomainName.DOMAIN_PATTERN.matchEntire(line) ?: return@mapNotNull null
        // Group 3 is the host, group 1 the scheme and group 2 the www part; only a non-empty group
        // 2 sets the flag.
        val host = match.groupValues[3]
        if (host.isEmpty()) null else DomainName(match.groupValues[1].ifEmpty { "http://" }, host, match.groupValues[2].isNotEmpty())
    }
}
