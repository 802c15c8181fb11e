// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no JS engine here, so each script
// sent to the game is kept, in order, for a run to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    public static int evalString(String value) {
        // Nothing is evaluated and 0 is always returned, unlike Cocos2d-x, where this native call
        // runs the script in its JavaScript engine.
        scripts.add(value);
        return 0;
    }
}
