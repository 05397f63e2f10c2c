/*
 * Probes for a fixed set of support-library and event-bus classes by name and builds a message
 * listing each group whose class failed to load, or returns null when all of them loaded. A single
 * lazily created instance holds the buffer that collects missing labels across calls.
 */
package com.weldania.smsdk.utils.erro;

import com.weldania.x7market.component_base.utils.ArrayUtils;

public class DependencyChecker {

    private static DependencyChecker instance;

    /**
     * Collects the label of each failed check, one per line; nothing in this class clears it
     * between checkDependencies calls.
     */
    private StringBuffer missingClasses;

    private DependencyChecker() {
        missingClasses = new StringBuffer();
    }

    public static DependencyChecker getInstance() {
        if (instance == null) {
            instance = new DependencyChecker();
        }
        return instance;
    }

    /**
     * Loads each name with Class.forName. The first failure of any kind appends errorClass once
     * and ends the loop, so a label is added at most once per call. A null or empty name list adds
     * nothing.
     */
    private void checkClasses(String errorClass, String... classNames) {
        if (classNames == null || classNames.length == 0) {
            return;
        }
        try {
            for (String className : classNames) {
                Class.forName(className);
            }
        } catch (Exception e) {
            missingClasses.append(errorClass + "\n");
        }
    }

    public String checkDependencies() {
        // Each call pairs a human-readable library label with one class from that library; only
        // the label goes into the message.
        checkClasses("android.support.v7 库", "android.support.v7.app.AppCompatActivity");
        checkClasses("android.support.v4 库", "android.support.v4.app.FragmentActivity");
        checkClasses("android.support.design 库", "android.support.design.widget.AppBarLayout");
        checkClasses("android.support.v7.recyclerview 库", "android.support.v7.widget.RecyclerView");
        checkClasses("android.support.constraint:constraint-layout 库",
                "android.support.constraint.Barrier");
        checkClasses("org.greenrobot:eventbus: 库",
                "org.greenrobot.eventbus.EventBus");

        // A buffer that ArrayUtils.isEmpty does not report as empty produces the error text with
        // ERROR_CLASS_LOAD and the missing labels; otherwise null means nothing was missing.
        if (!ArrayUtils.isEmpty(missingClasses.toString())) {
            return "类加载出错" + ErrorCodes.ERROR_CLASS_LOAD +
                    "\n缺少" +
                    missingClasses.toString();
        } else {
            return null;
        }
    }
}
