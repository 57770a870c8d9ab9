// Stand-in for the confirmation platform's site settings (CustomProperties): which operations
// centers are in the ASPAC region.
package com.renvetro.oasys.server.utils;

import java.util.Arrays;
import java.util.List;

public class CustomProperties
{
	private static final List<String> ASPAC_CENTERS = Arrays.asList("TOKYO", "HONG KONG", "SINGAPORE", "SYDNEY", "SEOUL",
			"TAIPEI", "SHANGHAI", "MUMBAI");

	public static boolean isASPACRegion(String opsCenter)
	{
		return opsCenter != null && ASPAC_CENTERS.contains(opsCenter.trim().toUpperCase());
	}
}
