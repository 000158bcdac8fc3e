/*
 * Checks that PopView shows queued achievements one at a time. Each
 * uk_SystemController.GetGameMode() call, once answered, lets PopView take the next AchieveItem
 * from NetworkManager.achieves unless one is still showing. A tap hides the pop-up and empties its
 * text.
 */
package util;

import static com.tellenix.ue0245.InGame.idle;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tellenix.ue0245.InGame;

import achieve.AchieveItem;
import lordetro.uk_SystemController;
import sns.lib.net.NetworkManager;

@RunWith(RobolectricTestRunner.class)
public class PopViewTest {
	private InGame game;

	@After
	public void end() {
		game.close();
	}

	private static AchieveItem achieve(int type, String text) {
		AchieveItem item = new AchieveItem();
		item.type = type;
		item.setText(text);
		return item;
	}

	@Test
	public void achievementsPopUpOneAtATimeAndATapClosesOne() throws Exception {
		game = new InGame(80).launch().play().attach();
		PopView pop = InGame.get(game.game(), "popView");
		sys.CustomText text = InGame.get(pop, "tv");
		NetworkManager.achieves.add(achieve(2, "初当たり"));
		NetworkManager.achieves.add(achieve(1, "10連チャン"));
		// The first achievement is visible after 900 ms. A second request while it shows leaves
		// one item queued, and after 4000 ms the queued one replaces it.
		uk_SystemController.GetGameMode();
		InGame.answer();
		idle(900);
		assertEquals(View.VISIBLE, pop.getLayout().getVisibility());
		assertTrue(text.getText().toString().contains("初当たり"));
		uk_SystemController.GetGameMode();
		InGame.answer();
		assertEquals("busy: the next one waits", 1, NetworkManager.achieves.size());
		idle(4000);
		assertTrue(text.getText().toString().contains("10連チャン"));
		pop.getLayout().performClick();
		assertEquals(View.GONE, pop.getLayout().getVisibility());
		assertEquals("", text.getText().toString());
	}
}
