package com.gyf.immersionbar;

public final class R {

    public static final class id {
        private id() {}

        public static final int ᦽ = 0x7f09002d;
        public static final int ឩ = 0x7f0901ec;
        public static final int Ꮬ = 0x7f0901ed;
        public static final int ₵ = 0x7f0901ee;
    }
}
