package com.taltevo.android.app;

import com.taltevo.android.R;

public interface Constant {
    /** Avatar background colour resources, picked by id modulo length. */
    int[] BACKGROUNDS = {R.color.avatar_bg_0, R.color.avatar_bg_1, R.color.avatar_bg_2,
            R.color.avatar_bg_3, R.color.avatar_bg_4, R.color.avatar_bg_5};
}
