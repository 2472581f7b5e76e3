/*
 * Builds a sound player on the test application and checks its private state by reflection. The
 * checks are that a sound id was assigned, that completing the load through the pool's shadow sets
 * loaded, and that the hard-coded resource id is the balloon_pop entry.
 */
package app.balloon.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.lanvotix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void loadsThePopSoundIntoItsPool() throws Exception {
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        assertNotEquals(0, Host.field(player, "soundId"));
        // The load is completed by hand through the shadow, with success true, before loaded is
        // read.
        shadowOf((SoundPool) Host.field(player, "soundPool")).notifyResourceLoaded(2131427333, true);
        assertTrue((boolean) Host.field(player, "loaded"));
        // If the resource table is regenerated, the hard-coded id may no longer name this entry,
        // and the test fails here.
        assertEquals("balloon_pop", RuntimeEnvironment.getApplication().getResources().getResourceEntryName(2131427333));
    }
}
