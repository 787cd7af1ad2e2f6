/*
 * Shows a plate number as a row of single-character cells and tracks which cell is being edited.
 * The text lives in one StringBuilder that setNumber and setMaxLength trim to the visible length,
 * and each text change goes through updateCells, which rewrites every cell's text and visibility.
 * The selection is only an index: setSelectedIndex clamps it, dispatchDraw outlines that cell with
 * a SelectedDrawable, and taps reach listeners with the clamped index.
 */
package com.dortatec.keyboard.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortatec.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of plate cells: 7 for a normal plate, 8 for a new-energy one. A tap selects a cell
 * (never past the first empty one); the selected cell gets a border.
 */
public class InputView extends LinearLayout {

    /**
     * Told when a cell is tapped.
     */
    public interface OnCellClickListener {
        /**
         * @param index the cell tapped
         */
        void onCellClick(int index);
    }

    public static final int NORMAL_LENGTH = 7;
    public static final int NEW_ENERGY_LENGTH = 8;

    /**
     * All eight cells exist from the start; setMaxLength only switches the eighth between VISIBLE
     * and GONE.
     */
    private final TextView[] cells = new TextView[NEW_ENERGY_LENGTH];
    private final List<OnCellClickListener> listeners = new ArrayList<>();
    private final SelectedDrawable selectedDrawable = new SelectedDrawable();
    private final StringBuilder number = new StringBuilder();
    private int maxLength = NORMAL_LENGTH;
    /**
     * -1 means no selection; otherwise setSelectedIndex and setMaxLength keep it below maxLength,
     * so the outlined cell is a visible one.
     */
    private int selected = -1;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        Resources res = context.getResources();
        selectedDrawable.setColor(ContextCompat.getColor(context, R.color.pwk_input_item_select));
        selectedDrawable.setStrokeWidth(res.getDimensionPixelSize(R.dimen.pwk_input_item_select_width));
        selectedDrawable.setCornerRadius((float) res.getDimensionPixelSize(R.dimen.pwk_input_item_select_corner));
        for (int i = 0; i < cells.length; i++) {
            final int index = i;
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(ContextCompat.getColor(context, R.color.pwk_input_text));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.pwk_input_text_size));
            cell.setBackgroundResource(R.drawable.pwk_input_item_bg);
            cell.setOnClickListener(v -> onCellClick(index));
            // Zero width with weight 1 shares the row equally among visible cells; GONE cells take
            // no space, so with 7 cells each gets a seventh of the width.
            addView(cell, new LayoutParams(0, res.getDimensionPixelSize(R.dimen.pwk_input_item_height), 1f));
            cells[i] = cell;
        }
        updateCells();
    }

    public void addOnCellClickListener(OnCellClickListener listener) {
        listeners.add(listener);
    }

    /**
     * True when every cell is filled.
     */
    public boolean isComplete() {
        return number.length() == maxLength;
    }

    /**
     * Clears the selection.
     */
    public void clearSelection() {
        setSelectedIndex(-1);
    }

    /**
     * True when the last cell is the selected one.
     */
    public boolean isLastCellSelected() {
        return selected == maxLength - 1;
    }

    public String getNumber() {
        return number.toString();
    }

    /**
     * Keeps at most {@link #getMaxLength()} characters.
     */
    public void setNumber(String value) {
        number.setLength(0);
        // Copies at most maxLength characters: a 9-character value with maxLength 7 keeps the
        // first 7, and isComplete becomes true.
        number.append(value, 0, Math.min(value.length(), maxLength));
        updateCells();
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * 7 or 8 cells; a shorter length cuts the plate.
     */
    public void setMaxLength(int length) {
        maxLength = length;
        if (number.length() > length) {
            number.setLength(length);
        }
        // Moves a selection that would sit on a hidden cell to the new last cell: going from 8 to
        // 7 with cell 7 selected leaves cell 6 selected.
        if (selected >= length) {
            selected = length - 1;
        }
        updateCells();
    }

    public int getSelectedIndex() {
        return selected;
    }

    /**
     * Selects a cell, at most the first empty one (-1: none).
     */
    public void setSelectedIndex(int index) {
        // Caps the index at the number's length (the first empty cell) and at the last visible
        // cell: with 3 characters typed, tapping cell 5 selects 3; with all 7 typed, tapping 6
        // gives min(6, 7), then min(6, 6), so 6.
        selected = index < 0 ? -1 : Math.min(Math.min(index, number.length()), maxLength - 1);
        invalidate();
    }

    private void onCellClick(int index) {
        setSelectedIndex(index);
        // Listeners get the clamped index, not the tapped one, and the loop runs over a copy so a
        // listener may add another while being told.
        for (OnCellClickListener listener : new ArrayList<>(listeners)) {
            listener.onCellClick(selected);
        }
    }

    private void updateCells() {
        for (int i = 0; i < cells.length; i++) {
            cells[i].setVisibility(i < maxLength ? View.VISIBLE : View.GONE);
            cells[i].setText(i < number.length() ? String.valueOf(number.charAt(i)) : "");
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the border lies over the cell's background; the cell's
        // bounds are in this view's coordinates, which match the canvas here.
        if (selected >= 0) {
            View cell = cells[selected];
            selectedDrawable.getRect().set(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom());
            selectedDrawable.draw(canvas);
        }
    }
}
