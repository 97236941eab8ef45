// Stand-in for an outside library's class that wrapper.TaggedWrapper names
// d1.EntryListPageFragment; its nested b_2 carries the value (t) handed to a response builder.
package d1;

public class EntryListPageFragment {
    public static class b_2 {
        public Object t;
    }
}
