/*
 * Checked exception type that adds nothing to Exception.
 */
package gtq.com.httplib.compatXutils;

public class CompatHttpException  extends Exception {



}
