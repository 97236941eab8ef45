// Stand-in for an outside tasks API's task factory under its shortened name, as
// wrapper.TaggedWrapper names it: d gives a task failed with the exception.
package y6;

public class l_2 {
    public static i_2 d(Exception exception) {
        return new i_2(false, false, null, exception);
    }
}
