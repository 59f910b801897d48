/*
 * Checks that SoundPlayer still starts the next sound after the media player fails on one. The
 * media info provider records each sound handed to a player and makes only the first one fail.
 */
package melmera.sport.lemonrunning.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import melmera.sport.lemonrunning.R;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void aSoundThePlayerFailsOnLeavesTheNextOnePlaying() {
        List<DataSource> started = new ArrayList<>();
        // The provider is static, so it applies to every player this test creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            started.add(source);
            // The sound is 300 ms long with no preparation delay, so one second of idling covers
            // it.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(300, 0);
            if (started.size() == 1) {
                // Only the first sound fails, 100 ms in, before its end.
                info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return info;
        });
        SoundPlayer.getInstance().play(R.raw.gogogo);
        // Advancing the main looper lets preparation, playback and the scheduled error run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SoundPlayer.getInstance().play(R.raw.run_1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, started.size());
    }
}
