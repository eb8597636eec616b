// Stand-in for CC (com.billy.cc.core.component), the component bus; called members only.
package com.billy.cc.core.component;

/**
 * A component reached by name through CC. onCall handles one call; it returns true when it sends
 * the result (CC.sendCCResult) after onCall has returned, false when it has sent it already.
 */
public interface IComponent {
    String getName();

    boolean onCall(CC cc);
}
