// Stand-in for the Baidu map SDK's MKAddrInfo: the address found for a point by reverse geocoding.
package com.baidu.mapapi;

public class MKAddrInfo {
	public static class AddressComponents {
		public String city;
	}

	public String strAddr;
	public AddressComponents addressComponents = new AddressComponents();
}
