/* Stand-in for the relocated Banner library (youth5201314 Banner 1.4 API, not served): page clicks. */
package banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
