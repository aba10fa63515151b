/* Stand-in for an unidentified ad-SDK class (shrunk name kept: its real name is unknown). The app
   calls its one static switch once at start; it only records the value. */
package e.i.a.k1;

public class e_2 {
    public static boolean enabled;

    public static void c(boolean value) {
        enabled = value;
    }
}
