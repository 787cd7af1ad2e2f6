/*
 * Scores a password by how many character classes it contains. Every class check also requires a
 * length of 8 to 16, so any other length scores 0. isValid accepts scores above zero, which means
 * at least two classes.
 */
package com.dortatec.business.accounts.password

import java.util.regex.Pattern

object PasswordValidator {

    fun isValid(pw: String): Boolean {
        return getStrength(pw) > 0
    }

    // 按包含的字符种类（数字、大写、小写、符号）计算强度：2 种为 1，3 种为 2，4 种为 3，其余为 0
    fun getStrength(pw: String): Int {
        var c = 0
        // Example: "abcdefgH" passes only the lowercase and uppercase checks, so c is 2 and the
        // strength is 1.
        if (Pattern.matches("^(?=.*\\d).{8,16}$", pw)) ++c
        if (Pattern.matches("^(?=.*[A-Z]).{8,16}$", pw)) ++c
        if (Pattern.matches("^(?=.*[a-z]).{8,16}$", pw)) ++c
        if (Pattern.matches("^(?=.*?[#?!@\$%^&*-+/()_.]).{8,16}\$", pw)) ++c
        return when (c) {
            2 -> 1
            3 -> 2
            4 -> 3
            else -> 0
        }
    }

}
