/*
 * Pins PasswordValidator by examples. Lowercase alone gives strength 0, each added digit,
 * uppercase or symbol kind raises it by one up to 3, lengths 7 and 17 give 0 whatever the mix, and
 * "123456" is not valid while "Merchant123" is.
 */
package com.dortatec.business.accounts.password

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The strength of a password: kinds of characters (digit, upper, lower, symbol) in 8–16 characters. */
class PasswordValidatorTest {

    @Test
    fun strengthCountsTheKindsOfCharacters() {
        assertEquals(0, PasswordValidator.getStrength("abcdefgh"))
        assertEquals(1, PasswordValidator.getStrength("abcd1234"))
        assertEquals(2, PasswordValidator.getStrength("Abcd1234"))
        assertEquals(3, PasswordValidator.getStrength("Abcd123!"))
    }

    @Test
    fun onlyEightToSixteenCharactersCount() {
        // Seven characters with all four kinds still score 0; sixteen score 3, and one more
        // character drops to 0.
        assertEquals(0, PasswordValidator.getStrength("Ab1!xyz"))
        assertEquals(3, PasswordValidator.getStrength("Ab1!Ab1!Ab1!Ab1!"))
        assertEquals(0, PasswordValidator.getStrength("Ab1!Ab1!Ab1!Ab1!x"))
    }

    @Test
    fun aPasswordOfStrengthZeroIsTheWeakOneThatMustBeChanged() {
        assertFalse(PasswordValidator.isValid("123456"))
        assertTrue(PasswordValidator.isValid("Merchant123"))
    }
}
