// Stand-in for the contacts library's Contact (used under the name d.b.a.a.b_2): not the real library.
package d.b.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * getDisplayName is m, getPhoneNumbers is n; b_3 is Contact.Field.
 */
public class b_2 {

    public enum b_3 {
        DisplayName,
        PhoneNumber
    }

    private final String displayName;
    private final List<g_2> phoneNumbers = new ArrayList<>();

    b_2(String displayName) {
        this.displayName = displayName;
    }

    public String m() {
        return displayName;
    }

    public List<g_2> n() {
        return phoneNumbers;
    }
}
