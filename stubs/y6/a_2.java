// Stand-in for an outside tasks API's continuation under its shortened name, as
// wrapper.TaggedWrapper names it: m turns a finished task into the next result.
package y6;

public interface a_2 {
    Object m(i_2 task);
}
