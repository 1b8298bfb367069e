package com.meltenex.driver;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigninStartTest {
    @Test
    public void launcherStarts() {
        Signin_Activity activity = Robolectric.buildActivity(Signin_Activity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.sign_in_action));
    }
}
