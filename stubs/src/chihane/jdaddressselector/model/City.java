/* Stand-in for JDAddressSelector's City (chihane:jdaddressselector, not served here). */
package chihane.jdaddressselector.model;

public class City extends AddressItem {
}
