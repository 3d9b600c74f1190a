// Stand-in for MobLink: a link scene to restore (where the link points and its parameters).
package com.mob.moblink;

import java.util.HashMap;

public class Scene {
    public String source;
    public String path;
    public HashMap<String, Object> params;

    @Override
    public String toString() {
        return "Scene{source=" + source + ", path=" + path + ", params=" + params + "}";
    }
}
