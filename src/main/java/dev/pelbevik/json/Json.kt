/*
 * Builds a Jackson ObjectMapper with Kotlin, java.time and sealed-class support, where the
 * caller's lambdas can adjust the first two modules before registration. By default, sealed
 * hierarchies carry a "type" property holding the class's simple name.
 */
package dev.pelbevik.json

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.KotlinModule
import uk.co.pelbevik.json.SealedTypes

fun standardObjectMapper(
        configureKotlin: KotlinModule.Builder.() -> Unit = {},
        configureJavaTime: JavaTimeModule.() -> Unit = {},
        sealedTypeInfo: JsonTypeInfo = JsonTypeInfo(use = JsonTypeInfo.Id.SIMPLE_NAME, property = "type")
): ObjectMapper = ObjectMapper().apply {
    registerModule(KotlinModule.Builder().apply(configureKotlin).build())

    registerModule(JavaTimeModule().apply(configureJavaTime))

    // Applies sealedTypeInfo to every sealed class and every subclass of one.
    registerModule(SealedTypes(sealedTypeInfo))

    setSerializationInclusion(JsonInclude.Include.NON_NULL)
    // Unknown JSON properties are skipped instead of failing deserialization.
    configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    configure(JsonParser.Feature.USE_FAST_BIG_NUMBER_PARSER, true)
    configure(JsonParser.Feature.USE_FAST_DOUBLE_PARSER, true)
    // java.time values are written as ISO-8601 text, not numeric timestamps.
    configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
    configure(SerializationFeature.WRITE_DURATIONS_AS_TIMESTAMPS, false)
}
