/*
 * Collects the integer result codes the app's activities finish with: success maps to
 * Activity.RESULT_OK, and the rest come from the nested Values holder.
 */
package com.dortatec.business.supports;

import android.app.Activity;

public interface Constants {

  /**
   * Interface fields are implicitly public static final; this shared Values instance is what the
   * getter-based codes below read from.
   */
  Values values = Values.INSTANCE;

  /** Result codes that the app's activities finish with, beside ResultCode.success(). */
  int RESULT_TRANSACTION_DONE = Values.CODE_9999;
  int RESULT_TRANSACTION_CLOSED = Values.CODE_9998;
  /**
   * The two codes above read final constants and so are compile-time constants, while this one and
   * the next two are computed through getters when the interface is initialized.
   */
  int resultCodeBackHome = values.getCode9997();
  int logout = values.getCode9996();
  int RESULT_CODE_TRIGGER_REFRESHING = values.getCode967();

  /** Result codes of the app's activities. */
  final class ResultCode {

    private ResultCode() {}

    public static int success() {
      return Activity.RESULT_OK;
    }
  }

  final class Values {

    static final Values INSTANCE = new Values();

    /**
     * UNSET is -1 and can be read only through getUnset.
     */
    private static int UNSET = -1;
    private static final int CODE_9999 = 9999;
    private static final int CODE_9998 = 9998;
    private static int CODE_9997 = 9997;
    private static int CODE_9996 = 9996;
    private static int CODE_967 = 967;

    private Values() {}

    public final int getUnset() {
      return UNSET;
    }

    public final int getCode9997() {
      return CODE_9997;
    }

    public final int getCode9996() {
      return CODE_9996;
    }

    public final int getCode967() {
      return CODE_967;
    }
  }
}
