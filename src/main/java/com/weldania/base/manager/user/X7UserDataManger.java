/*
 * Gives lazy, process-wide access to one shared RegisterBean, using double-checked locking on a
 * volatile static field, and creates an empty bean on the first call.
 */
package com.weldania.base.manager.user;

public class X7UserDataManger {

    public X7UserDataManger() {
    }

    public static volatile RegisterBean userBean;

    public static RegisterBean getUserBean() {
        if (userBean == null) {
            synchronized (X7UserDataManger.class) {
                if (userBean == null) {
                    userBean = new RegisterBean();
                }
            }
        }
        return userBean;
    }
}
