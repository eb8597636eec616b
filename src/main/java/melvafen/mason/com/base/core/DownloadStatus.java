/*
 * The stages of a download, from INIT through START to success or failure.
 */
package melvafen.mason.com.base.core;

public enum DownloadStatus {
    INIT,
    START,
    SUCCESS,
    FAIL;
}
