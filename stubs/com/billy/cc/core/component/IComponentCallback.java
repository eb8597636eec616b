// Stand-in for CC (com.billy.cc.core.component), the component bus; called members only.
package com.billy.cc.core.component;

/** Receives the result of an asynchronous CC call. */
public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
