// The start (the README's start command): opens the app's launcher under Robolectric, the host here,
// with the Graph stand-in; waits for the feed, writes target/start.png and prints what the list shows.
package host;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ws.fbpage.skeleton.app.MainActivity;
import ws.hotgirl.girl.video.v365.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity screen = Robolectric.setupActivity(MainActivity.class);
        ListView list = screen.findViewById(R.id.lvPost);
        TextView name = screen.findViewById(R.id.tvName);
        HostApp.waitFor(10000, () -> list.getCount() > 0 && name.length() > 0);
        HostApp.snapshot(screen, "target/start.png");
        System.out.println("Page: " + name.getText());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println((i + 1) + ". " + list.getItemAtPosition(i));
        }
        System.out.println("Screen: target/start.png");
    }
}
