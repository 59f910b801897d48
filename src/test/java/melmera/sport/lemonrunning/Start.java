package melmera.sport.lemonrunning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the launcher's and the system's part under Robolectric and nothing more. It resolves the
 * MAIN/LAUNCHER activity from the manifest, creates it (Robolectric creates the manifest's application first),
 * lets the given time pass, and launches each activity the app starts in turn. Run alone, it writes a PNG of
 * the screen it reaches (system property start.png, default target/start.png) and prints its visible texts:
 *   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Launches the app as the launcher does and returns the activity in front after waitMillis. */
    public static Activity launch(long waitMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        Activity front = startActivity(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
        return followStartedActivities(front);
    }

    /** Creates, starts and resumes the activity the intent names, as the system does, under the phone's status bar. */
    public static Activity startActivity(Intent intent) throws Exception {
        showStatusBar();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Robolectric's display shows no status bar unless given its standard one (24 dp at the top), as a phone has. */
    private static void showStatusBar() throws Exception {
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        java.lang.reflect.Method forDisplay = systemUi.getMethod("systemUiForDefaultDisplay");
        java.lang.reflect.Method setBehavior = systemUi.getMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        java.lang.reflect.Field standard = systemUi.getField("STANDARD_STATUS_BAR");
        forDisplay.setAccessible(true);
        setBehavior.setAccessible(true);
        standard.setAccessible(true);
        setBehavior.invoke(forDisplay.invoke(null), standard.get(null));
    }

    /** Brings up, in turn, each activity the app has asked to start; returns the last one. */
    public static Activity followStartedActivities(Activity front) throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                front = startActivity(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return front;
    }

    /** The texts on the screen that a person sees. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the view as the screen shows it (needs GraphicsMode NATIVE on the calling test class). */
    public static Bitmap draw(View screen) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void start() throws Exception {
        Activity front = launch(2000);
        View screen = front.getWindow().getDecorView();
        Bitmap bitmap = draw(screen);
        String png = System.getProperty("start.png", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + front.getClass().getSimpleName() + " (picture: " + png + ")");
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
