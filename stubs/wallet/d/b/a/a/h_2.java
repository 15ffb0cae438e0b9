// Stand-in for the contacts library's Query (used under the name d.b.a.a.h_2): not the real library.
package d.b.a.a;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the device's phone rows from ContactsContract and groups them by contact. include is i,
 * whereContains is k (a case-insensitive substring match, like SQL LIKE '%value%'), find is e.
 */
public class h_2 {

    private final Context context;
    private final Map<b_2.b_3, String> contains = new EnumMap<>(b_2.b_3.class);

    h_2(Context context) {
        this.context = context;
    }

    /** Display name and phone numbers are always read, so include only returns the query. */
    public h_2 i(b_2.b_3... fields) {
        return this;
    }

    public h_2 k(b_2.b_3 field, Object value) {
        contains.put(field, String.valueOf(value).toLowerCase(Locale.ROOT));
        return this;
    }

    public List<b_2> e() {
        Map<Long, b_2> found = new LinkedHashMap<>();
        String[] projection = {Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, projection, null, null,
                Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                b_2 contact = found.get(id);
                if (contact == null) {
                    contact = new b_2(name);
                    found.put(id, contact);
                }
                if (number != null) {
                    contact.n().add(new g_2(number));
                }
            }
        } catch (SecurityException e) {
            // READ_CONTACTS not granted: no contacts to show
        }
        List<b_2> result = new ArrayList<>();
        for (b_2 contact : found.values()) {
            if (matches(contact)) {
                result.add(contact);
            }
        }
        return result;
    }

    private boolean matches(b_2 contact) {
        String name = contains.get(b_2.b_3.DisplayName);
        if (name != null && (contact.m() == null || !contact.m().toLowerCase(Locale.ROOT).contains(name))) {
            return false;
        }
        String number = contains.get(b_2.b_3.PhoneNumber);
        if (number == null) {
            return true;
        }
        for (g_2 phone : contact.n()) {
            if (phone.a().toLowerCase(Locale.ROOT).contains(number)) {
                return true;
            }
        }
        return false;
    }
}
