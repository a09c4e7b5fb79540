/*
 * Returns the orientation held by configuration each time it is invoked.
 */
package com.norvalio.smkpro.nfc

import android.content.res.Configuration

internal class OrientationProvider(
    private val configuration: Configuration
) : () -> Int {
    override fun invoke(): Int = configuration.orientation
}
