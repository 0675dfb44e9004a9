// Shared helper of the vendor SDK stand-ins in stubs/sdk (not a vendor's code): a stable
// account id per install and vendor, the main thread, and the payer switch. Vendor payments
// stay unpaid unless a test's own call to payNextOrder() says the next one is paid.
package standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class StandIn {
    private static boolean _payNext = false;

    private StandIn() {
    }

    /** The same id for every login of this install with this vendor. */
    public static String installId(Context context, String vendor) {
        SharedPreferences prefs = context.getSharedPreferences("standin_" + vendor, Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = vendor + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("install_id", id).apply();
        }
        return id;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A test plays the payer: the next vendor payment goes through. */
    public static void payNextOrder() {
        _payNext = true;
    }

    /** True once per payNextOrder() call; every other payment is left unpaid. */
    public static boolean takePayment() {
        boolean paid = _payNext;
        _payNext = false;
        return paid;
    }
}
