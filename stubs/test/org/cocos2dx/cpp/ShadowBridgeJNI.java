/*
 * Stand-in for the native game's side of BridgeJNI: a shadow of its native methods that records
 * each call, as "Name arg".
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The calls list is static and never cleared here, so it grows with every call across the run.
 */
@Implements(BridgeJNI.class)
public class ShadowBridgeJNI {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void OnNoise(float power) {
        calls.add("OnNoise " + power);
    }

    @Implementation
    protected static void OnGoogleItemBuyFailed() {
        calls.add("OnGoogleItemBuyFailed");
    }

    @Implementation
    protected static void OnGoogleItemBuyOk(String itemId) {
        calls.add("OnGoogleItemBuyOk " + itemId);
    }

    @Implementation
    protected static void OnGoogleItemOwned(String id) {
        calls.add("OnGoogleItemOwned " + id);
    }

    @Implementation
    protected static void OnVideoFinished(boolean status) {
        calls.add("OnVideoFinished " + status);
    }

    @Implementation
    protected static void OnBackPressed() {
        calls.add("OnBackPressed");
    }
}
