package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * The start runner (host side, not the app's code): Robolectric plays Android. It takes the
 * Application that Robolectric made from the module's manifest, starts the launcher activity
 * (MAIN/LAUNCHER), lets its main looper run for a few seconds (splash and countdown delays), prints
 * what the screen shows, and follows each activity the program starts next, as Android would.
 * Not a *Test class, so surefire leaves it alone; RunProgram runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchProgram {
    /** Android's key store is the host's part: installed before Robolectric makes the Application. */
    @BeforeClass
    public static void installHostParts() {
        AndroidKeyStoreProvider.install();
    }

    /** How many screens to follow at most (the program may loop between screens). */
    private static final int MAX_SCREENS = 8;

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        System.out.println("application: " + app.getClass().getName() + " (" + pkg + ")");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("launcher activity: none yet: the program's first screen is not in the build");
            return;
        }
        Intent next = new Intent(main).setClassName(pkg, found.get(0).activityInfo.name);
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            String cls = next.getComponent().getClassName();
            System.out.println((screen == 1 ? "launcher activity: " : "started activity: ") + cls);
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), next)
                .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            System.out.println("title: " + a.getTitle());
            dump(a.getWindow().getDecorView(), "  ");
            next = shadowOf(a).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("intent for another app: " + next);
                next = null;
            }
        }
    }

    private static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {   // skip generated ids
            try { id = " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Resources.NotFoundException e) { id = ""; }
        }
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + id + ": \"" + t + "\"");
        }
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
