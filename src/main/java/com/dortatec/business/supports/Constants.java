package com.dortatec.business.supports;

public interface Constants {

  Values values = Values.INSTANCE;

  final class Values {

    static final Values INSTANCE = new Values();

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
