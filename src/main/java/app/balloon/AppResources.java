package app.balloon;

public final class AppResources {

    public static final class DrawableIds {
        /**
         * Resource id passed to SoundPool.load in SoundPlayer.
         */
        public static final int balloon_pop = 2131427333;
    }
}
