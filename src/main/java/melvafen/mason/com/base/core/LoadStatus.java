/*
 * Load states: INIT, LOADING, then LOAD_SUCCESS or LOAD_FAIL.
 */
package melvafen.mason.com.base.core;

public enum LoadStatus {
    INIT,
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAIL;
}
