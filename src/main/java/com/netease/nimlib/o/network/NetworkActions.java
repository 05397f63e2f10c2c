/*
 * Defines eight integer action codes with the values 1 to 8; NetworkMonitor sends codes 4, 5 and 6
 * to its listener.
 */
package com.netease.nimlib.o.network;

public interface NetworkActions {

    public final class ActionCode {
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;

        private static final int[] codes = {CODE_1, CODE_2, CODE_3, CODE_4, CODE_5, CODE_6, CODE_7, CODE_8};

        /**
         * Returns a clone, so callers can't change the shared array.
         */
        public static int[] getCodes() {
            return (int[]) codes.clone();
        }
    }
}
