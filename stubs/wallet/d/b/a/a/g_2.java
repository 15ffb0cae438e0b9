// Stand-in for the contacts library's PhoneNumber (used under the name d.b.a.a.g_2): not the real library.
package d.b.a.a;

/**
 * getNumber is a.
 */
public class g_2 {

    private final String number;

    g_2(String number) {
        this.number = number;
    }

    public String a() {
        return number;
    }
}
