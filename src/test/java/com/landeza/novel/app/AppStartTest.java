/*
 * Checks what starting the Application does under Robolectric: the channel and uuid constants, an
 * empty current user, vendor push registration, analytics start, and how a vendor token changes
 * the stored user. Registration and the version.php request finish off the main thread. For that
 * reason each test waits with waitFor or idles the looper, then reads the user back from the
 * database. One test covers a user with no vendor token, whose first token brings back a fresh
 * visitor; another covers a user who already had one, where a later token is only recorded.
 */
package com.landeza.novel.app;

import android.app.Application;

import com.landeza.novel.bean.UserBean;
import com.landeza.novel.config.Config;
import com.landeza.novel.constant.Constants;
import com.landeza.novel.db.DBManager;
import com.landeza.novel.service.MyHuaweiPushService;
import com.landeza.novel.utils.CacheUtils;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.landeza.novel.TestSupport.server;
import static com.landeza.novel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The manifest's Application starting, vendor push tokens and the visitor token from version.php. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Robolectric has already built this Application and run its onCreate before the test body, so
     * start-up effects can be asserted at once.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the persisted user rather than BaseApplication.getCurrentUser(), so the checks see
     * what reached the database.
     */
    private UserBean stored() {
        return DBManager.getInstance(app).getUser();
    }

    /** A WeChat account the server no longer knows, with a profile, and the vendor token given. */
    private static UserBean account(String vendorToken) {
        UserBean user = new UserBean();
        user.setaccesstoken("u-gone");
        user.setaccesstype(2);
        user.setchangshangtoken(vendorToken);
        // An empty token goes with type 0; any given token is recorded as type 5, the type the
        // start-up vivo registration stores.
        user.setchangshangtype(vendorToken.isEmpty() ? 0 : 5);
        user.setnickname("书友");
        user.setusericon("http://127.0.0.1/icon/1.png");
        user.setgoldcoins(30);
        user.setinvitecode("NV0099");
        user.setisinvited(1);
        user.setsex(1);
        return user;
    }

    @Test
    public void startSetsChannelUuidFreshUserConfigWxAndRegistersVivoPush() {
        assertTrue(app instanceof BaseApplication);
        assertEquals("vivo", Constants.FROM);
        // The uuid must be non-empty and equal to the copy persisted under the "uuid" cache key.
        assertFalse(Constants.UUID.isEmpty());
        assertEquals(Constants.UUID, CacheUtils.getString(app, "uuid", ""));
        // With nothing stored, the current user has empty-string tokens rather than null ones.
        assertEquals("", BaseApplication.getCurrentUser().getaccesstoken());
        assertEquals("", BaseApplication.getCurrentUser().getchangshangtoken());
        assertNotNull(Config.getInstance());
        assertNotNull(BaseApplication.api);
        // The UPS registration runs whatever the brand (here "robolectric") and stores its token as type 5.
        waitFor(() -> stored().getchangshangtype() == 5);
        assertTrue(stored().getchangshangtoken().startsWith("vivo-"));
        // Umeng analytics started: no failure toast
        assertTrue(UMConfigure.isInit);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void firstVendorTokenGetsVisitorTokenAndTypeZeroResetsProfile() {
        // Replaces the start-up user with one holding an access token but no vendor token.
        BaseApplication.setUser(account(""));
        // The vivo token at start is this user's first: version.php answers the unknown token with a new visitor.
        waitFor(() -> stored().getaccesstoken().startsWith("v"));
        UserBean user = stored();
        // The new visitor token holds no coins on the server, in line with the zeroed profile
        // below.
        assertEquals(0, server().coins(user.getaccesstoken()));
        // Accesstype 0 marks the visitor, and every profile field account() filled is back to its
        // empty or zero value.
        assertEquals(0, user.getaccesstype());
        assertTrue(user.getchangshangtoken().startsWith("vivo-"));
        assertEquals(5, user.getchangshangtype());
        assertEquals("", user.getnickname());
        assertEquals("", user.getusericon());
        assertEquals(0, user.getgoldcoins());
        assertEquals("", user.getinvitecode());
        assertEquals(0, user.getisinvited());
        assertEquals(0, user.getsex());
    }

    @Test
    public void laterVendorTokensAreOnlyStored() throws InterruptedException {
        // This user already has a vendor token, so later tokens are not this user's first.
        BaseApplication.setUser(account("vivo-old"));
        // Once the queued main-looper work runs, the stored vendor token is no longer "vivo-old",
        // because the start-up registration has overwritten it.
        ShadowLooper.idleMainLooper();
        assertNotEquals("vivo-old", stored().getchangshangtoken());
        Robolectric.setupService(MyHuaweiPushService.class).onNewToken("hms-new");
        // Give a version.php request, were one sent, the time to come back.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            // Fifty rounds of 20 ms allow about a second of real time. There is no early exit,
            // since what is checked is that nothing changed.
            Thread.sleep(20);
        }
        UserBean user = stored();
        assertEquals("hms-new", user.getchangshangtoken());
        // A Huawei token is stored as type 1, while the vivo one is type 5.
        assertEquals(1, user.getchangshangtype());
        // Access token, type and profile are untouched: only the vendor fields changed.
        assertEquals("u-gone", user.getaccesstoken());
        assertEquals(2, user.getaccesstype());
        assertEquals("书友", user.getnickname());
        assertEquals(30, user.getgoldcoins());
    }
}
