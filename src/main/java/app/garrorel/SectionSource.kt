/*
 * Declares a single read-only sections property of type MediaPlayerHost.
 */
package app.garrorel

import app.video.MediaPlayerHost

interface SectionSource {

    val sections: MediaPlayerHost
}
