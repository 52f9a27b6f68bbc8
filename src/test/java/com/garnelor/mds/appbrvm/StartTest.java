/*
 * Launches MainActivity as the launcher would and checks that the first screen's texts include
 * both index values, 285.47 and 142.88 pts, and the movers TGFH and CACC.
 */
package com.garnelor.mds.appbrvm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartShowsBothIndicesAndTheDaysMovers() {
        MainActivity activity = Launch.main();

        List<String> texts = Launch.texts(activity.findViewById(R.id.fragment_container));
        assertTrue(texts.toString(), texts.contains("285.47 pts"));
        assertTrue(texts.toString(), texts.contains("142.88 pts"));
        assertTrue(texts.toString(), texts.contains("TGFH"));
        assertTrue(texts.toString(), texts.contains("CACC"));
    }
}
