/*
 * Wraps the InlinePresentationSpec.Builder constructor, returning a fresh builder bounded by the
 * given minimum and maximum sizes.
 */
package com.norvalio.smkpro.services;

import android.util.Size;
import android.widget.inline.InlinePresentationSpec;

public final class InlineSpecBuilderFactory {
    public static InlinePresentationSpec.Builder createInlineSpecBuilder(Size minSize, Size maxSize) {
        return new InlinePresentationSpec.Builder(minSize, maxSize);
    }
}
