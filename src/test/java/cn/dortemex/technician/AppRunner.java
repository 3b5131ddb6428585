/*
 * Reads the JSON for StubBackend from the file named by -Ddata, opens StartUpActivity with the
 * launcher's MAIN/LAUNCHER intent, then runs the -Dsteps file one line at a time through
 * AppDriver. The first word of a line picks the action. Any other word throws, which ends the run.
 * The report runs once after the start and once after every step, so each printed "> step" is
 * followed by what that step left on screen.
 */
package cn.dortemex.technician;

import android.content.Intent;

import cn.dortemex.technician.activity.StartUpActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app from its launcher activity against the backend stand-in, driven
 * by a file of steps, and prints what the user would see after each step. Not part of the normal
 * test run; started with -Dtest=AppRunner -Ddata=<data file> -Dsteps=<steps file>.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        StubBackend.serveJson(new String(Files.readAllBytes(Paths.get(System.getProperty("data"))), StandardCharsets.UTF_8));
        AppDriver app = new AppDriver();
        System.out.println("> start");
        app.start(StartUpActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        report(app);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of 3 keeps the rest of the line whole as w[2]. "type et_username a b c"
            // therefore types "a b c", and a line with no text types the empty string.
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "type":
                    app.type(w[1], w.length > 2 ? w[2] : "");
                    break;
                case "tap":
                    app.tap(w[1]);
                    break;
                case "tapText":
                    // Takes everything after the first space, so "tapText Save order" looks for a
                    // view whose trimmed text is "Save order".
                    app.tapText(line.substring(line.indexOf(' ') + 1));
                    break;
                case "item":
                    app.item(w[1], Integer.parseInt(w[2]));
                    break;
                case "back":
                    app.back();
                    break;
                case "drag":
                    // Splits again without a limit to get four numbers. "drag 100 800 100 200"
                    // holds at (100, 800), then moves in ten steps to (100, 200).
                    String[] at = line.split("\\s+");
                    app.drag(Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[3]), Float.parseFloat(at[4]));
                    break;
                case "photo":
                    // Needs an earlier step that made the app start an outside screen for a
                    // result; with none, answer throws on the empty list.
                    app.answer(app.cameraImage(0xFF4682B4));
                    break;
                case "scan":
                    app.scan(w[1]);
                    break;
                case "wait":
                    app.waitMs(Long.parseLong(w[1]));
                    break;
                case "shot":
                    // Writes the first of roots(): a showing dialog, else a popup, else the
                    // screen.
                    app.shot(new File(w[1]));
                    System.out.println("  wrote " + w[1]);
                    break;
                case "dump":
                    for (String text : app.texts()) {
                        System.out.println("  | " + text);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            report(app);
        }
    }

    /**
     * show() runs first, so focus, layout and frames are done before anything is read. newToasts
     * only returns toasts since the previous report, so each toast prints once.
     */
    private static void report(AppDriver app) {
        app.show();
        System.out.println("  activity: " + (app.current() == null ? "none" : app.current().getClass().getSimpleName()));
        List<String> toasts = app.newToasts();
        for (String t : toasts) {
            System.out.println("  toast: " + t);
        }
        String dialog = app.dialog();
        if (dialog != null) {
            System.out.println("  dialog: " + dialog);
        }
    }
}
