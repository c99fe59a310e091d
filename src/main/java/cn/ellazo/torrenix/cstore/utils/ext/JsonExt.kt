@file:JvmName("JsonExtKt")

package cn.ellazo.torrenix.cstore.utils.ext

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The string as a JSON object; an empty object when it is not one. */
fun String?.toJsonObject(): JsonObject = toJsonObject(this)

@JvmName("parseJsonObject")
fun toJsonObject(json: String?): JsonObject = try {
    JsonParser.parseString(json ?: "").takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
} catch (e: Exception) {
    JsonObject()
}
