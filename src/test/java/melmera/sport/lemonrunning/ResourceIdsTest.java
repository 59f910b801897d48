/*
 * Checks under Robolectric that the update library's fixed string ids resolve in the app's
 * resource table to the names they are meant for.
 */
package melmera.sport.lemonrunning;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    /** com.lemon.update.R holds fixed numbers: the app's resources must give those numbers to those names. */
    @Test
    public void updateLibraryNumbersResolveToTheirNames() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Each public field of the string class is read as an id, and the resource entry at that
        // id must carry the field's name, so any id that points at another entry fails here.
        for (Field field : com.lemon.update.R.string.class.getFields()) {
            assertEquals(field.getName(), resources.getResourceEntryName(field.getInt(null)));
        }
        // One more fixed id, checked by the text it resolves to rather than by its name.
        assertEquals("柠檬跑步", resources.getString(0x7f080150));
    }
}
