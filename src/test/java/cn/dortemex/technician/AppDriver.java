package cn.dortemex.technician;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the app as a user would under Robolectric, for the start runner and the job tests: it
 * follows the activities and services the app starts and finishes, waits for background requests,
 * moves the clock, and finds views by their R.id names in the top dialog, popup or screen.
 */
public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> outside = new ArrayList<>();
    private int toastsSeen;
    private int serviceCount;

    /** Grants what the manifest asks for, as a user tapping Allow. */
    public AppDriver() {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Any sound the app plays (a scanner's beep) is a short clip, as on a device.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        toastsSeen = shadowOf(app).getShownToasts().size();
    }

    /** Logs in on the login screen as a user does (the data must hold the account). */
    public AppDriver logIn(String phone, String password) {
        start(cn.dortemex.technician.activity.LoginActivityNew.class);
        return type("et_username", phone).type("et_password", password).tap("btn_login");
    }

    /** After logIn: opens MainActivity's shop tab, whose shop login runs when the technician is a shop employee. */
    public AppDriver openShop() {
        return tap("radio_button2_layout");
    }

    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        launch(new Intent(intent).setClass(app, cls), -1);
        settle();
        return (T) stack.get(stack.size() - 1).get();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Gives the current screen's window the input focus, as a device does once it is drawn. */
    public AppDriver focusWindow() {
        stack.get(stack.size() - 1).windowFocusChanged(true);
        return settle();
    }

    /**
     * Shows the screen as a device does after a step: the current screen has its window's focus, and
     * its windows are laid out and drawn, frame by frame while the picture changes (a drawer sliding
     * open), which moves the app's clock on by those frames.
     */
    public AppDriver show() {
        if (current() != null && !current().hasWindowFocus()) {
            focusWindow();
        }
        List<Bitmap> last = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            List<Bitmap> drawn = new ArrayList<>();
            for (View root : roots()) {
                drawn.add(picture(root));
            }
            boolean same = drawn.size() == last.size();
            for (int k = 0; same && k < drawn.size(); k++) {
                same = drawn.get(k).sameAs(last.get(k));
            }
            if (same) {
                break;
            }
            last = drawn;
            shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
        }
        return settle();
    }

    /** Runs the main looper until started screens, services and background requests are done. */
    public AppDriver settle() {
        int quiet = 0;
        for (int i = 0; i < 3000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            boolean busy = httpBusy();
            quiet = changed || busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 10 : 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    private static boolean httpBusy() {
        return com.lidroid.xutils.http.HttpHandler.PENDING.get() > 0;
    }

    private boolean follow() {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            started.add(next);
        }
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult s : started) {
            ComponentName c = s.intent.getComponent();
            if (c == null || !c.getPackageName().equals(app.getPackageName())) {
                System.out.println("  outside the app: " + s.intent);
                outside.add(s);
                continue;
            }
            launch(s.intent, s.requestCode);
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a.isFinishing() || a.isDestroyed()) {
                finish(i);
                changed = true;
            }
        }
        Activity top = current();
        if (top != null) {
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null) {
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                ReflectionHelpers.setField(shadowOf(top), "lastRequestedPermission", null);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        controller.setup();
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity gone = controller.get();
        boolean wasTop = index == stack.size();
        if (!gone.isDestroyed()) {
            if (wasTop) {
                controller.pause().stop();
            }
            controller.destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(back.get()).callOnActivityResult(requestCode, shadowOf(gone).getResultCode(),
                        shadowOf(gone).getResultIntent());
            }
            back.restart().resume();
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service s = Robolectric.buildService(cls, intent).create().startCommand(0, ++serviceCount).get();
            services.add(s);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Windows from the top: showing dialogs, a showing popup, then the screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : dialogs()) {
            if (d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null && onCurrent(popup.getContentView().getContext())) {
            roots.add(popup.getContentView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * Showing dialogs, the top first, of the current screen (or a screen it hosts): a device drops
     * the windows of finished screens and hides those of the screens below.
     */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && onCurrent(d.getContext())) {
                dialogs.add(0, d);
            }
        }
        return dialogs;
    }

    private boolean onCurrent(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity a = (Activity) context;
        return !a.isFinishing() && !a.isDestroyed() && current() != null
                && a.getWindow().getDecorView().getRootView() == current().getWindow().getDecorView();
    }

    public int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The view with that id name, a shown one before a hidden one, the top window first. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(String name) {
        int id = id(name);
        View hidden = null;
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collect(root, id, found);
            for (View v : found) {
                if (v.isShown()) {
                    return (V) v;
                }
                if (hidden == null) {
                    hidden = v;
                }
            }
        }
        if (hidden == null) {
            throw new IllegalArgumentException("no view " + name + " on " + current());
        }
        return (V) hidden;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }

    public AppDriver type(String id, String text) {
        TextView v = view(id);
        v.requestFocus();
        v.setText(text);
        return settle();
    }

    public AppDriver tap(String id) {
        click(view(id));
        return settle();
    }

    public AppDriver tapText(String text) {
        for (View root : roots()) {
            View v = findText(root, text.trim());
            if (v != null) {
                click(v);
                return settle();
            }
        }
        throw new IllegalArgumentException("no text " + text + " on " + current());
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest one above it that takes clicks, or the list row it is in. */
    private static void click(View v) {
        Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
        if (!v.hasOnClickListeners() && listeners != null
                && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null) {
            // A view that only listens to touches (a switch that waits for the server) gets a tap.
            long now = android.os.SystemClock.uptimeMillis();
            for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, 1, 1, 0);
                v.dispatchTouchEvent(touch);
                touch.recycle();
            }
            return;
        }
        View node = v;
        while (node != null) {
            ViewParent parent = node.getParent();
            if (parent instanceof AdapterView && !(node.hasOnClickListeners())) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(node);
                list.performItemClick(node, position, list.getItemIdAtPosition(position));
                return;
            }
            if (node.hasOnClickListeners() || (node.isClickable() && node != v && !(node instanceof ViewGroup))) {
                node.performClick();
                return;
            }
            node = parent instanceof View ? (View) parent : null;
        }
        v.performClick();
    }

    /**
     * Clicks row {@code position} of a list (a pull-to-refresh list's own list view counts); a row
     * that listens to its own clicks gets the click, as a tap on it does.
     */
    public AppDriver item(String id, int position) {
        View v = view(id);
        if (!(v instanceof AdapterView)) {
            v = ReflectionHelpers.callInstanceMethod(v, "getRefreshableView");
        }
        AdapterView<?> list = (AdapterView<?>) v;
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, (ViewGroup) list);
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        return settle();
    }

    /** Long-presses row {@code position} of a list, as {@link #item} clicks one. */
    public AppDriver longItem(String id, int position) {
        View v = view(id);
        if (!(v instanceof AdapterView)) {
            v = ReflectionHelpers.callInstanceMethod(v, "getRefreshableView");
        }
        AdapterView<?> list = (AdapterView<?>) v;
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** The last screen outside the app (the dialler, a browser) that the app started. */
    public Intent lastOutside() {
        return outside.isEmpty() ? null : outside.get(outside.size() - 1).intent;
    }

    /**
     * Answers the last screen outside the app that the app started for a result (the camera, the
     * gallery) as the user's pick: the top screen, stopped while that screen covered it, gets
     * RESULT_OK and {@code data}.
     */
    public AppDriver answer(Intent data) {
        ShadowActivity.IntentForResult asked = outside.remove(outside.size() - 1);
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop().restart();
        shadowOf(top.get()).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, data);
        top.resume();
        return settle();
    }

    /** What the gallery answers: a small PNG of one colour, written to the app's cache. */
    public Intent galleryImage(int color) throws java.io.IOException {
        File file = new File(app.getCacheDir(), "pick-" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(android.net.Uri.fromFile(file));
    }

    /** What the camera answers: its small picture under "data". */
    public Intent cameraImage(int color) {
        return new Intent().putExtra("data", image(color));
    }

    private static Bitmap image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The camera reading a barcode (Code 128, as waybills and product labels are; the receipt and
     * inventory scanners refuse QR codes) on the current scan screen: its decoder hands the text on.
     */
    public AppDriver scan(String text) {
        ((cn.dortemex.technician.scancode.BaseCaptureActivity) current()).handleDecode(
                new com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.CODE_128), null);
        return settle();
    }

    /**
     * A finger on the screen at (x1, y1), held for a long press, moved to (x2, y2) and lifted, in
     * screen pixels, dispatched to the current screen as the touch screen does.
     */
    public AppDriver drag(float x1, float y1, float x2, float y2) {
        touch(android.view.MotionEvent.ACTION_DOWN, x1, y1);
        waitMs(1000);
        for (int step = 1; step <= 10; step++) {
            touch(android.view.MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
        }
        return touch(android.view.MotionEvent.ACTION_UP, x2, y2);
    }

    /** One touch event at a point of the screen, in screen pixels. */
    public AppDriver touch(int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        current().dispatchTouchEvent(event);
        event.recycle();
        return settle();
    }

    /**
     * Pulls a pull-to-refresh list down from its top, or up from its end (scrolled there first),
     * past the point where it refreshes, and lets go.
     */
    public AppDriver pull(String id, boolean up) {
        View v = view(id);
        android.widget.AbsListView list = ReflectionHelpers.callInstanceMethod(v, "getRefreshableView");
        for (int i = 0; up && i < list.getCount(); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        float dy = (up ? -1 : 1) * 100 * v.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, actions[i], x, y + dy * Math.min(i, 2) / 2, 0));
        }
        return settle();
    }

    public AppDriver back() {
        List<Dialog> shown = dialogs();
        if (!shown.isEmpty()) {
            shown.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shown.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return settle();
        }
        Activity a = current();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return settle();
    }

    /** Moves the app's clock on (count-downs, delayed posts). */
    public AppDriver waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return settle();
    }

    /** Toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        List<String> out = new ArrayList<>();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text");
            if (text == null && toasts.get(i).getView() != null) {
                List<String> texts = new ArrayList<>();
                texts(toasts.get(i).getView(), texts);
                text = String.join(" ", texts);
            }
            out.add(String.valueOf(text));
        }
        toastsSeen = toasts.size();
        return out;
    }

    /** The texts of the top showing dialog, or null. */
    public String dialog() {
        List<Dialog> shown = dialogs();
        if (shown.isEmpty()) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        texts(shown.get(0).getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }

    /** The screen's visible texts in order, then those of a showing dialog or popup. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> roots = roots();
        Collections.reverse(roots);
        for (View root : roots) {
            texts(root, out);
        }
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the top window to a PNG file. */
    public void shot(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture(roots().get(0)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap picture(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
