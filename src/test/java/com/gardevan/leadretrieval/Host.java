package com.gardevan.leadretrieval;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import com.gardevan.leadretrieval.api.FiraUsersApi;
import com.gardevan.leadretrieval.api.LeadRetrievalApi;
import com.gardevan.leadretrieval.configuration.Constants;
import com.gardevan.leadretrieval.controller.LeadRetrievalController;
import com.gardevan.leadretrieval.managers.FiraUserSessionManager;
import com.gardevan.leadretrieval.singleton.DataSingleton;
import com.gardevan.leadretrieval.utils.database.DataBaseManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.LeadServer;

/**
 * The host's part around the app under Robolectric: the replacement server on loopback, the
 * device (permissions granted as a user accepting the dialog, NFC and camera present), and the
 * activity manager, which launches what the app starts, keeps the back stack and runs the main
 * looper in real time so that timers and network answers play out.
 */
public final class Host {

    public static LeadServer server;

    /** Intents the app started for other apps (view a file, insert a contact, ...). */
    public static final List<Intent> external = new ArrayList<>();

    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    private Host() {
    }

    /** Starts the replacement server once and points the app at it through the endpoint setting. */
    public static void startServer() {
        if (server == null) {
            try {
                server = LeadServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("leadretrieval.server", server.baseUrl());
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process on the same device: the app's static state is gone. With fresh set, the app is
     * newly installed too, without its database and saved data.
     */
    public static void newProcess(boolean fresh) {
        stack.clear();
        external.clear();
        for (Class<?> c : new Class<?>[]{DataSingleton.class, LeadRetrievalController.class, DataBaseManager.class,
                LeadRetrievalApi.class, FiraUsersApi.class, FiraUserSessionManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        if (fresh) {
            new File(Constants.DB_PATH, "LeadRetrievalDB.sqlite").delete();
            new File(Constants.FILES_PATH, "lr_datasingleton.ser").delete();
        }
    }

    /** Starts the app from its launcher intent on a prepared device, newly installed. */
    public static Activity launch() {
        newProcess(true);
        return relaunch();
    }

    /** Starts the app again from its launcher intent, keeping what it stored. */
    public static Activity relaunch() {
        startServer();
        // Frames come with the clock, as on a display, so endless waiting animations don't spin.
        ShadowChoreographer.setPaused(true);
        // On a device the public folders (Download, ...) lie inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app())).setEnabled(true);
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Launches one activity of the app, as the activity manager does for a started intent. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> c : stack) {
                    c.get().finish();
                }
            }
            ActivityController<? extends Activity> top = top();
            if (top != null && !top.get().isFinishing()) {
                top.pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recreates the activity in front as a rotation does: its state saved, a new instance made from it. */
    public static Activity recreate() {
        ActivityController<? extends Activity> old = top();
        Bundle state = new Bundle();
        old.pause().saveInstanceState(state).stop().destroy();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(old.get().getClass(), old.get().getIntent()).setup(state);
        stack.set(stack.size() - 1, controller);
        return controller.get();
    }

    /** The activity in front. */
    public static Activity current() {
        ActivityController<? extends Activity> top = top();
        return top == null ? null : top.get();
    }

    /** Runs the main looper for about ms of real time, launching and finishing activities. */
    public static Activity run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
        return current();
    }

    /** Runs until an activity of the given class is in front, for at most twenty seconds. */
    public static <T extends Activity> T runUntil(Class<T> cls) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            step();
            if (cls.isInstance(current())) {
                run(200);
                return cls.cast(current());
            }
        }
        throw new AssertionError("Expected " + cls.getSimpleName() + " but the screen is " + screen());
    }

    private static void step() {
        launchStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        launchStarted();
        boolean removed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(i);
                if (i == stack.size()) {
                    c.pause();
                }
                c.stop().destroy();
                removed = true;
            }
        }
        ActivityController<? extends Activity> top = top();
        if (removed && top != null) {
            top.restart().resume();
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Launches the activities the app started, as soon as they are started. */
    private static void launchStarted() {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && app().getPackageName().equals(next.getComponent().getPackageName())) {
                start(next);
            } else {
                external.add(next);
            }
        }
    }

    private static ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** The screen in front: the activity and the text it shows. */
    public static String screen() {
        Activity a = current();
        if (a == null) {
            return "(no activity)";
        }
        StringBuilder text = new StringBuilder(a.getClass().getSimpleName()).append(" | ").append(a.getTitle());
        collect(a.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View v, StringBuilder text) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
