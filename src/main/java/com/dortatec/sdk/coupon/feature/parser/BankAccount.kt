/*
 * Immutable value that holds a name, a bank, an account and a mobile number.
 */
package com.dortatec.sdk.coupon.feature.parser

data class BankAccount(val name: String, val bank: String, val account: String, val mobile: String)
