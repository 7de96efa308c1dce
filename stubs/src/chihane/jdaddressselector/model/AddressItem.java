/* Part of the JDAddressSelector stand-in (chihane:jdaddressselector, not served here): what every address level has. */
package chihane.jdaddressselector.model;

public abstract class AddressItem {
    public int id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
