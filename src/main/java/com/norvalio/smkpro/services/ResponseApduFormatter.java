/*
 * Formats one byte as two uppercase hex digits for the Timber log line in processCommandApdu.
 * Negative bytes print unsigned, so -16 becomes F0.
 */
package com.norvalio.smkpro.services;

import java.util.Arrays;

final class ResponseApduFormatter extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
  public static final ResponseApduFormatter instance = new ResponseApduFormatter();

  ResponseApduFormatter() {
    super(1);
  }

  public final CharSequence invoke(byte it) {
    String format = String.format("%02X", Arrays.copyOf(new Object[]{it}, 1));
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(...)");
    return format;
  }

  @Override
  public Object invoke(Object value) {
    return this.invoke(((Number) value).byteValue());
  }
}
