package com.dortatec.business.base

import android.support.v4.app.Fragment

/**
 * A plain support fragment, for pages that need none of BaseFragment's event-bus and back-key
 * handling.
 */
open class SimpleFragment : Fragment()
