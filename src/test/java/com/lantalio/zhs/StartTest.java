/*
 * Robolectric check that opening the launcher through Start gives a resumed MyWebAppActivity with
 * the Application context set, and that the page bridge answers a native-page call.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.appcompat.app.AppCompatActivity;

import com.lantalio.zhs.Activity.MyWebAppActivity;
import com.lantalio.zhs.Base.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherHostsTheUniAppModule() throws Exception {
        Activity front = Start.open(null, new Intent());
        assertNotNull(Application.getContext());
        assertTrue(front instanceof MyWebAppActivity);
        assertEquals(Lifecycle.State.RESUMED, ((AppCompatActivity) front).getLifecycle().getCurrentState());
        // The bridge call answers a JSON object and only its code field is checked, so a 200 here
        // says nothing about which screen ShowActivity leads to.
        assertEquals(200, new Start.Page(front).call("gotoNativePage", "{\"page\":\"ShowActivity\"}").getIntValue("code"));
    }
}
