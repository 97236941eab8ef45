// Stand-in for an outside library's data source under its shortened name, as wrapper.TaggedWrapper
// names it: the object its kind-10 constructor stores.
package q3;

public class d_2 {
}
