package app.domains

import android.os.LocaleList
import android.text.TextUtils
import app.base.BaseApplication
import app.domain.DomainName
import app.util.DomainAssets
import app.util.DomainParser
import java.io.IOException
import java.util.Locale

class CountryCodesLoader(private val context: BaseApplication) {
    /**
     * Collects the domains of each default-locale country that has an asset directory, plus
     * "global", and parses them together.
     */
    suspend operator fun invoke(): List<DomainName> {
        // 1. country codes of the default locales
        val locales = LocaleList.getDefault()
        // Keeps the locale preference order and drops repeated countries. For example, en-US and
        // es-US add "us" only once.
        val results = LinkedHashSet<String>()
        for (i in 0 until locales.size()) {
            val locale = locales[i]
            val countryCode = locale.country
            if (!TextUtils.isEmpty(countryCode)) {
                // Lowercased with Locale.US so the directory names match on devices whose locale
                // has other case rules, such as Turkish.
                results.add(countryCode.lowercase(Locale.US))
            }
        }

        // 2. list the country directories in the assets
        val urls = LinkedHashSet<String>()
        val available = LinkedHashSet<String>()
        val assets = context.assets
        // If the "domains" folder is missing or unreadable, available stays empty and only
        // "global" is loaded.
        try {
            assets.list("domains")
        } catch (e: IOException) {
            null
        }?.also {
            available.addAll(it)
        }

        // 3. keep the countries that have a directory
        val countryCodeDirs = ArrayList<String>()
        for (countryCode in results) {
            if (available.contains(countryCode)) {
                countryCodeDirs.add(countryCode)
            }
        }

        // 4. load the domains of each matching country
        countryCodeDirs.forEach {
            DomainAssets.load(context, urls, it)
        }
        // 4a. add "global" always
        DomainAssets.load(context, urls, "global")

        return DomainParser.parse(urls.toList())
    }
}
