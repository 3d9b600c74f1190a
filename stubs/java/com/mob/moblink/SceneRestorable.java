// Stand-in for MobLink: an activity that can restore a link scene.
package com.mob.moblink;

public interface SceneRestorable {
    void onReturnSceneData(Scene scene);
}
