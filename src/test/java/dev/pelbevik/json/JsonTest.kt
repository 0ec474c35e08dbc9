/*
 * Round-trips small Kotlin types through the mapper that standardObjectMapper returns: a data
 * class with java.time fields, a sealed class with a nested sealed subclass and an object, and a
 * sealed interface. Each test compares the written JSON to an exact string and then reads it back.
 * Any change in property order, tag name or date format therefore breaks these tests. The last
 * test passes non-default arguments to show that each parameter reaches its target.
 */
package dev.pelbevik.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.exc.InvalidTypeIdException
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer
import com.fasterxml.jackson.module.kotlin.KotlinFeature
import com.fasterxml.jackson.module.kotlin.readValue
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotSame
import kotlin.test.assertSame

data class Event(val day: LocalDate, val at: Instant, val took: Duration, val note: String?)

sealed class Shape
data class Circle(val radius: Int) : Shape()
sealed class Polygon : Shape()
data class Square(val side: Int) : Polygon()
object Empty : Shape()
data class Drawing(val shapes: List<Shape>)

sealed interface Animal
data class Dog(val name: String) : Animal

class JsonTest {
    private val mapper = standardObjectMapper()

    @Test
    fun `defaults write ISO-8601 strings, leave out nulls and skip unknown properties`() {
        val event = Event(LocalDate.of(2026, 1, 2), Instant.parse("2026-01-02T03:04:05Z"), Duration.ofMinutes(90), null)
        val json = mapper.writeValueAsString(event)
        // The null note is left out, and Duration.ofMinutes(90) is written as PT1H30M.
        assertEquals("""{"day":"2026-01-02","at":"2026-01-02T03:04:05Z","took":"PT1H30M"}""", json)
        // The JSON has only one closing brace, so the replace adds an unknown extra property. The
        // read still succeeds, and the missing note comes back as null.
        assertEquals(event, mapper.readValue(json.replace("}", ""","extra":1}""")))
    }

    @Test
    fun `sealed hierarchies are tagged with the simple class name`() {
        val square = Square(2)
        val json = """{"type":"Square","side":2}"""
        assertEquals(json, mapper.writeValueAsString(square))
        // The tag is written whether the static type is the concrete Square or the Shape base.
        assertEquals(json, mapper.writerFor(Shape::class.java).writeValueAsString(square))
        assertEquals("""{"shapes":[$json]}""", mapper.writeValueAsString(Drawing(listOf(square))))
        assertEquals(square, mapper.readValue<Shape>(json))
        assertEquals(square, mapper.readValue<Square>(json))
        assertEquals(Dog("Rex"), mapper.readValue<Animal>(mapper.writeValueAsString(Dog("Rex"))))
        assertFailsWith<InvalidTypeIdException> { mapper.readValue<Shape>("""{"type":"Triangle","side":2}""") }
        // An unknown type name and a missing type property both fail rather than falling back to
        // some subtype.
        assertFailsWith<InvalidTypeIdException> { mapper.readValue<Shape>("""{"side":2}""") }
    }

    @Test
    fun `parameters reach the sealed type info, the Kotlin module and the JavaTimeModule`() {
        val kind = standardObjectMapper(sealedTypeInfo = JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "kind"))
        val tagged = kind.writeValueAsString(Circle(1))
        assertEquals("""{"kind":"Circle","radius":1}""", tagged)
        assertEquals(Circle(1), kind.readValue<Shape>(tagged))
        // Without SingletonSupport, reading Empty yields a new instance rather than the Kotlin
        // object itself.
        assertNotSame(Empty, mapper.readValue<Shape>("""{"type":"Empty"}"""))
        val singletons = standardObjectMapper(configureKotlin = { enable(KotlinFeature.SingletonSupport) })
        assertSame(Empty, singletons.readValue<Shape>("""{"type":"Empty"}"""))
        val basic = standardObjectMapper(configureJavaTime = {
            addSerializer(LocalDate::class.java, LocalDateSerializer(DateTimeFormatter.BASIC_ISO_DATE))
        })
        // BASIC_ISO_DATE drops the dashes, which shows that the added serializer replaces the
        // default ISO format.
        assertEquals("\"20260102\"", basic.writeValueAsString(LocalDate.of(2026, 1, 2)))
    }
}
