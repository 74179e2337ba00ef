/*
 * Checks the app's local storage without any network call: SPUtil's saved login and the chat-user
 * table reached through DbUtil and DbCore. Each test first runs clearCaches, which drops the
 * cached SPUtil file, dao session and user helper, so state is read back as a new process would.
 */
package com.zendavel.say.data;

import com.zendavel.say.TestApp;
import com.zendavel.say.data.db.DbCore;
import com.zendavel.say.data.db.DbUtil;
import com.zendavel.say.data.model.User;
import com.zendavel.say.data.model.UserRongIM;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Before
    public void setUp() {
        TestApp.clearCaches();
    }

    @Test
    public void loggedInUserIsSavedAndLoggedOut() {
        // Parsed from JSON as a server answer would be; id 7 is what getUserId and isLoginer must
        // report.
        User user = JSONUtils.fromJson("{\"id\":7,\"nick_name\":\"小明\",\"gender\":1,\"say_id\":1007}", User.class);
        // Nothing is saved yet after clearCaches, so no one is logged in.
        assertFalse(SPUtil.getInstance().isLogined());
        SPUtil.getInstance().saveUserInfoForLogin(user);
        assertTrue(SPUtil.getInstance().isLogined());
        assertEquals(7, SPUtil.getInstance().getUserId());
        assertEquals("小明", SPUtil.getInstance().getNickName());
        assertTrue(SPUtil.getInstance().isLoginer(7));
        SPUtil.getInstance().logOut();
        assertFalse(SPUtil.getInstance().isLogined());
    }

    @Test
    public void chatUserIsSavedThenUpdated() {
        DbUtil.getUserHelper().saveOrUpdate(new UserRongIM(3L, "小红", "https://app.example/media/a/1.jpg"));
        // Same id 3 a second time: saveOrUpdate must replace the row, leaving one user with the
        // second nickname.
        DbUtil.getUserHelper().saveOrUpdate(new UserRongIM(3L, "小红红", "https://app.example/media/a/2.jpg"));
        List<UserRongIM> all = DbCore.getDaoSession().getUserRongIMDao().loadAll();
        assertEquals(1, all.size());
        assertEquals("小红红", all.get(0).getNickName());
    }
}
