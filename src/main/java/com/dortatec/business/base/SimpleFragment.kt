package com.dortatec.business.base

/**
 * A BaseFragment with nothing of its own: pages shown in a workspace, such as the record list.
 */
open class SimpleFragment : BaseFragment()
