package com.lanvotix;

import com.lanvotix.free.R;

public final class ViewAttrs {

    public static final class Styleables {
        /**
         * Attributes of GameView, read by index in GameView.initialize; res/values/attrs.xml keeps
         * their order.
         */
        public static final int[] GameView = R.styleable.GameView;
    }
}
