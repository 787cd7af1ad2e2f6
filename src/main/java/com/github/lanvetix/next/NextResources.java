/*
 * Fixed resource ids, grouped by resource type, that the next widgets use in place of generated R
 * fields. Toasts take the drawables, the widgets and the toast inflate the layouts and look up
 * views by the ids. Each Styleable int array goes to obtainStyledAttributes, and the index
 * constants next to it choose entries from the returned TypedArray.
 */
package com.github.lanvetix.next;

public final class NextResources {

    /**
     * Icons read by NextToast.Style; a style's entry here decides which icon its toast shows.
     */
    public static final class Drawable2{
        public static final  int next_bg_progress = 0x7f080134;
        public static final  int next_bg_toast = 0x7f080135;
        public static final  int next_icon_fail = 0x7f080136;
        public static final  int next_icon_success = 0x7f080137;
        public static final  int next_icon_warning = 0x7f080138;
    }
    
    /**
     * Inflated by StubDividerFrameLayout, by NextIconInputView through its stub, and by NextToast.
     */
    public static final class Layout{
        public static final  int next_action_bar = 0x7f0b0101;
        public static final  int next_icon_input = 0x7f0b0102;
        public static final  int next_progress = 0x7f0b0103;
        public static final  int next_stub_divider = 0x7f0b0104;
        public static final  int next_toast = 0x7f0b0105;
    }

    /**
     * These ids must match the views in the layouts above, or findViewById returns null.
     */
    public static final class Id {
        public static final  int icon = 0x7f090116;
        public static final  int loading = 0x7f090188;
        public static final  int message = 0x7f0901a5;
        public static final  int next_actionbar_left_image = 0x7f0901bd;
        public static final  int next_actionbar_left_text = 0x7f0901be;
        public static final  int next_actionbar_right_image = 0x7f0901bf;
        public static final  int next_actionbar_right_text = 0x7f0901c0;
        public static final  int next_actionbar_title = 0x7f0901c1;
        public static final  int next_iconinput_icon = 0x7f0901c2;
        public static final  int next_iconinput_input = 0x7f0901c3;
        public static final  int next_stub_divider_container = 0x7f0901c4;
        public static final  int next_stub_divider_divider = 0x7f0901c5;
    }
    
    /**
     * obtainStyledAttributes returns values in the order of the array passed in, so each index
     * constant must equal its attribute's position in the array; reordering an array means
     * updating its constants.
     */
    public static final class Styleable {
        public static final int[] NextIconInput = {
            0x01010002, 0x01010150, 0x01010220, 0x01010264
        };
        /**
         * Reads position 1 of the four-entry array; position 0 is the icon attribute.
         */
        public static final int NextIconInput_android_hint = 1;
        public static final int NextIconInput_android_icon = 0;
        public static final int NextIconInput_android_imeOptions = 3;
        public static final int NextIconInput_android_inputType = 2;
        /**
         * Single-entry array, so showDivider is read at index 0. aapt puts attrs in type 0x01, so
         * this one comes from R instead of a fixed number.
         */
        public static final int[] next_stub_divider_divider = {com.github.lanvetix.next.R.attr.showDivider};
        public static final int next_stub_divider_divider_showDivider = 0;
    }
}
