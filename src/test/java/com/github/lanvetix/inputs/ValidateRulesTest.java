/*
 * Tests the text rules from ValidateMessages.get() and ValidateRules, each with one passing and
 * one failing value, then tests CouponValidator chaining. In that chain, add with a supplier
 * starts a field and the following add(rule) applies to that field. validate reports only the
 * first failure of each run through the listener.
 */
package com.github.lanvetix.inputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules that the login, seller, meeting and coupon forms use. */
public class ValidateRulesTest {

    @Test
    public void notNull() {
        ValidateRule rule = ValidateMessages.get().notNull("required");
        assertTrue(rule.check("a"));
        // A single space fails, so whitespace-only text counts as missing, not only empty text.
        assertFalse(rule.check(" "));
        assertEquals("required", rule.getMessage());
    }

    @Test
    public void phone() {
        ValidateRule rule = ValidateMessages.get().phone("bad phone");
        // Eleven digits pass and ten fail.
        assertTrue(rule.check("13800138000"));
        assertFalse(rule.check("1380013800"));
    }

    @Test
    public void minLength() {
        // Both bounds are inclusive: length 4 passes minLength(4) and 3 fails; maxLength(3) takes
        // 3 and rejects 4.
        assertTrue(ValidateRules.minLength(4).check("user"));
        assertFalse(ValidateRules.minLength(4).check("usr"));
    }

    @Test
    public void maxLength() {
        assertTrue(ValidateRules.maxLength(3).check("abc"));
        assertFalse(ValidateRules.maxLength(3).check("abcd"));
    }

    @Test
    public void minAndMax() {
        // min and max compare the text as a number and accept the bound itself.
        assertTrue(ValidateRules.min(1).check("1"));
        assertFalse(ValidateRules.min(1).check("0"));
        assertTrue(ValidateRules.max(365).check("365"));
        assertFalse(ValidateRules.max(365).check("366"));
    }

    @Test
    public void range() {
        assertTrue(ValidateRules.range(1, 1000).check("1000"));
        assertFalse(ValidateRules.range(1, 1000).check("1001"));
        // Text that is not a number fails the range check instead of throwing.
        assertFalse(ValidateRules.range(1, 1000).check("abc"));
    }

    @Test
    public void customChecker() {
        ValidateRule rule = new ValidateRule(value -> value.startsWith("A"));
        assertTrue(rule.check("A1"));
        assertFalse(rule.check("B1"));
    }

    @Test
    public void validatorStopsAtFirstFailureAndReportsItsMessage() {
        // One-element arrays let the suppliers read values that the test changes between
        // validations.
        final String[] name = {""};
        final String[] count = {"5000"};
        List<String> messages = new ArrayList<>();
        CouponValidator validator = new CouponValidator()
                .add(() -> name[0], ValidateMessages.get().notNull("name required"))
                .add(() -> count[0])
                .add(ValidateRules.range(1, 1000).message("out of range"))
                .setListener((target, message) -> messages.add(message));

        // The name is empty, so validation stops at its rule and only "name required" is reported;
        // the 5000 count yields no message.
        assertFalse(validator.validate());
        name[0] = "Lee";
        // The name now passes, and 5000 is above 1000, so "out of range" is reported.
        assertFalse(validator.validate());
        count[0] = "10";
        assertTrue(validator.validate());
        // One message for each failed run and none for the passing one.
        assertEquals(List.of("name required", "out of range"), messages);
    }
}
