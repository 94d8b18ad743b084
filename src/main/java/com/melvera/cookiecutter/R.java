package com.melvera.cookiecutter;

public final class R {
    public static final class string {
        public static final int app_name = 2131296827;
        public static final int move_scale_your_photo = 2131296890;
    }

    public static final class layout {
        public static final int activity_ciacho = 2130968605;
    }

    public static final class id {
        public static final int ivCrop = 2131820690;
        public static final int tvCancel = 2131820692;
        public static final int tvSave = 2131820693;
        public static final int tvTitle = 2131820691;
    }
}
