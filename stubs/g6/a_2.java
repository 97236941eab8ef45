// Stand-in for an outside collections helper under its shortened name, as wrapper.TaggedWrapper
// names it: g gives the hash map capacity that holds expectedSize entries without rehashing.
package g6;

public class a_2 {
    public static int g(int expectedSize) {
        if (expectedSize < 3) {
            if (expectedSize < 0) {
                throw new IllegalArgumentException("expectedSize cannot be negative but was: " + expectedSize);
            }
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }
}
