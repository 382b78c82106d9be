package cn.menue.ad.manager;

/**
 * Stand-in for the Menue ad manager: holds nothing to release.
 */
public class AdManager {

	public static void onDestroy() {
	}
}
