package cn.menue.ad;

/**
 * Stand-in for the Menue ad callbacks.
 */
public interface MenueAdLayoutListener {

	void onReceiveAd(int p_code);

	void onFailedToReceiveAd(int p_code);

	void onClickAd(int p_code);
}
