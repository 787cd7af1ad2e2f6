/*
 * Runs MaxNumberWatcher on real EditText fields and checks both the text it leaves in the field
 * and the value it passes to onInputChanged. Each field gets its own watcher with its own zero
 * rule and maximum, but every watcher appends to the one shared reported list, so the assertions
 * read only its last entry.
 */
package com.dortatec.business.widget.input;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Editable;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The rules of the number fields (room number, days, amounts). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaxNumberWatcherTest {

    private final List<String> reported = new ArrayList<>();

    private EditText field(boolean allowZero, int max) {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        // setText fires the watcher, which can rewrite the field before it reports, so this
        // subclass records the value after any rewrite.
        edit.addTextChangedListener(new MaxNumberWatcher(allowZero, edit, max) {
            @Override
            public void onInputChanged(Editable s, String inputStr) {
                reported.add(inputStr);
            }
        });
        return edit;
    }

    @Test
    public void loneZeroIsClearedUnlessAllowed() {
        // When zero is not allowed a lone 0 is emptied, and when it is allowed the 0 stays.
        EditText noZero = field(false, 99);
        noZero.setText("0");
        assertEquals("", noZero.getText().toString());

        EditText zero = field(true, 99);
        zero.setText("0");
        assertEquals("0", zero.getText().toString());
    }

    @Test
    public void leadingZeroIsDropped() {
        EditText edit = field(true, 999);
        edit.setText("05");
        assertEquals("5", edit.getText().toString());
    }

    @Test
    public void valueAboveMaxBecomesMax() {
        EditText edit = field(false, 99);
        // 120 is above the maximum of 99, so the field shows 99 and 99 is also the reported value.
        edit.setText("120");
        assertEquals("99", edit.getText().toString());
        assertEquals("99", reported.get(reported.size() - 1));
    }

    @Test
    public void digitsBeyondTheIntRangeBecomeMax() {
        EditText edit = field(false, 99);
        // Eleven digits exceed what an int can hold, and the watcher still turns them into the
        // maximum.
        edit.setText("12345678901");
        assertEquals("99", edit.getText().toString());
    }

    @Test
    public void acceptedValueIsReported() {
        field(false, 99).setText("42");
        assertEquals("42", reported.get(reported.size() - 1));
    }
}
