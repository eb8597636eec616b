/*
 * Empty marker type shared by the repositories; it declares no methods.
 */
package melvafen.mason.com.base.data;

public interface DataSource {
}
