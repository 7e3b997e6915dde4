package org.cocos2dx.lib;

public final class R {

    private R() {
    }

    public static final class string {
        public static final int done = 2131558477;
        public static final int go = 2131558483;
        public static final int next = 2131558489;
        public static final int search = 2131558677;
        public static final int send = 2131558679;

        private string() {
        }
    }
}
