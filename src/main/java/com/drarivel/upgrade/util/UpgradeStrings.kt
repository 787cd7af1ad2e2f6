/*
 * String checks for download URLs: an http or https scheme in any letter case, and a lowercase
 * .apk ending.
 */
package com.drarivel.upgrade.util

fun String.isHttpUrl() = this.isNotEmpty()
                                && (startsWith(prefix = "http://", ignoreCase = true)
                                    || startsWith(prefix = "https://", ignoreCase = true))

fun String.isApkUrl() = isNotEmpty() && endsWith(suffix = ".apk", ignoreCase = false)
