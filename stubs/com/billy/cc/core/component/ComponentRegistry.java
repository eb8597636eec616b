// Stand-in for CC (com.billy.cc.core.component), the component bus: what its build plugin
// generates, the list of the app's IComponent classes, made at first use.
package com.billy.cc.core.component;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** The app's components by name. */
final class ComponentRegistry {
    /** The classes that implement IComponent in the app (what the build plugin would collect). */
    private static final String[] COMPONENT_CLASSES = {
            "com.ralrofen.component.ComponentCommon",
            "com.ralrofen.component.ComponentForCard",
            "com.ralrofen.component.ComponentForEgg",
            "melvafen.mason.com.card.ComponentCard",
            "melvafen.mason.com.egg.ComponentEgg",
    };

    private static Map<String, IComponent> sComponents;

    private ComponentRegistry() {
    }

    static synchronized IComponent get(String name) {
        if (sComponents == null) {
            sComponents = new HashMap<String, IComponent>();
            for (String className : COMPONENT_CLASSES) {
                try {
                    IComponent component = (IComponent) Class.forName(className).newInstance();
                    sComponents.put(component.getName(), component);
                } catch (Throwable e) {
                    Log.w("CC", "component not in the build: " + className);
                }
            }
        }
        return sComponents.get(name);
    }
}
