/*
 * Runs the two delayed jobs that ZoomImageView posts to it, keyed by the message's what: 0 fires
 * the view's click listener and 1 starts fading the edge shadows. It reads and writes the view's
 * package-level fields directly, so both classes must stay in one package.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

/**
 * Handler for ZoomImageView's delayed tasks: delayed click dispatch and edge-shadow fade.
 */
final class ZoomImageHandler extends Handler {

    private ZoomImageView owner;

    ZoomImageHandler(ZoomImageView owner) {
        this.owner = owner;
        // keeps the class from being pre-verified by dalvik
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (owner.clickListener != null) {
                owner.clickListener.onClick(owner);
            }
        } else if (msg.what == 1) {
            // Fades the shadow alpha from full to zero over 800 ms. draw samples this fade, and
            // the owner, set as its listener, clears edgeVisible and the fade in onAnimationEnd.
            owner.fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
            owner.fadeAnimation.setDuration(800L);
            owner.fadeAnimation.start();
            owner.fadeAnimation.setAnimationListener(owner);
            // The transformation is created once and reused by later fades.
            if (owner.fadeTransform == null) {
                owner.fadeTransform = new Transformation();
            }
            owner.invalidate();
        }
    }
}
