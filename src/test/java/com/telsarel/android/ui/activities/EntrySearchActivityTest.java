package com.telsarel.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;
import com.telsarel.android.AppHost;
import com.telsarel.android.R;

import app.ui.SearchFragment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntrySearchActivityTest {

    private HttpServer search;
    private final String[] asked = new String[1];

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        search = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        search.createContext("/search", exchange -> {
            asked[0] = exchange.getRequestURI().getQuery();
            byte[] body = ("[{\"title\": \"Water on Mars\", \"link\": \"https://n.test/mars\","
                    + " \"content\": \"<p>Ice <b>found</b></p>\", \"date\": \"2024-05-01T10:00:00Z\"}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        search.start();
        FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
        remote.setValue("default_feeds_json", remote.getString("default_feeds_json").replace("/top.xml\", \"type\": 1",
                "/top.xml\", \"type\": 1, \"searchUrl\": \"http://127.0.0.1:" + search.getAddress().getPort() + "/search?q=%s\""));
    }

    @After
    public void tearDown() throws Exception {
        search.stop(0);
        AppHost.stop();
    }

    @Test
    public void searchAsksTheFeedsAndAResultOpensItsDetail() throws Exception {
        // a touch screen: focus leaving the search box goes nowhere
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        EntrySearchActivity activity = Robolectric.buildActivity(EntrySearchActivity.class).setup().get();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.searchView.setQuery("water mars", true);
        assertTrue(AppHost.runUntil(() -> fragment.adapter.getItemCount() == 1
                && fragment.progressBar.getVisibility() == View.INVISIBLE, 10000));
        assertEquals("q=water mars", asked[0]);

        fragment.onEntryClick(0);
        assertTrue(AppHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 2000));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fragment.adapter.getItem(0).id, open.getIntExtra("entry_id", -1));
        assertEquals("water mars", open.getStringExtra("search_query"));
        assertTrue(open.getBooleanExtra("is_single_layout", false));
        EntryDetailActivity detail = Robolectric.buildActivity(EntryDetailActivity.class, open).setup().get();
        assertTrue(AppHost.runUntil(() -> "Water on Mars".equals(
                ((TextView) detail.findViewById(R.id.entry_title)).getText().toString()), 5000));
    }
}
