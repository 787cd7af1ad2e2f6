/*
 * Checks how the shared UserPreferences singleton reads back the stored role, login token and
 * hotel flag on a Robolectric application. Before each test, clear() gives the app's context
 * holder the Robolectric application and removes the role, user-name and flag keys. The login
 * helper writes the role and a token through putAll, so each test reads back what putAll stored
 * instead of writing keys one at a time.
 */
package com.dortatec.business.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortatec.business.BusinessApplication;
import com.dortatec.business.app.PrefKeys;
import com.dortatec.sdk.coupon.user.login.Role;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The stored role decides the menus and checks; the hotel flag picks the old or new UI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserPreferencesTest {

    /**
     * This is one shared instance, so values a test writes would reach the next test without the
     * removal in clear().
     */
    private final UserPreferences prefs = UserPreferences.INSTANCE;

    @Before
    public void clear() {
        // The context holder is set before the removeAll call and before any preference call a
        // test makes.
        BusinessApplication.ContextHolder.setCONTEXT(RuntimeEnvironment.getApplication());
        prefs.removeAll(PrefKeys.ROLE, PrefKeys.USER_NAME, PrefKeys.HOTEL_FLAG);
    }

    /** Login stores the role the way putAll stores any object: as its JSON. */
    private void login(Role role) {
        HashMap<String, Object> values = new HashMap<>();
        values.put(PrefKeys.AppConfigStore.roleKey, role);
        // getUserName later returns this token, as loginTokenIsTheStoredUserName checks.
        values.put(PrefKeys.AppConfigStore.tokenKey, "token-1");
        prefs.putAll(values);
    }

    @Test
    public void missingOrBrokenRoleCountsAsMerchant() {
        // getRole falls back to MERCHANT both when no role is stored and when the stored value is
        // not valid JSON, and MERCHANT counts as a manager and as neither hotel role.
        assertEquals(Role.MERCHANT, prefs.getRole());
        prefs.putString(PrefKeys.ROLE, "{broken");
        assertEquals(Role.MERCHANT, prefs.getRole());
        assertTrue(prefs.isManager());
        assertFalse(prefs.isHotelRole());
        assertFalse(prefs.isHotelForeground());
    }

    @Test
    public void onlyTheClerkRolesAreNotManagers() {
        // Each login replaces the previous role: HOTEL_CLERK is a hotel role but not a manager,
        // and HOTEL_MANAGER is a manager.
        login(Role.CLERK);
        assertFalse(prefs.isManager());
        assertFalse(prefs.isHotelRole());
        login(Role.HOTEL_CLERK);
        assertFalse(prefs.isManager());
        assertTrue(prefs.isHotelRole());
        login(Role.HOTEL_MANAGER);
        assertTrue(prefs.isManager());
    }

    @Test
    public void frontDeskIsAHotelRole() {
        login(Role.HOTEL_FOREGROUND);
        assertEquals(Role.HOTEL_FOREGROUND, prefs.getRole());
        assertTrue(prefs.isHotelForeground());
        assertTrue(prefs.isHotelRole());
    }

    @Test
    public void loginTokenIsTheStoredUserName() {
        login(Role.MERCHANT);
        assertEquals("token-1", prefs.getUserName());
    }

    @Test
    public void clearingUserInfoKeepsTheFlagOnlyWhenAsked() {
        prefs.setFlag(true);
        login(Role.MERCHANT);
        // With false the hotel flag survives while the user name is cleared; with true the flag is
        // cleared as well.
        prefs.clearUserInfo(false);
        assertEquals("", prefs.getUserName());
        assertTrue(prefs.getFlag());
        prefs.clearUserInfo(true);
        assertFalse(prefs.getFlag());
    }
}
