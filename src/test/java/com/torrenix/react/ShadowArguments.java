/*
 * Robolectric shadow for Arguments, listed in both test classes' @Config. Every map or array that
 * modules and views build through Arguments during a test becomes a JavaOnlyMap or JavaOnlyArray
 * that assertions can read directly.
 */
package com.torrenix.react;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Arguments.createMap()/createArray() return native-backed maps; on the JVM hand out the pure-Java ones. */
@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
