/* Stand-in for a library internal: the empty base that zao extends. */
package unnamed;

public class CompatBase {
}
