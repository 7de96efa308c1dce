/* Stand-in for JDAddressSelector's Street (chihane:jdaddressselector, not served here). */
package chihane.jdaddressselector.model;

public class Street extends AddressItem {
}
