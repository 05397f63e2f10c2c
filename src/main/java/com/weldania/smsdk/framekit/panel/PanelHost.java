/*
 * Abstract view lookup for panels, plus an instantiate method that ignores its context, class name
 * and arguments and returns a plain new Panel.
 */
package com.weldania.smsdk.framekit.panel;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;

abstract class PanelHost {
    public abstract <T extends View>T findViewById(@IdRes int id);
    public Panel instantiate(Context context, String className, Bundle arguments){
        return new Panel();
    }
    public abstract boolean hasView();
}
