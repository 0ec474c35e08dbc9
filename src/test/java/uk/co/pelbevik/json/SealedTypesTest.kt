/*
 * Checks that a SealedTypes module on a plain ObjectMapper adds type tags only to sealed
 * hierarchies. It also checks that standardObjectMapper keeps an explicit JsonTypeInfo annotation
 * on a sealed class.
 */
package uk.co.pelbevik.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.fasterxml.jackson.module.kotlin.readValue
import dev.pelbevik.json.standardObjectMapper
import kotlin.test.Test
import kotlin.test.assertEquals

sealed class Fruit
data class Apple(val weight: Int) : Fruit()
data class Plain(val weight: Int)

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
sealed class Wrapped
data class Box(val size: Int) : Wrapped()

class SealedTypesTest {
    @Test
    fun `module tags sealed hierarchies only, and explicit annotations take precedence`() {
        // The Kotlin module is registered first, and SealedTypes is given SIMPLE_NAME ids under a
        // type property.
        val mapper = ObjectMapper().registerModule(KotlinModule.Builder().build())
            .registerModule(SealedTypes(JsonTypeInfo(use = JsonTypeInfo.Id.SIMPLE_NAME, property = "type")))
        val json = """{"type":"Apple","weight":3}"""
        assertEquals(json, mapper.writerFor(Fruit::class.java).writeValueAsString(Apple(3)))
        assertEquals(Apple(3), mapper.readValue<Fruit>(json))
        // Plain is not sealed, so no type property is added.
        assertEquals("""{"weight":3}""", mapper.writeValueAsString(Plain(3)))
        val standard = standardObjectMapper()
        val wrapped = """{"Box":{"size":1}}"""
        // WRAPPER_OBJECT nests the value under its type name instead of adding a type property.
        assertEquals(wrapped, standard.writerFor(Wrapped::class.java).writeValueAsString(Box(1)))
        assertEquals(Box(1), standard.readValue<Wrapped>(wrapped))
    }
}
