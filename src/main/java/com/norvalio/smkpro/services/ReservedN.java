package com.norvalio.smkpro.services;

/**
 * An empty final class with no fields or methods.
 */
public final class ReservedN {
}
