/*
 * Holds extra merchant settings; logo and companyId are private, so they have no public getters.
 */
package com.dortatec.sdk.coupon.user.info

class ConfigItem constructor(
		private val logo: String,
		val telephone: String,
		val officialUrl: String,
		val agreement: String,
		private val companyId: String
)
