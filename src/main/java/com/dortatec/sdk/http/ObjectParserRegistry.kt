package com.dortatec.sdk.http

/**
 * Maps a class to the JSON parser registered for it, and fails loudly on lookup when no parser has
 * been registered for that exact class.
 */
object ObjectParserRegistry {
    private val parsers = hashMapOf<Class<out Any>, JsonParser<*>>()

    @JvmStatic
    fun getParser(type: Class<out Any>): JsonParser<*> {
        // The lookup uses the exact `Class` key, so a parser registered for a supertype is not
        // found for a subtype.
        return parsers[type] ?: throw RuntimeException("ObjectJSONParser for $type is not defined, Call <${this.javaClass.simpleName}.register()>")
    }

    @JvmStatic
    fun register(type: Class<out Any>, parser: JsonParser<*>) {
        // Registering the same type again replaces the earlier parser.
        parsers[type] = parser
    }
}
