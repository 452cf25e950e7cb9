package com.briverex.briverex.ui.activities.onboarding

import com.briverex.briverex.applications.helpers.download.DownloadKmlFile
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the KML download for the fragment's map; requireActivity throws if the fragment is
 * detached.
 */
fun RetrieveFileFromUrlTask(fragment: MapOnboardingFragment, url: String) {
    DownloadKmlFile(
        fragment, url, fragment.googleMap, fragment.requireActivity()
    ).execute()
}

/**
 * The coroutine body the URL observer launches: it starts the download for the observer's fragment.
 */
internal fun retrieveFileFromUrlBlock(
    observer: RetrieveFileFromUrlObserver,
    url: String
): suspend CoroutineScope.() -> Unit = {
    RetrieveFileFromUrlTask(observer.fragment, url)
}
