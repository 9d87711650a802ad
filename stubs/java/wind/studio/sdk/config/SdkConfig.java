// Stand-in for the maker's SDK settings, which can't be had here: it gives the page id set in the
// app's "sdk_config" preferences, "" when none is set.
package wind.studio.sdk.config;

import android.content.Context;

public class SdkConfig {

    final Context context;

    SdkConfig(Context context) {
        this.context = context;
    }

    public static SdkConfig getInstance(Context context) {
        return new SdkConfig(context.getApplicationContext());
    }

    public String getPageId() {
        return context.getSharedPreferences("sdk_config", Context.MODE_PRIVATE).getString("page_id", "");
    }
}
