/* Stand-in for JDAddressSelector's County (chihane:jdaddressselector, not served here). */
package chihane.jdaddressselector.model;

public class County extends AddressItem {
}
