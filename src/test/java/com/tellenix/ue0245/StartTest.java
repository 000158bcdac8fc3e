package com.tellenix.ue0245;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import lordetro.uk_SystemModule;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchRunsTheControllerChainThenTheDownloadThenTheGame() throws Exception {
		Device.prepare(80, 1L << 30);
		ActivityController<SlotMainActivity> main = Device.launch();
		Device.sign(main.get());
		assertTrue(Device.idleUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null, 10000));
		ActivityController<ResourceDownload> download = Device.startChild(main);
		assertNotNull(download);
		Device.chooseStorageAndDownload();
		assertTrue(Device.finishChild(main, download, 20000));
		assertEquals(1, uk_SystemModule.getInstance().downloadResult);
		assertNotNull(main.get().getSysMng());
		Device.idleUntil(() -> false, 1000);
	}
}
