/* Stand-in for the Highlight guide library's callbacks (zhy.com.highlight; not served here). */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    interface OnClickCallback {
        void onClick();
    }
}
