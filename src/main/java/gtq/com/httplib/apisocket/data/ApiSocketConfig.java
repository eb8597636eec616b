/*
 * Configuration type taken by ApiSocket's constructor, the factory and setApiSocketConfig; it
 * declares no members.
 */
package gtq.com.httplib.apisocket.data;

public class ApiSocketConfig {
}
