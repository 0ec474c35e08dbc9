package uk.co.pelbevik.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.JavaType
import com.fasterxml.jackson.databind.cfg.MapperConfig
import com.fasterxml.jackson.databind.introspect.AnnotatedClass
import com.fasterxml.jackson.databind.introspect.NopAnnotationIntrospector
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder
import com.fasterxml.jackson.databind.jsontype.impl.StdTypeResolverBuilder
import kotlin.reflect.KClass
import kotlin.reflect.full.allSuperclasses

/**
 * Jackson annotation introspector that gives sealed classes, and classes with a sealed superclass,
 * the configured type info. See [SealedTypes].
 */
class SealedClassTypeResolvers(private val typeInfo: JsonTypeInfo) : NopAnnotationIntrospector() {
    /**
     * A builder is returned for a sealed type and for every class below one at any depth, so
     * concrete subtypes also write and expect the type property. allSuperclasses includes
     * interfaces, so sealed interfaces count too.
     */
    override fun findTypeResolver(config: MapperConfig<*>, ac: AnnotatedClass, baseType: JavaType): TypeResolverBuilder<*>? {
        val sealed: KClass<*>? = baseType.rawClass.kotlin.let {
            if (it.isSealed) it else it.allSuperclasses.firstOrNull { superclass ->
                superclass.isSealed
            }
        }
        // no sealed class in the hierarchy: leave type resolution to other introspectors
        return if (sealed == null) null else
            StdTypeResolverBuilder().init(JsonTypeInfo.Value.from(typeInfo), null)
    }
}
