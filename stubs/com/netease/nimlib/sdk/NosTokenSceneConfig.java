// Stand-in for the NetEase IM SDK (NIM): upload scene settings (NosTokenSceneConfig, an SDKOptions field)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public class NosTokenSceneConfig {
    private final Map<String, Integer> scenes = new HashMap<>();

    public void appendCustomScene(String scene, int expireDays) {
        scenes.put(scene, expireDays);
    }

    public Map<String, Integer> getNosTokenScene() {
        return scenes;
    }
}
