package ua.com.sydario.GRAPH;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ua.com.sydario.easygsmv40.R;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    @Test
    public void launcherOpensObjectScreen() {
        easydtmf launcher = Robolectric.setupActivity(easydtmf.class);
        launcher.findViewById(R.id.objbtn).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(objcontrolactivity.class.getName(), started.getComponent().getClassName());
    }
}
