/*
 * Before each test the stub server is started and the files under stubs/data are copied into a
 * fresh temporary directory, whose path is published as the stubs.data system property; tests edit
 * or delete files there through data and replace. start builds an activity from an intent with
 * string extras. waitFor steps the main looper's virtual clock and sleeps in real time
 * alternately, so both posted work and background threads can progress, and texts and text flatten
 * a view tree into the strings that tests compare.
 */
package com.allavik.app2222;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.StubServer;

/**
 * What the tests and RunApp share: the stand-in server over a copy of its data that a test may
 * change, starting an activity as an intent would, waiting for its loads and reading its texts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * This test's own copy of the stub data; edits here never touch stubs/data.
     */
    protected Path data;

    @Before
    public void startStubs() throws Exception {
        StubServer.start();
        data = Files.createTempDirectory("stubs");
        try (Stream<Path> files = Files.list(Paths.get("stubs/data"))) {
            // The cast lets a for-each loop walk the stream; the try block closes the directory
            // listing afterwards.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        System.setProperty("stubs.data", data.toString());
    }

    @After
    public void useStubData() {
        System.clearProperty("stubs.data");
    }

    /**
     * Replaces every occurrence; text that is absent throws IllegalArgumentException naming it, so
     * an outdated edit fails at once rather than leaving the data unchanged.
     */
    protected void replace(String file, String text, String replacement) throws IOException {
        Path path = data.resolve(file);
        String content = Files.readString(path);
        if (!content.contains(text)) {
            throw new IllegalArgumentException(text);
        }
        Files.writeString(path, content.replace(text, replacement));
    }

    protected static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    protected static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras come as key then value; a trailing key without a value is dropped, e.g.
        // ("series_id", "101") adds one extra.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main looper, its clock moving 10 ms a turn, until the condition holds (10 s at most).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time; each pass advances the looper 10 ms, checks, then
        // really sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for the screen");
    }

    protected static void waitForText(View view, String text) throws InterruptedException {
        // A substring match over the joined texts, so the expected lines must appear next to each
        // other in layout order.
        waitFor(() -> text(view).contains(text));
    }

    /**
     * The texts of the shown TextViews (buttons included) under the view, in layout order.
     */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view contributes nothing, and neither do its children.
        if (!view.isShown()) {
            return texts;
        }
        // Empty TextViews are skipped, so they add no blank lines to text().
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static String text(View view) {
        // No shown texts give the empty string.
        return String.join("\n", texts(view));
    }
}
