package com.dortatec.httplibrary

/**
 * Marks a service method whose Params body is sent without the token.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CloseToken
