/*
 * Checks under Robolectric that Phone.launch leaves MainActivity on the call-log tab. The title
 * reads "Home", the call-log tab label has the toolbar colour, and the list shows all 30 calls of
 * the device data.
 */
package com.example.mobiletracker;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.mobiletracker.activity.MainActivity;
import com.example.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensMainScreenOnTheCallLog() {
        MainActivity main = Phone.launch();
        assertEquals("Home", MainActivity.txtTitle.getText().toString());
        TextView callLogTab = main.findViewById(R.id.txtTabCallLog);
        // The selected tab is recognised only by its text colour.
        assertEquals(main.getResources().getColor(R.color.toolbar), callLogTab.getCurrentTextColor());
        RecyclerView calls = main.findViewById(R.id.recycler_view);
        assertEquals(30, calls.getAdapter().getItemCount());
    }
}
