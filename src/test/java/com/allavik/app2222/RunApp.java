package com.allavik.app2222;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command, run on demand (its name keeps it out of the test run):
 * mvn -q test -Dtest=RunApp -Dactivity=MainActivity [-Dextras=series_id=101,...]
 * Starts the stand-in server, launches the activity as the launcher or an intent would, lets its
 * loads finish, prints the texts on the screen and writes target/ACTIVITY.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        Class<? extends Activity> type = Class.forName("com.allavik.app2222.activity." + name).asSubclass(Activity.class);
        // "series_id=101,x=y" splits into alternating keys and values. With no extras the split
        // gives [""], which start ignores.
        Activity activity = start(type, System.getProperty("extras", "").split("[,=]"));
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only with time, so this always waits the full 3 seconds, well
        // inside waitFor's 10. Loads still running after that are not shown.
        waitFor(() -> System.currentTimeMillis() > end);
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + name + "\n" + text(screen));
        // Drawing into the bitmap relies on the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the file fails.
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
