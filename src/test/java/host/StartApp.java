package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.pelvatro.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Plays the device's part: starts the app as a launcher tap would (the Application, the
 * lifecycle-process provider, then SplashScreen with an optional go_to extra), follows the Intent
 * each screen starts, and saves a PNG of the screen it reaches as target/screen.png. Without
 * -Dbible.server it starts the stub API server in-process and points the app at it.
 * Run: mvn test -Dtest=StartApp [-Dgo_to=notes] [-Dbible.server=http://127.0.0.1:8089]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = System.getProperty("bible.server") == null ? StubServer.start(0) : null;
        if (server != null) {
            System.setProperty("bible.server", server.address());
            System.out.println("[StartApp] stub server at " + server.address());
        }
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("go_to") != null) intent.putExtra("go_to", System.getProperty("go_to"));
        Activity screen = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        for (Intent next; (next = nextStarted(screen)) != null; ) {
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("[StartApp] " + screen.getClass().getSimpleName() + " -> " + target.getSimpleName());
            screen = Robolectric.buildActivity(target, next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[StartApp] " + screen.getClass().getSimpleName() + " shown; saved " + png.getAbsolutePath());
        if (server != null) {
            server.stop();
            System.clearProperty("bible.server");
        }
    }

    private static Intent nextStarted(Activity from) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(from).getNextStartedActivity();
    }
}
