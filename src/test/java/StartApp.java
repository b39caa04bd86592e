import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.caltano.constructionwaste.driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README: mvn -B -Pstart test); only the start profile runs it. Starts the stand-in
 * servers at the addresses of the app's settings, launches the app's launcher activity with the real
 * AppApplication, lets the main looper run, prints the texts each window shows and saves the screen as
 * a PNG. Then it taps the first-run privacy dialog's "同意" and does the same for the screen the app
 * goes to next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Screenshots go to the folder in the screen.dir property, or to "target".
     */
    private final File dir = new File(System.getProperty("screen.dir", "target"));

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StandIns.start(new URL(app.getString(R.string.api_base_url)).getPort(),
                new URL(app.getString(R.string.rum_config_address)).getPort());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is read from the manifest's launch intent and is not named here.
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(first, launch).setup();
        run(3000);
        show("screen");

        // The search runs from the top window down, so the dialog's button wins over the same text
        // in the activity. A missing button means the privacy dialog was not shown.
        View agree = find(roots(), "同意");
        if (agree == null) {
            return;
        }
        agree.performClick();
        run(5000);
        // No started activity means the app stayed on this screen.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null) {
            show("screen-2");
            return;
        }
        // as the system does with the activity it leaves: stopped, its window hidden
        splash.pause().stop();
        // Hidden, so roots() leaves this window out and it is not drawn under the next one.
        splash.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        run(3000);
        show("screen-2");
    }

    /** Lets the main looper run for the given time, in step with real time for the app's background threads. */
    private static void run(long millis) throws InterruptedException {
        // Each step moves the looper clock by 100 ms and sleeps 100 ms. For example, 3000 gives 30
        // steps, about 3 s on both clocks.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The root views of the visible windows, bottom first. */
    private static List<View> roots() {
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : wmg.getViewRootNames()) {
            View root = wmg.getRootView(name);
            // Hidden windows, such as the activity that was left, are skipped.
            if (root.getVisibility() == View.VISIBLE) {
                roots.add(root);
            }
        }
        // as the window manager stacks them: activities below dialogs, in the order they were added
        roots.sort(Comparator.comparingInt(root -> ((WindowManager.LayoutParams) root.getLayoutParams()).type));
        return roots;
    }

    /** Prints the texts of each window and saves the windows, placed and dimmed as the window manager does, as a PNG. */
    private void show(String name) throws Exception {
        List<View> roots = roots();
        // The bottom window gives the bitmap's size. An empty window list throws here.
        View screen = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screenRect = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        StringBuilder out = new StringBuilder();
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            out.append("--- window: ").append(lp.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "activity "
                    : lp.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog of " : "type " + lp.type + ", ")
                    .append(lp.getTitle()).append('\n');
            texts(root, out);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim is drawn over everything below this window and before the window itself.
                // For example, a dimAmount of 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            // Places the window by its gravity and x/y offsets. For example, a 600 px wide
            // centered dialog on the 720 px wide screen (360dp at xhdpi) gets left = 60.
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), screenRect, lp.x, lp.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        File png = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("===== the screen shows:\n" + out + "===== saved: " + png.getAbsolutePath());
    }

    private static void texts(View v, StringBuilder out) {
        // Views that are not visible are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // An empty text is replaced by its hint, shown in brackets.
            if (tv.getText().length() > 0) {
                out.append(tv.getText()).append('\n');
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                out.append('[').append(tv.getHint()).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View find(List<View> roots, String text) {
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // contentEquals compares by characters, so styled (spanned) text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
