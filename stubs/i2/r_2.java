// Stand-in for an outside library's class under its shortened name, as wrapper.TaggedWrapper names
// it: the object its kind-7 constructor stores; nothing is called on it.
package i2;

public class r_2 {
}
