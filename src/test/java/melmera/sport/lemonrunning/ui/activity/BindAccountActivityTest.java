/*
 * Opens the account binding screen and checks its title. It also checks that each of the four rows
 * is shown and can be clicked without starting any activity, and that the back image alone
 * finishes the screen.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

    @Test
    public void listsTheBindingRowsAndGoesBack() throws Exception {
        Activity bind = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class));
        assertEquals("绑定账号", ((TextView) bind.findViewById(R.id.title_text)).getText().toString());
        int[] rows = {R.id.first_row_item, R.id.second_row_item, R.id.third_row_item, R.id.fourth_row_item};
        for (int row : rows) {
            // Each row must be visible before it is clicked; a row that launched a screen would be
            // caught by the started-activity check after the loop.
            assertTrue(bind.findViewById(row).isShown());
            bind.findViewById(row).performClick();
        }
        // the rows lead nowhere yet
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Clicking all the rows must also leave the screen open.
        assertFalse(bind.isFinishing());
        bind.findViewById(R.id.back_image).performClick();
        assertTrue(bind.isFinishing());
    }
}
