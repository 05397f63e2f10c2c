/*
 * Abstract hook whose onFinished ViewAnimations.pulseThenCallback calls once its pulse delay ends.
 */
package com.weldania.base.utils.anim;

public abstract class AnimationCallback {
    public abstract void onFinished();
}
