/*
 * Provides one parser per search engine; each turns a raw response body into suggestion strings.
 * Parsing goes through the query mappers or JSONArray. Every parser runs inside wrap, so a JSON
 * error comes out as MalformedResponseException and keeps the original cause.
 */
package app.suggestions

import app.serialization.MalformedResponseException
import org.json.JSONArray
import org.json.JSONException
import app.database.queries.ParamQueryMapper
import app.database.queries.QueryResultMapper

/**
 * Reads the suggestion responses of search engines. Each throws MalformedResponseException for a
 * response of the wrong shape.
 */
@Suppress("UNCHECKED_CAST")
object SuggestionParsers {
    /** OpenSearch form: ["query", ["s1", "s2", ...]]. */
    @JvmField
    val generic: (String) -> List<String> = { json ->
        wrap { QueryResultMapper(1).invoke(json) as List<String> }
    }

    /** Daum: {"items": ["s1|...", ...]}; the part before '|' is the suggestion. */
    @JvmField
    val daum: (String) -> List<String> = { json ->
        wrap { (ParamQueryMapper("items", 0).invoke(json) as List<String>).map { it.substringBefore('|') } }
    }

    /** Azerdict: a plain JSON array of suggestions. */
    @JvmField
    val azerdict: (String) -> List<String> = { json ->
        wrap {
            // A body that is not a JSON array throws JSONException here, and wrap rethrows it.
            val array = JSONArray(json)
            // Reads the elements by index, in response order.
            List(array.length()) { array.getString(it) }
        }
    }

    /** Qwant: {"data": {"items": [{"value": "s1"}, ...]}}. */
    @JvmField
    val qwant: (String) -> List<String> = { json ->
        wrap { QueryResultMapper(0).invoke(json) as List<String> }
    }

    /**
     * Only JSONException is translated; any other exception leaves the parser as it is.
     */
    private inline fun wrap(block: () -> List<String>): List<String> = try {
        block()
    } catch (e: JSONException) {
        throw MalformedResponseException(e.message, e)
    }
}
