/*
 * Stand-in for the Toasty library (es.dmoral.toasty.Toasty), which the package registries do not
 * serve. It is written from the app's callers only (error/success with four arguments and the
 * LENGTH_* constants) and is not the library's code: it shows a plain android.widget.Toast.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private Toasty() {
    }

    /**
     * Returns a Toast with the message; the caller shows it. withIcon has no effect here.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
