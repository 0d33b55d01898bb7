package com.zallebex.quran.app;

import java.io.ByteArrayInputStream;

/**
 * Recites the reading page's surah from the given row to its end, one audio segment per row,
 * until the sound file ends or a stop is asked for; then the page's playing flag is cleared.
 */
class PlaybackRunnable implements Runnable {
    private final ContentPage page;
    private final int firstVisiblePosition;

    PlaybackRunnable(ContentPage page, int firstVisiblePosition) {
        this.page = page;
        this.firstVisiblePosition = firstVisiblePosition;
    }

    @Override
    public void run() {
        for (int row = firstVisiblePosition; !page.stopPlaying; row++) {
            // null: no sound file, or no segment for this row
            ByteArrayInputStream segment = page.loadAudioSegment(row);
            if (segment == null)
                break;
            page.updateProgress(row);
            page.updateVerseTitle(row);
            ContentPage.writeAudioAndPlay(page, segment);
        }
        ContentPage.markPlaybackStopped(page);
    }
}
