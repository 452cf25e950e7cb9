package com.briverex.briverex;

/**
 * Ids of the data-binding variables, in the alphabetical order the bindings were written with;
 * the binding classes compare against these numbers.
 */
public class BR {
  public static final int _all = 0;

  public static final int checkout = 1;

  public static final int coupon = 2;

  public static final int method = 3;

  public static final int observer = 4;

  public static final int otpObserver = 5;

  public static final int paymentVm = 6;

  public static final int title = 7;

  public static final int userCard = 8;

  public static final int validator = 9;
}
