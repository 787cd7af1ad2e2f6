package com.dortatec.keyboard;

import android.view.View;

import com.dortatec.keyboard.view.InputView;
import com.dortatec.keyboard.view.KeyPanelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Types a plate into an {@link InputView} from the keys of an {@link KeyPanelView}: the province keys for
 * the first cell, letters for the second, letters and digits after that (on the last cell of a
 * normal plate also 学警港澳挂).
 */
public class KeyboardEngine {

    /**
     * Switches between a normal (7) and a new-energy (8) plate on each click of its view, and is
     * told of the current kind.
     */
    public static class PlateTypeSwitch {
        private final View view;

        public PlateTypeSwitch(View view) {
            this.view = view;
        }

        /**
         * @param normal true for a normal plate, false for a new-energy one
         */
        public void onTypeChanged(boolean normal) {
            view.setSelected(!normal);
        }
    }

    static final String[] PROVINCE_ROWS = {
            "京津渝沪冀晋辽吉黑苏", "浙皖闽赣鲁豫鄂湘粤琼", "川贵云陕甘青蒙桂宁新", "藏"};
    static final String[] CHARACTER_ROWS = {
            "1234567890", "QWERTYUP", "ASDFGHJKL", "ZXCVBNM学警港澳挂"};
    private static final List<String> DIGITS = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0");
    private static final List<String> SPECIALS = Arrays.asList("学", "警", "港", "澳", "挂");

    private final InputView input;
    private final KeyPanelView keyboard;
    private OnInputChangedListener listener;
    private PlateTypeSwitch typeSwitch;
    private boolean hideOnComplete = true;

    public KeyboardEngine(InputView input, KeyPanelView keyboard) {
        this.input = input;
        this.keyboard = keyboard;
        keyboard.setKeyListener(new KeyPanelView.KeyListener() {
            @Override
            public void onKey(String key) {
                type(key);
            }

            @Override
            public void onDelete() {
                delete();
            }
        });
        input.addOnCellClickListener(index -> updateKeys());
        updateKeys();
    }

    /**
     * Whether a plate completed by a key press closes the keyboard (as its done key does).
     */
    public KeyboardEngine setHideOnComplete(boolean hideOnComplete) {
        this.hideOnComplete = hideOnComplete;
        return this;
    }

    public KeyboardEngine setOnInputChangedListener(OnInputChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Binds the plate-kind switch: each click of its view toggles normal / new-energy.
     */
    public KeyboardEngine bindTypeSwitch(PlateTypeSwitch typeSwitch) {
        this.typeSwitch = typeSwitch;
        typeSwitch.view.setOnClickListener(v -> setNewEnergy(input.getMaxLength() != InputView.NEW_ENERGY_LENGTH));
        typeSwitch.onTypeChanged(input.getMaxLength() == InputView.NORMAL_LENGTH);
        return this;
    }

    /**
     * Puts a plate into the cells (cut to the current kind's length) and reports the change.
     */
    public KeyboardEngine setNumber(String number) {
        input.setNumber(number);
        if (input.getSelectedIndex() >= 0) {
            input.setSelectedIndex(input.getNumber().length());
        }
        updateKeys();
        notifyChange();
        return this;
    }

    /**
     * Selects the first empty cell when none is selected, so that keys have a target.
     */
    void selectIfNone() {
        if (input.getSelectedIndex() < 0) {
            input.setSelectedIndex(input.getNumber().length());
        }
        updateKeys();
    }

    private void setNewEnergy(boolean newEnergy) {
        input.setMaxLength(newEnergy ? InputView.NEW_ENERGY_LENGTH : InputView.NORMAL_LENGTH);
        if (typeSwitch != null) {
            typeSwitch.onTypeChanged(!newEnergy);
        }
        updateKeys();
        notifyChange();
    }

    private void type(String key) {
        int index = input.getSelectedIndex() < 0 ? input.getNumber().length() : input.getSelectedIndex();
        index = Math.min(index, input.getMaxLength() - 1);
        StringBuilder number = new StringBuilder(input.getNumber());
        if (index < number.length()) {
            number.setCharAt(index, key.charAt(0));
        } else {
            number.append(key);
        }
        input.setNumber(number.toString());
        input.setSelectedIndex(index + 1);
        updateKeys();
        notifyChange();
        if (input.isComplete()) {
            if (listener != null) {
                listener.onCompleted(input.getNumber(), true);
            }
            if (hideOnComplete) {
                keyboard.notifyDone();
            }
        }
    }

    private void delete() {
        String number = input.getNumber();
        if (number.isEmpty()) {
            return;
        }
        input.setNumber(number.substring(0, number.length() - 1));
        input.setSelectedIndex(number.length() - 1);
        updateKeys();
        notifyChange();
    }

    private void notifyChange() {
        if (listener != null) {
            listener.onChanged(input.getNumber(), input.isComplete());
        }
    }

    private void updateKeys() {
        int index = Math.max(input.getSelectedIndex(), 0);
        if (index == 0) {
            keyboard.showKeys(PROVINCE_ROWS, Collections.<String>emptyList());
            return;
        }
        List<String> disabled = new ArrayList<>();
        if (index == 1) {
            disabled.addAll(DIGITS);
        }
        if (index != InputView.NORMAL_LENGTH - 1 || input.getMaxLength() != InputView.NORMAL_LENGTH) {
            disabled.addAll(SPECIALS);
        }
        keyboard.showKeys(CHARACTER_ROWS, disabled);
    }
}
