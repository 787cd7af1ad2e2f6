/*
 * Holds checker settings in one lazily created instance; ui must be assigned before it is read,
 * while listener starts as a no-op callback.
 */
package com.drarivel.upgrade.checker

import com.drarivel.upgrade.ui.AbstractUpgradeUI
import kotlin.properties.Delegates

class CheckerBuilder private constructor() {

    internal var ui : AbstractUpgradeUI by Delegates.notNull()
    internal var listener : ICheckerCallback by Delegates.notNull()

    internal var requestMethod = HttpRequestMethod.GET
    internal var url = ""
    internal var enabled = true
        private set

    private var defaultListener : ICheckerCallback? = NoOpCheckerCallback

    init {
        // defaultListener is set before this block runs, so listener can be read safely even
        // before a caller assigns one.
        defaultListener?.let { listener = it }
    }

    object InstanceHolder {
        /**
         * With the constructor private, this lazy property is the only way to get a builder.
         */
        val builder by lazy { CheckerBuilder() }
    }
}
