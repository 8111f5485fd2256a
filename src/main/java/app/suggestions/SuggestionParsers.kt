package app.suggestions

import app.serialization.MalformedResponseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the suggestion responses of search engines. Each throws MalformedResponseException for a
 * response of the wrong shape.
 */
object SuggestionParsers {
    /** OpenSearch form: ["query", ["s1", "s2", ...]]. */
    @JvmField
    val generic: (String) -> List<String> = { json ->
        wrap {
            val array = JSONArray(json).getJSONArray(1)
            List(array.length()) { array.getString(it) }
        }
    }

    /** Daum: {"items": ["s1|...", ...]}; the part before '|' is the suggestion. */
    @JvmField
    val daum: (String) -> List<String> = { json ->
        wrap {
            val items = JSONObject(json).getJSONArray("items")
            List(items.length()) { items.getString(it).substringBefore('|') }
        }
    }

    /** Azerdict: a plain JSON array of suggestions. */
    @JvmField
    val azerdict: (String) -> List<String> = { json ->
        wrap {
            val array = JSONArray(json)
            List(array.length()) { array.getString(it) }
        }
    }

    /** Qwant: {"data": {"items": [{"value": "s1"}, ...]}}. */
    @JvmField
    val qwant: (String) -> List<String> = { json ->
        wrap {
            val items = JSONObject(json).getJSONObject("data").getJSONArray("items")
            List(items.length()) { items.getJSONObject(it).getString("value") }
        }
    }

    private inline fun wrap(block: () -> List<String>): List<String> = try {
        block()
    } catch (e: JSONException) {
        throw MalformedResponseException(e.message, e)
    }
}
