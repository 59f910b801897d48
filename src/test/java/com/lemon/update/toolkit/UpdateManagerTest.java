/*
 * Checks that a version recorded as put aside is not notified again while the last ignore time is
 * under three days old, while other versions still notify.
 */
package com.lemon.update.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lemon.update.UpdatePreferences;
import com.lemon.update.protocol.UpdateInfo.SelfUpdatePriority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void aVersionPutAsideIsNotNotifiedAgainForThreeDays() {
        assertTrue(UpdateManager.shouldNotify(SelfUpdatePriority.NORMAL, "1.1", false));
        UpdateManager.recordVersion("1.1");
        // Once 1.1 is recorded, even EXTREME priority with the last argument true is held back for
        // that version.
        assertFalse(UpdateManager.shouldNotify(SelfUpdatePriority.EXTREME, "1.1", true));
        assertTrue(UpdateManager.shouldNotify(SelfUpdatePriority.NORMAL, "1.2", false));
        // Backdating by 3 × 24 × 3600 × 1000 = 259,200,000 ms reaches the three-day mark, so 1.1
        // notifies again.
        UpdatePreferences.setLastIgnoreUpdateTime(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        assertTrue(UpdateManager.shouldNotify(SelfUpdatePriority.NORMAL, "1.1", false));
    }
}
