package com.melnenix.android.tam;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.melnenix.android.base.injection.Injector;
import com.melnenix.android.tam.persistence.database.DataAccess;
import com.melnenix.android.tam.persistence.database.ReferentialUpdaterService;
import com.melnenix.android.tam.vocal.VocalizationHelper;
import com.squareup.picasso.Picasso;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import server.StubApiServer;

/**
 * Base of the app's tests: the stub API server runs on loopback and the app's one setting points
 * at it; the app's process-wide singletons are dropped after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Referential database version the app knows before any update (ReferentialUpdaterService). */
    public static final long APP_DATABASE_VERSION = 1672758694L;

    /**
     * Shared by every test class in the JVM; it is started only once, thanks to the null check
     * below.
     */
    protected static StubApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Not newer than the app's own database: no update unless a test asks for one.
            server = StubApiServer.start(0, Paths.get(StubApiServer.DEFAULT_DATA_FILE), APP_DATABASE_VERSION);
        }
        // Set for each test class, also when the server is reused.
        System.setProperty("tam.server", server.getUrl());
    }

    /** Every activity binds the referential updater: the real service answers, as on a device. */
    @Before
    public void registerReferentialService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A service instance built for this test; every bindService of this component receives its
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ReferentialUpdaterService.class),
                Robolectric.buildService(ReferentialUpdaterService.class).create().get().onBind(null));
        // ButterKnife re-enables clicks from a posted task, which a test that ended right after a
        // click never ran.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Tests that fix the stub server's clock leave it running on the network's time again. */
    @After
    public void restoreServerClock() {
        // The server clock is reset after every test, whether or not the test changed it.
        server.setClock(Clock.system(StubApiServer.ZONE));
    }

    @After
    public void dropSingletons() throws Exception {
        // Cleared so that the next test never sees this test's graph or Picasso instance.
        setStatic(Injector.class, "instance", null);
        setStatic(Picasso.class, "singleton", null);
        resetVocalizationHelper();
    }

    /** VocalizationHelper is a process-wide instance: give it the fields of a new one. */
    private static void resetVocalizationHelper() throws Exception {
        Constructor<VocalizationHelper> constructor = VocalizationHelper.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        VocalizationHelper fresh = constructor.newInstance();
        for (Field field : VocalizationHelper.class.getDeclaredFields()) {
            // Only fields that are neither static nor final are copied.
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0) {
                field.setAccessible(true);
                // The values are copied onto the existing instance, so code still holding
                // getInstance()'s object sees them reset.
                field.set(VocalizationHelper.getInstance(), field.get(fresh));
            }
        }
    }

    /** Runs the main looper and waits for background work until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 60 000 ms of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Runs the tasks posted to the main thread before each check, so callbacks that have
            // been answered are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an error, which ends the loop.
                fail("Timed out waiting for " + condition);
            }
            // Gives background threads 20 ms before the next round.
            Thread.sleep(20);
        }
    }

    /** Waits as waitFor does, letting the main looper's clock run by the step before each check. */
    public static void waitFor(Duration clockStep, Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // The looper clock moves by one step on every round, e.g. 16 ms at a time until the
            // condition holds.
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            return condition.call();
        });
    }

    /** Holds the referential database's one thread until the latch is counted down: reads wait. */
    public static CountDownLatch holdDatabase() {
        CountDownLatch latch = new CountDownLatch(1);
        // The executor is read by reflection; the blocking task occupies its thread, and every
        // task submitted later waits behind it.
        ExecutorService executor = ReflectionHelpers.getField(Injector.get().get(DataAccess.class), "executor");
        executor.submit(() -> {
            latch.await();
            return null;
        });
        // The caller must count the latch down, or every read waits until waitFor times out.
        return latch;
    }

    /** Clicks the item of the shown popup menu that has this title. */
    @SuppressWarnings("unchecked")
    public static void clickPopupItem(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        // Lists the root view of every window, including popups that sit outside the activity's
        // views.
        for (View window : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
            for (View text : found) {
                View menu = text;
                // Climbs to the nearest ListView ancestor; a matching text outside a list is
                // skipped.
                while (menu != null && !(menu instanceof ListView)) {
                    menu = menu.getParent() instanceof View ? (View) menu.getParent() : null;
                }
                if (menu != null) {
                    // The position also serves as the click's id.
                    int position = ((ListView) menu).getPositionForView(text);
                    ((ListView) menu).performItemClick(text, position, position);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached only when no window holds the title inside a list.
        throw new AssertionError("no popup item " + title);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target means the field is static.
        field.set(null, value);
    }
}
