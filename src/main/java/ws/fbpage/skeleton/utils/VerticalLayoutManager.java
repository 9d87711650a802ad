/*
 * A LinearLayoutManager fixed to vertical, top-to-bottom order, so it can be built with a context
 * alone.
 */
package ws.fbpage.skeleton.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class VerticalLayoutManager extends LinearLayoutManager {

    public VerticalLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
