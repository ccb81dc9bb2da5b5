/*
 * Exercises three components outside any activity. The notification list adapter's checkbox saves
 * or deletes NotifM rows and writes into the checked map it was given. The contact picker adapter
 * labels each row with a name or number and a coloured letter tile. WBClass.verify checks URLs.
 * Adapters inflate into a bare FrameLayout parent.
 */
package com.belvitia;

import android.app.Application;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitia.adapters.NotifExpListView;
import com.belvitia.adapters.PickContactAdapter;
import com.belvitia.classes.WBClass;
import com.belvitia.database.NotifM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A real parent lets the adapters inflate rows with layout params.
     */
    private final FrameLayout parent = new FrameLayout(app);

    @Test
    public void notifListTickSavesNotifMAndUntickDeletesIt() throws Exception {
        TestSupport.installApp("com.example.a", "Alpha", new byte[1]);
        HashMap<String, Object> group = new HashMap<>();
        group.put("name", "Apps");
        group.put("drawable", R.mipmap.ic_rocket);
        HashMap<String, Boolean> checked = new HashMap<>();
        checked.put("com.example.a", false);
        // com.example.gone is not installed, so its row shows (unknown), while the group count
        // still counts both packages.
        checked.put("com.example.gone", false);
        NotifExpListView adapter = new NotifExpListView(app, new ArrayList<>(Arrays.asList(group)),
                new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("com.example.a", "com.example.gone")))), checked);

        assertEquals("(unknown)", ((TextView) adapter.getChildView(0, 1, true, null, parent).findViewById(R.id.text1)).getText());
        assertEquals("2", ((TextView) adapter.getGroupView(0, true, null, parent).findViewById(R.id.appsCount)).getText());
        View row = adapter.getChildView(0, 0, false, null, parent);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.text1)).getText());
        CheckBox box = row.findViewById(R.id.bcheck);
        // The adapter writes into the same map passed to it. The first click saves a NotifM whose
        // p is the package and sets the entry to true; the second click deletes the row and sets
        // it back to false.
        box.performClick();
        assertEquals(1, NotifM.find(NotifM.class, "p = ?", "com.example.a").size());
        assertTrue(checked.get("com.example.a"));
        box.performClick();
        assertEquals(0, NotifM.find(NotifM.class, "p = ?", "com.example.a").size());
        assertFalse(checked.get("com.example.a"));
    }

    /**
     * Builds a row with the keys the adapter reads; callType holds a colour resource id.
     */
    private static HashMap<String, Object> call(String name, String number) {
        HashMap<String, Object> row = new HashMap<>();
        row.put("phoneContactName", name);
        row.put("phoneNumber", number);
        row.put("callDate", "today");
        row.put("callType", R.color.primary);
        return row;
    }

    @Test
    public void pickContactShowsNameOrNumberWithATileColouredByNumber() {
        PickContactAdapter adapter = new PickContactAdapter(app, new ArrayList<>(Arrays.asList(
                call("Anna", "555"), call("", "555"), call("", "777"))));
        View[] rows = {adapter.getView(0, null, parent), adapter.getView(1, null, parent), adapter.getView(2, null, parent)};
        assertEquals("Anna", ((TextView) rows[0].findViewById(R.id.title)).getText());
        assertEquals("555", ((TextView) rows[1].findViewById(R.id.title)).getText());
        // The tile shows the name's first letter, or ? when the name is empty; it is read through
        // reflection from the drawable's text field.
        assertEquals("A", ReflectionHelpers.getField(tile(rows[0]), "text"));
        assertEquals("?", ReflectionHelpers.getField(tile(rows[1]), "text"));
        // The colour follows the number, not the name: 555 gives the same colour with or without a
        // name, and 777 a different one.
        assertEquals(tile(rows[0]).getPaint().getColor(), tile(rows[1]).getPaint().getColor());
        assertNotEquals(tile(rows[1]).getPaint().getColor(), tile(rows[2]).getPaint().getColor());
    }

    private static ShapeDrawable tile(View row) {
        return (ShapeDrawable) ((ImageView) row.findViewById(R.id.icon)).getDrawable();
    }

    @Test
    public void verifyFlagsTkHostsOnly() {
        // Only an http URL whose host ends in .tk passes; tk in the path, a host with a space, or
        // a missing scheme all fail.
        assertTrue(WBClass.verify("http://free-prizes.tk/win", "c"));
        assertFalse(WBClass.verify("https://example.com/tk", "c"));
        assertFalse(WBClass.verify("http://bad host/", "c"));
        assertFalse(WBClass.verify("free-prizes.tk/win", "c"));
    }
}
