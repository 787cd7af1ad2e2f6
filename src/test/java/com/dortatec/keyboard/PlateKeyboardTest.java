/*
 * Checks the plate keyboard end to end: clicks on its key views put characters into an InputView,
 * and the engine reports each change and each completed plate. setUp places an InputView and a
 * type-switch button in a real activity's content, binds the keyboard to the input and switches
 * off hiding on completion. It then opens the keyboard by clicking the first cell. The press and
 * type helpers find keys by their label, so each test types a plate as a string and then reads the
 * number, whether it is complete, and the two recorded lists.
 */
package com.dortatec.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortatec.keyboard.view.InputView;
import com.dortatec.keyboard.view.KeyPanelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlateKeyboardTest {

    private Activity activity;
    private InputView input;
    private PlateKeyboard keyboard;
    /**
     * Each onChanged call adds the number to changes, with "!" appended when the engine reports it
     * complete.
     */
    private final List<String> changes = new ArrayList<>();
    private final List<String> completed = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        input = new InputView(activity);
        Button type = new Button(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(input);
        content.addView(type);
        keyboard = new PlateKeyboard(activity);
        keyboard.bind(input, activity);
        // The listener and the type switch are attached through the engine's chained calls, and
        // both callbacks only record into the lists.
        keyboard.getEngine().setHideOnComplete(false).setOnInputChangedListener(new OnInputChangedListener() {
            @Override
            public void onChanged(String number, boolean isComplete) {
                changes.add(number + (isComplete ? "!" : ""));
            }

            @Override
            public void onCompleted(String number, boolean isComplete) {
                completed.add(number);
            }
        }).bindTypeSwitch(new KeyboardEngine.PlateTypeSwitch(type));
        // A cell click shows the keyboard, and the click on cell 0 just after this is what makes
        // isShowing true when each test starts.
        input.addOnCellClickListener(index -> keyboard.show(activity));
        input.getChildAt(0).performClick();
    }

    private void press(String key) {
        KeyPanelView panel = keyboard.getKeyPanel();
        // Walks the panel's rows in order and clicks the first key whose text equals key. Every
        // child of a row is cast to TextView, and a label that is not found fails the test with
        // its name.
        for (int r = 0; r < panel.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) panel.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                View view = row.getChildAt(k);
                if (key.equals(((TextView) view).getText().toString())) {
                    view.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no key " + key);
    }

    private void type(String plate) {
        for (int i = 0; i < plate.length(); i++) {
            // Each character is pressed as its own key, so "京A12345" takes seven presses, one of
            // them the province character.
            press(String.valueOf(plate.charAt(i)));
        }
    }

    @Test
    public void fullPlateIsReportedComplete() {
        assertTrue(keyboard.isShowing());
        type("京A12345");
        assertEquals("京A12345", input.getNumber());
        assertTrue(input.isComplete());
        // After seven presses, the last change is the full plate marked "!" and onCompleted has
        // fired exactly once.
        assertEquals("京A12345!", changes.get(changes.size() - 1));
        assertEquals(1, completed.size());
        assertEquals("京A12345", completed.get(0));
    }

    @Test
    public void partialPlateIsReportedIncomplete() {
        type("沪B9");
        assertEquals("沪B9", input.getNumber());
        assertFalse(input.isComplete());
        // Three presses give three changes, one per key, and none of them is marked complete.
        assertEquals(3, changes.size());
        assertEquals("沪B9", changes.get(2));
        assertTrue(completed.isEmpty());
    }

    @Test
    public void deleteRemovesTheLastCharacter() {
        type("粤B1234");
        // Two presses of the 删除 key remove 4 and then 3, leaving 粤B12, and typing continues from
        // there to 粤B1288.
        press("删除");
        press("删除");
        assertEquals("粤B12", input.getNumber());
        assertEquals("粤B12", changes.get(changes.size() - 1));
        type("88");
        assertEquals("粤B1288", input.getNumber());
    }
}
