package com.briverex.briverex.ui.activities.onboarding

import com.briverex.briverex.applications.helpers.download.DownloadKmlFile

/**
 * Starts the KML download for the fragment's map; requireActivity throws if the fragment is
 * detached.
 */
fun RetrieveFileFromUrlTask(fragment: MapOnboardingFragment, url: String) {
    DownloadKmlFile(
        fragment, url, fragment.googleMap, fragment.requireActivity()
    ).execute()
}
