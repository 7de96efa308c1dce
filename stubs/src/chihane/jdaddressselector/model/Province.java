/* Stand-in for JDAddressSelector's Province (chihane:jdaddressselector, not served here). */
package chihane.jdaddressselector.model;

public class Province extends AddressItem {
}
