package com.norvalio.smkpro.services;

/**
 * Final class whose only member is a static method with an empty body.
 */
public final class ReservedE {
   public static void noOp() {
   }
}
