package com.norvalio.smkpro.services;

import java.util.Arrays;

final class ResponseApduFormatter extends f7.p_2 implements e7.l_2 {
  public static final ResponseApduFormatter instance = new ResponseApduFormatter();

  ResponseApduFormatter() {
    super(1);
  }

  public final CharSequence invoke(byte it) {
    String format = String.format("%02X", Arrays.copyOf(new Object[]{it}, 1));
    f7.o_2.f(format, "format(...)");
    return format;
  }

  @Override
  public Object k(Object value) {
    return this.invoke(((Number) value).byteValue());
  }
}
