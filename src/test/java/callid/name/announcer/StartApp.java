/*
 * Renders the main screen outside the normal test run. It builds MainActivity, idles the main
 * looper, lays the window's decor view out at a fixed size, prints the visible texts and writes a
 * PNG. Native graphics mode lets draw produce real pixels. writePng expects the root laid out by
 * layOut at the same 1080 x 1920 size.
 */
package callid.name.announcer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * README's start command (outside the default test run): launches the launcher activity as Android
 * would, lets the remote-config chain run, prints the screen's visible texts and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        layOut(root);
        printTexts(root);
        // The target directory must already exist, because FileOutputStream does not create parent
        // directories.
        writePng(root, "target/start-screen.png");
    }

    /** Lays the screen out at a phone's size, 1080 x 1920. */
    public static void layOut(View root) {
        // EXACTLY specs force the root to this size whatever its layout params ask for; layout
        // then places it at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Draws the laid-out screen into a PNG file. */
    public static void writePng(View root, String path) throws Exception {
        // The bitmap matches layOut's size; a root laid out larger would be cut off at the edges.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, so children of a GONE or INVISIBLE
        // group are skipped even if they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text are skipped; each printed line is prefixed with the view's
        // simple class name in brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
