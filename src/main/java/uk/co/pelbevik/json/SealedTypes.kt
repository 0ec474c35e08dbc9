package uk.co.pelbevik.json

import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.fasterxml.jackson.databind.Module
import com.fasterxml.jackson.databind.module.SimpleModule

/**
 * Module that appends [SealedClassTypeResolvers] as an annotation introspector, so sealed
 * hierarchies use the given @JsonTypeInfo value.
 */
class SealedTypes private constructor(private val sealedClassResolvers: SealedClassTypeResolvers) : SimpleModule() {
    constructor(typeInfo: JsonTypeInfo): this(SealedClassTypeResolvers(typeInfo))
    override fun setupModule(context: Module.SetupContext) {
        // This is appended rather than inserted, so it is consulted only when earlier
        // introspectors return null. Explicit @JsonTypeInfo annotations still take precedence.
        context.appendAnnotationIntrospector(sealedClassResolvers)
    }
}
