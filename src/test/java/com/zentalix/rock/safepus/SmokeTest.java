package com.zentalix.rock.safepus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zentalix.rock.safepus.activity.common.LoginActivity;
import com.zentalix.rock.safepus.activity.common.WellcomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void start() throws Exception {
		WellcomActivity a = Robolectric.buildActivity(WellcomActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(a).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(l);
	}
}
