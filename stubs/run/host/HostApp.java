// The host's part (Robolectric stands in for the device here): the Application that robolectric.properties
// names. Before the app starts it gives what the device would: the SoLoader and Fresco in pure Java,
// an Android-like HttpURLConnection (OkHttp), the INTERNET permission, and the Graph stand-in server.
package host;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

import java.io.FileOutputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

import ws.fbpage.skeleton.AppApplication;

import static org.robolectric.Shadows.shadowOf;

public class HostApp extends AppApplication {

    static boolean started;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (!started) {
            started = true;
            try {
                URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            } catch (Error setByAnEarlierSandbox) {
            }
            try {
                GraphServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        super.onCreate();
        // With native code disabled, the image pipeline runs in pure Java, unlike Fresco's default
        // on a device, which loads its native libraries.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build());
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /** Draws the screen (after a second for images to arrive and fade in) into a PNG file. */
    public static void snapshot(Activity activity, String file) throws Exception {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 50; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
