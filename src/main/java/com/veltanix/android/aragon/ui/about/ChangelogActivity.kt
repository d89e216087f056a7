/*
 * Reuses the license screen, overriding only its title and its text resource.
 */
package com.veltanix.android.aragon.ui.about

import com.veltanix.android.aragon.R

class ChangelogActivity : LisensiActivity() {
    override val screenTitle = "Changelog"
    override val textRes = R.string.changelog
}
