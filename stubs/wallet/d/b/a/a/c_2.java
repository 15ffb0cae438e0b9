// Stand-in for the contacts library's Contacts entry point (used under the name d.b.a.a.c_2): not the real library.
package d.b.a.a;

import android.content.Context;

/**
 * initialize(Context) is b, getQuery() is a.
 */
public final class c_2 {

    private static Context context;

    private c_2() {
    }

    public static void b(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static h_2 a() {
        return new h_2(context);
    }
}
