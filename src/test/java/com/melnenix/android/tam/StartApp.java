package com.melnenix.android.tam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melnenix.android.tam.ui.FirstLaunchDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (not a test of the suite): starts the app from its launcher the way Android
 * does, with the stub server running and the setting pointing at it, leaves it on the main screen,
 * prints the activity and screen shown and writes a picture of it to target/screen.png.
 * <pre>mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false</pre>
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // AppTestCase has the stub server running, the setting pointing at it, and the real
        // referential updater service answering when an activity binds it.

        // The launcher's intent: the MAIN/LAUNCHER activity of the manifest, resolved by the system.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Only the MAIN/LAUNCHER activity of the manifest matches.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // FLAG_ACTIVITY_NEW_TASK is added, as a launcher adds it.
        launch.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = start(launch);
        System.out.println("Launcher: " + activity.getClass().getName());

        // The splash shows its layout for its delay, then starts the next activity and finishes.
        Intent next = null;
        // At most 100 rounds of 100 ms, so up to 10 s of main-looper time for the splash to start
        // its successor.
        for (int waited = 0; next == null && waited < 10000; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Null until the splash starts an activity.
            next = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Splash finished: " + activity.isFinishing() + ", it started " + next.getComponent().getClassName());
        Activity main = start(next);

        // What the main screen starts: the first-launch dialog, answered "Oui" as a user would,
        // and the system's permission request, which is only reported.
        waitFor(() -> true);
        // Takes every started intent in turn until none is left.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            // An implicit intent, such as the permission request, has no component and is only
            // printed.
            if (started.getComponent() != null && started.getComponent().getClassName().equals(FirstLaunchDialogActivity.class.getName())) {
                Activity dialog = start(started);
                waitFor(() -> true);
                System.out.println("First launch: " + dialog.getClass().getName() + " shown, answered yes");
                dialog.findViewById(R.id.btn_yes).performClick();
                // Hands the dialog's result to the main screen, as onActivityResult would.
                shadowOf(main).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
            } else {
                System.out.println("Also asked: " + started.getAction());
            }
        }
        // The drawer's header shows the first picture listed by the stub server; Picasso finishes
        // it through later frames, so the main looper's clock moves while waiting, as on a device.
        ImageView header = main.findViewById(R.id.img_drawer_header);
        // Steps of 16 ms, about one frame at 60 per second.
        waitFor(Duration.ofMillis(16), () -> header.getDrawable() != null && header.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        System.out.println("Drawer header: a picture from " + System.getProperty("tam.server"));

        Fragment screen = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("Activity shown: " + main.getClass().getName());
        System.out.println("Screen shown: " + (screen == null ? "none" : screen.getClass().getName()));
        System.out.println("Title: " + main.getTitle());
        // The picture is drawn at Robolectric's default screen size.

        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        // Creates target/ if it is missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }
}
