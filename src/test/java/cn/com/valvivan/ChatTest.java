/*
 * Robolectric test of the customer-service chat screen. It sends three messages, one of them
 * blank, and checks that only non-blank ones are listed with a "我：" prefix and that the input is
 * cleared. It then finishes the screen and opens a fresh one, expecting the same two messages in
 * send order.
 */
package cn.com.valvivan;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import cn.com.valvivan.activity.chat.IMMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public Env.Screens screens = new Env.Screens();

    @Test
    public void messagesToCustomerServiceAreSentAndListedAgainLater() {
        IMMainActivity chat = screens.open(IMMainActivity.class, null);
        ListView list = (ListView) chat.findViewById(R.id.lv_chat);
        assertEquals(0, list.getCount());
        EditText content = (EditText) chat.findViewById(R.id.et_content);
        content.setText("订单什么时候派？");
        chat.findViewById(R.id.tv_send).performClick();
        // A whitespace-only message is expected to be dropped, so the count below is 2 and not 3.
        content.setText("  ");
        chat.findViewById(R.id.tv_send).performClick();
        content.setText("好的，谢谢");
        chat.findViewById(R.id.tv_send).performClick();
        assertEquals("", content.getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("我：好的，谢谢", list.getItemAtPosition(1));

        // The messages must outlive this screen instance: a newly opened one still lists both,
        // with the first sent at position 0.
        chat.finish();
        ListView again = (ListView) screens.open(IMMainActivity.class, null).findViewById(R.id.lv_chat);
        assertEquals(2, again.getCount());
        assertEquals("我：订单什么时候派？", again.getItemAtPosition(0));
    }
}
