// Stand-in for an outside library's response builder under its shortened name (d1.z_2.b_2), as
// wrapper.TaggedWrapper names it: e sets the value the response is built with.
package d1;

public class z_2 {
    public static class b_2 {
        public Object value;

        public b_2 e(Object value) {
            this.value = value;
            return this;
        }
    }
}
