/*
 * A RecyclerView with only the constructor that XML inflation calls, so it can be named in
 * layouts; it adds no behaviour of its own.
 */
package ws.fbpage.skeleton.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
