// Stand-in for an outside library's class under its shortened name, as wrapper.TaggedWrapper names
// it: the second constructor argument, which TaggedWrapper does not use.
package q;

public class i_2 {
}
