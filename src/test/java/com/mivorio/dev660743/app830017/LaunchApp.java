/*
 * Nothing is asserted, so the test passes unless launching, waiting or writing the file throws.
 * Its output is the printed title, the card texts and the PNG. The order matters: the wait for the
 * first card's picture comes before drawing, or the image would show empty cards.
 */
package com.mivorio.dev660743.app830017;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity as the system would, prints what the
 * screen shows and writes it to target/screen.png. Run by mvn -q test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launcher's component, so whatever the manifest names gets
        // built. asSubclass throws if that class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The card pictures are loaded by Glide off the main thread.
        for (int wait = 0; wait < 100 && ((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.itemImage)).getDrawable() == null; wait++) {
            // The wait is at most 100 rounds of 20 ms, about two seconds. Only the first card's
            // image is checked, and the run goes on even if it never loads.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen: " + activity.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  card: " + ((TextView) list.getChildAt(i).findViewById(R.id.itemTitle)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which setup() has already measured and laid out.
        // With native graphics mode, the canvas draws real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
