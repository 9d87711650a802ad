// Stand-in for Facebook's sign-in service, which is not rebuilt here: once the LoginButton has started
// FacebookActivity, it answers the SDK's login dialog as the sign-in page would, with the token of
// the first user in stubs/graph.json, and hands FacebookActivity's result back to the screen.
package host;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class SignIn {

    public static void answer(Activity screen) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> login = Robolectric.buildActivity(FacebookActivity.class, started.intent);
        shadowOf(login.get()).setCallingActivity(screen.getComponentName());
        login.setup();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        JSONObject user = GraphServer.load().getJSONArray("users").getJSONObject(0);
        String claims = "{\"user_id\":\"" + user.getString("id") + "\",\"algorithm\":\"HMAC-SHA256\"}";
        // The part before the dot is a fixed word, not the HMAC-SHA256 signature Facebook's
        // sign-in puts there, and expires_in and granted_scopes are fixed whatever the login asked
        // for.
        String signed = "sig." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success#access_token=" + user.getString("token")
                + "&expires_in=5183999&granted_scopes=public_profile&denied_scopes=&signed_request=" + URLEncoder.encode(signed, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(started.intent, shadowOf(login.get()).getResultCode(), shadowOf(login.get()).getResultIntent());
    }

    public static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = find(((ViewGroup) view).getChildAt(i));
            if (web != null) return web;
        }
        return null;
    }
}
