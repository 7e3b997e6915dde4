// Stand-in for the Cocos engine's JS bridge: prints each call and keeps it for tests to read.
package com.dx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsBridge {

    public static final List<String[]> CALLS = Collections.synchronizedList(new ArrayList<String[]>());

    public static void jsBridgeEvalString(String fn, String json) {
        System.out.println("JS " + fn + "(" + json + ")");
        CALLS.add(new String[]{fn, json});
    }
}
