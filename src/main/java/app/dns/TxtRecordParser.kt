/*
 * Pulls the first non-empty TXT answer out of a DNS-over-HTTPS JSON reply.
 */
package app.dns

import org.json.JSONObject

object TxtRecordParser {
    /**
     * Reads the first TXT answer of a DNS JSON response ({"Answer":[{"type":16,"data":"\"...\""}]})
     * without its quotes; null when there is none or the response is not valid JSON.
     */
    @JvmStatic
    fun parse(response: String): String? {
        return try {
            val answers = JSONObject(response).optJSONArray("Answer") ?: return null
            for (i in 0 until answers.length()) {
                val answer = answers.optJSONObject(i) ?: continue
                // Only type 16 entries count; an entry with no type reads as 0 and is skipped.
                if (answer.optInt("type") != 16) continue
                // After trimming, one quote is stripped from each end, e.g. "abc" in quotes
                // becomes abc; an empty result moves on to the next answer.
                val data = answer.optString("data").trim().removePrefix("\"").removeSuffix("\"")
                if (data.isNotEmpty()) return data
            }
            null
        } catch (e: Exception) {
            null
        }
    }
}
