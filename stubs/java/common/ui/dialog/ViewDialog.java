// Stand-in for an outside dialog library that can't be had here: a dialog that shows a given view.
package common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ViewDialog {

    final Dialog dialog;

    public ViewDialog(Context context) {
        dialog = new Dialog(context);
    }

    public ViewDialog setContentView(View view) {
        dialog.setContentView(view);
        return this;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
