package com.meltenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.meltenex.driver.dto.UserDetailsDTO;
import com.meltenex.driver.helper.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class GettingInTest extends AppTest {

    @Test
    public void signInSavesSessionAndOpensMain() throws Exception {
        String mobile = verifiedDriver("secret1");
        Intent main = signIn(mobile, "secret1");
        ArrayList<UserDetailsDTO> list = (ArrayList<UserDetailsDTO>) main.getSerializableExtra("LIST");
        assertEquals(mobile, list.get(0).getMobile());
        UserDetailsDTO saved = new SessionManager(RuntimeEnvironment.getApplication()).getParentDetail();
        assertEquals(mobile, saved.getMobile());
        assertNotNull(saved.getSecurity_code());
    }
}
